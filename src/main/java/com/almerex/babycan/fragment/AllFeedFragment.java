/*
 * Shows the forum feed in a pull-to-refresh list with a FeedTopView header, reading 15-post pages
 * from the local cache. It fetches from the network only when page 0 of the cache is empty, on a
 * pull down, or on a retry. A fetch replaces every cached ForumListBean row on a worker thread and
 * then rereads the cache on the main thread. The handler then redraws the adapter and header and
 * restores the scroll position. postion is the page shared by both paths, and refresh blocks
 * overlapping pull downs.
 */
package com.almerex.babycan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.activity.NoNetWorkActivity;
import com.almerex.babycan.adpter.FeedAdapter;
import com.almerex.babycan.base.BaseFragment;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.db.ForumDBManager;
import com.almerex.babycan.http.NetWorkUtils;
import com.almerex.babycan.httpbabycan.HttpGetAPI;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.ForumListBean;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.ToastUtils;
import com.almerex.babycan.view.FeedTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AllFeedFragment extends BaseFragment {

    @ViewInject(R.id.plv_allfeed)
    public PullToRefreshListView plv_allfeed;
    /**
     * Set in initView and returned by getInstance. It is null until the first view is built.
     */
    private static AllFeedFragment instance;
    private Context context;
    public FeedAdapter adapter;
    private List<ForumListBean> list = new ArrayList<ForumListBean>();
    /**
     * True while a pull-down fetch is running. The handler's what 0 case clears it, and so does a
     * fetch failure.
     */
    public boolean refresh = false;
    /**
     * The cache page read by getDataMessage. A pull up raises it, a fresh fetch resets it to 0,
     * and an empty later page lowers it again.
     */
    public int postion = 0;
    /**
     * The first visible row, kept by the scroll listener and restored after every data change so
     * the list doesn't jump.
     */
    private int index = 0;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // what 0 ends a reload: it completes the pull-to-refresh if one is running, clears
            // refresh, updates the header view, redraws the rows and hides the loading dialog.
            if (what == 0) {
                if (plv_allfeed.isRefreshing()) {
                    plv_allfeed.onRefreshComplete();
                    refresh = false;
                } else {
                    refresh = false;
                }
                FeedTopView.getInstance().refresh();
                adapter.notifyDataSetChanged();
                plv_allfeed.getRefreshableView().setSelectionFromTop(index, 0);
                LoadingDailog.dismiss();
            } else if (1 == what) {
                adapter.notifyDataSetChanged();
                plv_allfeed.getRefreshableView().setSelectionFromTop(index, 0);
            }
        }

        ;
    };

    @ViewInject(R.id.rl_noNetWork)
    RelativeLayout rl_noNetWork;
    /**
     * 重新添加网络的提示
     */
    @ViewInject(R.id.tv_readd)
    TextView tv_readd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is assigned only in initView, which runs after onCreate.
        MobclickAgent.onEvent(getActivity(), "allPostViewCount");
    }

    private boolean isNtWork = true;

    //网速的提示界面
    private View wangsu;

    @Override

    public void onDestroy() {
        super.onDestroy();
        isNtWork = false;
    }

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_all_feed, null);
        ViewUtils.inject(this, view);
        context = getActivity();
        // context and instance must be set before init, which uses context throughout.
        instance = this;
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public static AllFeedFragment getInstance() {
        return instance;
    }

    private void init() {
        // BOTH enables pull down, which reloads from the network, and pull up, which reads the
        // next cache page.
        plv_allfeed.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FeedAdapter(context, 0);
        // Older ListView versions accept header views only before setAdapter, so this order
        // matters. The header is added as not selectable.
        plv_allfeed.getRefreshableView().addHeaderView(new FeedTopView(context), null, false);
        plv_allfeed.setAdapter(adapter);
        LoadingDailog.show(context, "正在加载数据...", false);
        // The first load reads the cache, and getDataMessage falls back to the network when page 0
        // is empty.
        getDataMessage(0);
        plv_allfeed.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull down is ignored while a fetch is already running, so repeated pulls make
                // only one request.
                if (!refresh) {
                    refresh = true;
                    initDate(0);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull up only pages through the cache: postion is at least 1 here, so
                // getDataMessage never starts a fetch.
                postion++;
                // This local index shadows the field. It moves the list to one row above the last
                // visible one.
                int index = plv_allfeed.getRefreshableView().getLastVisiblePosition() - 1;
                plv_allfeed.getRefreshableView().setSelection(index);
                getDataMessage(1);
            }
        });
        plv_allfeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //贴子查看统计
                MobclickAgent.onEvent(context, "singlePostDetail");
                // The click position counts two rows ahead of the data, so position 2 opens
                // adapter item 0.
                startActivity(ForumDetailActivity.
                        getIntent(context, adapter.getList().get(position - 2).postid,
                                position - 2, adapter.getList().get(position - 2), 1));
                getActivity().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
            }
        });
        rl_noNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NoNetWorkActivity.getIntent(context));
            }
        });
        // addFail and wangsu serve as the empty views chosen in onFailure. The retry text inside
        // addFail gets the same listener as tv_readd below.
        addFail = View.inflate(context, R.layout.fail, null);
        ViewUtils.inject(this, addFail);
        wangsu = View.inflate(context, R.layout.network_suck, null);
        ViewUtils.inject(this, wangsu);
        View.OnClickListener readd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading dialog and reloads page 0 from the network.
                LoadingDailog.show(context, "正在加载...", false);
                initDate(0);
            }
        };
        tv_readd.setOnClickListener(readd);
        addFail.findViewById(R.id.tv_readd).setOnClickListener(readd);
        plv_allfeed.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                index = firstVisibleItem;
            }
        });

    }

    /**
     * Shows page postion of the cached feed and passes m on as the handler message. Page 0 with no
     * data falls back to initDate(m). A non-empty page, or an empty page 0 while pinned posts
     * exist, goes to the adapter. An empty later page, or a null result on a later page, goes to
     * the last branch.
     */
    public void getDataMessage(int m) {
        List<ForumListBean> data = ForumDBManager.findAllList(context, postion);
        // findAllList returns null when there is no table yet. A table with no rows, pinned ones
        // included, is an empty cache as well.
        if (data != null && data.size() == 0 && postion == 0) {
            List<ForumListBean> top = ForumDBManager.findTopList(context);
            data = top == null || top.size() == 0 ? null : data;
        }
        if (data == null && postion == 0) {
            initDate(m);
        } else if (data != null && (data.size() > 0 || postion == 0)) {
            adapter.setDate(data);
            handler.sendEmptyMessage(m);
            // Later pages, reached by a pull up, complete the pull here, while page 0 relies on
            // the handler.
            if (postion != 0) {
                plv_allfeed.onRefreshComplete();
            }
        } else {
            // The page read was past the end, so the next pull up reads it again.
            postion--;
            plv_allfeed.onRefreshComplete();
            // Example: a pull up from page 2 reads page 3; if page 3 is empty, postion goes back
            // to 2 and this toast shows.
            ToastUtils.showShort("没有更多数据啦~~");
        }
    }

    private View addFail;

    /**
     * Fetches the feed for the current user id and rebuilds the cache. m is 0 to restart at page 0
     * and 1 to reread the current page.
     */
    public void initDate(final int m) {
        String userId = UserManager.getInstance().getUserId();
        HttpGetAPI.getForumList(userId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (list != null) {
                    list.clear();
                }
                list = ForumListBean.getList(responseInfo.result);
                // Database writes run off the main thread; the list is then reread on the main
                // thread, through the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty response keeps the old cache instead of wiping it, and only
                        // ends the loading.
                        if (list != null && list.size() > 0) {
                            // The cache is cleared before saving, so posts missing from the
                            // response don't stay behind.
                            DbUtil.deleteAllObj(context, ForumListBean.class);
                            DbUtil.saveOrUpdateAll(context, list);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (m == 0) {
                                        // A reload resets postion and empties the adapter's list
                                        // before page 0 is read again.
                                        postion = 0;
                                        adapter.getList().clear();
                                        getDataMessage(0);
                                    } else if (1 == m) {
                                        getDataMessage(1);
                                    }
                                }
                            });
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }).start();
                // This runs as soon as the worker thread starts, without waiting for the cache
                // write.
                plv_allfeed.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showLong("网络异常，请稍后重试");
                // refresh is cleared so that the next pull down can try again.
                refresh = false;
                // If the device is connected but the fetch failed, wangsu becomes the empty view;
                // with no connection, addFail does, with its retry text.
                if (NetWorkUtils.isConnectInternet((Activity) context)) {
                    plv_allfeed.setEmptyView(wangsu);
                } else {
                    plv_allfeed.setEmptyView(addFail);
                }
                plv_allfeed.onRefreshComplete();
                LoadingDailog.dismiss();
            }
        });
    }
}

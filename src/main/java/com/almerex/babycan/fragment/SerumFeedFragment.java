/*
 * Shows a pull-to-refresh list of forum posts read page by page from the local ForumListBean
 * cache. init wires the list and reads page 0; a pull-up raises postion and reads the next page,
 * while a pull-down or a retry tap calls initDate, which on success rewrites the cache on a
 * background thread and rereads page 0 on the main thread. Both paths end in the handler, which
 * redraws, restores the scroll position and closes the loading dialog. The refresh flag keeps a
 * second pull-down from starting another fetch.
 */
package com.almerex.babycan.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed of essence posts (isessence "1"), newest first, read from the local cache in pages of 15
 * like NewFeedFragment; the network only refills the cache. It shares NewFeedFragment's layout.
 */
public class SerumFeedFragment extends BaseFragment {

    /**
     * Bound by ViewUtils.inject in initView, so it is null until initView has run.
     */
    @ViewInject(R.id.plv_newfeed)
    PullToRefreshListView plv_serumfeed;

    /**
     * Retry text in the fragment's own layout; init gives it the same listener as the retry text
     * in the fail view.
     */
    @ViewInject(R.id.tv_readd)
    TextView tv_readd;

    /**
     * Empty views chosen in onFailure: wangsu when a network is connected, addFail when there is
     * none.
     */
    private View addFail;
    private View wangsu;

    /**
     * Holds the last parsed reply; each successful fetch replaces it, and the background thread in
     * initDate reads it.
     */
    private List<ForumListBean> list = new ArrayList<>();
    private Context context;
    public FeedAdapter adapter;
    /**
     * Updated on every scroll; the handler scrolls back to it after each redraw.
     */
    private int index = 0;//记录当前第一条的索引位置
    /**
     * True while a pull-down fetch runs; cleared by handler message 0 and by onFailure.
     */
    public boolean refresh = false;
    /**
     * The fragment whose view was built most recently; getInstance returns null until some
     * initView has run.
     */
    private static SerumFeedFragment instance;
    /**
     * Page number; findSerumList takes a row offset, so it is passed postion * 15.
     */
    public int postion = 0;

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_new_feed, null);
        ViewUtils.inject(this, view);
        context = getActivity();
        instance = this;
        init();
        return view;
    }

    public static SerumFeedFragment getInstance() {
        return instance;
    }

    private void init() {
        // BOTH turns on pull-down, which reloads from the server, and pull-up, which reads the
        // next cached page.
        plv_serumfeed.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FeedAdapter(context, 1);
        plv_serumfeed.setAdapter(adapter);
        // The dialog is closed by the handler or by onFailure, whichever path this first read
        // takes.
        LoadingDailog.show(context, "正在加载...", false);
        getDataMessage(1);

        plv_serumfeed.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //下拉刷新
                if (!refresh) {
                    refresh = true;
                    initDate();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                postion++;
                // postion is already advanced; getDataMessage steps it back if that page is empty,
                // so the next pull-up asks for the same offset again.
                getDataMessage(1);
            }
        });

        plv_serumfeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(context, "singlePostDetail");
                // position is one past the adapter index, as the list's first row is not an
                // adapter item: position 1 opens getList().get(0).
                startActivity(ForumDetailActivity.getIntent(context, adapter.getList().get(position - 1).postid, position - 1, adapter.getList().get(position - 1), 2));
            }
        });

        plv_serumfeed.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Kept so the handler can return to this row after notifyDataSetChanged.
                index = firstVisibleItem;
            }
        });

        addFail = View.inflate(context, R.layout.fail, null);
        ViewUtils.inject(this, addFail);
        wangsu = View.inflate(context, R.layout.network_suck, null);
        ViewUtils.inject(this, wangsu);

        View.OnClickListener readd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDailog.show(context, "正在加载...", false);
                initDate();
            }
        };
        tv_readd.setOnClickListener(readd);
        // Both retry views share one listener that shows the dialog and reloads from the server.
        addFail.findViewById(R.id.tv_readd).setOnClickListener(readd);
    }

    /**
     * 处理handler: 0 ends a reload, 1 redraws after a page is read; both close the loading dialog.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a reload (type 0) ends the pull-down spinner and clears refresh; a page read
            // (type 1) leaves both as they are.
            if (msg.what == 0) {//下拉刷新
                if (plv_serumfeed.isRefreshing()) {
                    plv_serumfeed.onRefreshComplete();
                }
                refresh = false;
            }
            adapter.notifyDataSetChanged();
            plv_serumfeed.getRefreshableView().setSelectionFromTop(index, 0);//上拉加载更多后停留在刷新前显示的位置
            // Dismissed for both message types, which closes the dialog opened in init or by a
            // retry tap.
            LoadingDailog.dismiss();
        }
    };

    /**
     * 获取帖子列表: reads the current page from the cache; an empty cache on page 0 fetches.
     */
    public void getDataMessage(final int type) {

        // Page 2 starts at row 30, page 0 at row 0.
        List<ForumListBean> forumListBeans = ForumDBManager.findSerumList(context, postion * 15);

        // A null read on page 0 means nothing is cached, so the server is asked; initDate's
        // success path resets postion and calls back here.
        if (forumListBeans == null && postion == 0) {//数据库没数据的情况
            initDate();
        } else if (forumListBeans != null && (forumListBeans.size() > 0 || postion == 0)) {
            // Page 0 clears the adapter's list before setDate; later pages do not clear it and
            // only end the pull-up spinner here.
            if (postion != 0) {
                plv_serumfeed.onRefreshComplete();
            } else {
                adapter.getList().clear();
            }
            adapter.setDate(forumListBeans);
            // type picks the handler branch: 0 after a server reload, 1 otherwise.
            handler.sendEmptyMessage(type);
        } else {
            // The page read was past the end, so the next pull up reads it again.
            postion--;
            // Also reached when a page after the first reads as null.
            plv_serumfeed.onRefreshComplete();
            ToastUtils.showShort("没有更多数据啦~~");
        }
    }

    /**
     * 获取数据: fetches the whole forum list, replaces the cache and rereads page 0.
     */
    public void initDate() {
        // Called on the main thread, and both callbacks come back there, so they touch the views
        // directly.
        String userid = UserManager.getInstance().getUserId();
        HttpGetAPI.getForumList(userid, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (list != null) {
                    list.clear();
                }
                list = ForumListBean.getList(responseInfo.result);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is reread on the main thread; an empty or unreadable reply only
                        // ends the loading.
                        if (list != null && list.size() > 0) {
                            // The old rows are deleted before the new ones are saved, so posts no
                            // longer in the reply leave the cache; both database writes run off
                            // the main thread.
                            DbUtil.deleteAllObj(context, ForumListBean.class);
                            DbUtil.saveOrUpdateAll(context, list);
                            // Back on the main thread, because getDataMessage touches the adapter
                            // and the list view.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.getList().clear();
                                    // Reset so that a later pull-up continues from page 1 of the
                                    // new cache.
                                    postion = 0;
                                    getDataMessage(0);
                                }
                            });
                        } else {
                            // Message 0 still ends the pull-down state and closes the dialog
                            // though nothing was saved.
                            handler.sendEmptyMessage(0);
                        }
                    }
                }).start();

                // Runs as soon as the thread starts, before the cache is rewritten; message 0 also
                // ends the spinner if it is still shown.
                plv_serumfeed.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showLong("网络异常，请稍后重试");
                refresh = false;

                // The cast needs the context the fragment was attached to to be an Activity.
                if (NetWorkUtils.isConnectInternet((Activity) context)) {
                    plv_serumfeed.setEmptyView(wangsu);
                } else {
                    plv_serumfeed.setEmptyView(addFail);
                }

                plv_serumfeed.onRefreshComplete();
                LoadingDailog.dismiss();
            }
        });
    }
}

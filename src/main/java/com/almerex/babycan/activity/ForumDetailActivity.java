/*
 * Shows one forum post and its replies in a pull-to-refresh list. getDatas loads the post whose id
 * came in the launching Intent, fills the header view and the shared replys list, and ReplyAdapter
 * draws each reply with its like, report, delete, reply and inline-video controls. Replying starts
 * in showChoose, which opens an input dialog; a picture or video is attached through
 * onActivityResult, uploaded, and the upload result returns as a Handler message that leads to
 * reply. Fields such as beans, post, type, status, image_url, video_rul, parentid and con carry
 * state between these steps, and beans is null until a load succeeds. While isNtWork is true, a
 * background thread checks connectivity every two seconds and shows or hides the offline banner
 * through the Handler.
 */
package com.almerex.babycan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.http.NetWorkUtils;
import com.almerex.babycan.httpbabycan.HttpGetAPI;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.ClientIDBundleManager;
import com.almerex.babycan.manager.ForumManager;
import com.almerex.babycan.manager.ShareManager;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.requestBeans.AddPostReplyRequest;
import com.almerex.babycan.requestBeans.DeletePostsRequest;
import com.almerex.babycan.requestBeans.DeleteReplyRequest;
import com.almerex.babycan.requestBeans.FavorityRequest;
import com.almerex.babycan.requestBeans.ShareCountRequest;
import com.almerex.babycan.responseBeans.BaseResponse;
import com.almerex.babycan.responseBeans.ForumDetailBean;
import com.almerex.babycan.responseBeans.ForumListBean;
import com.almerex.babycan.utilts.Base64;
import com.almerex.babycan.utilts.BitmapUtil;
import com.almerex.babycan.utilts.FileUtils;
import com.almerex.babycan.utilts.ImageLoaderUtil;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.MessageDialog;
import com.almerex.babycan.utilts.OSSVideoUtils;
import com.almerex.babycan.utilts.OssUtil;
import com.almerex.babycan.utilts.RoundImageLoaderUtil;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.almerex.babycan.view.ForunDetailToeView;
import com.almerex.babycan.view.FullScreenVideoView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the annotated onClick below overrides the interface method,
 * and ViewUtils routes the listed view ids to it.
 */
public class ForumDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance and returned by getInstance; the
     * adapter uses it to open the reply dialog.
     */
    private static ForumDetailActivity instance;
    @ViewInject(R.id.mlv_reply)
    public PullToRefreshListView mlv_reply;
    private Context context;
    @ViewInject(R.id.img_islike)
    ImageView img_islike;
    //断网提示布局
    @ViewInject(R.id.rl_noNetWork)
    RelativeLayout rl_noNetWork;
    @ViewInject(R.id.tv_readd)
    TextView tv_readd;
    @ViewInject(R.id.tv_title)
    TextView tv_title2;
    /**
     * First post of the last parsed response, set together with beans in getDatas; the like and
     * reply paths read its deleted_at and the adapter gets its userid.
     */
    ForumDetailBean.Post post;
    /**
     * Backing list shared with ReplyAdapter, which keeps this same reference, so clearing or
     * refilling it here changes what the list shows after notifyDataSetChanged. For a post without
     * replies it holds one blank Reply with an empty postreplyid, which getView treats as a
     * placeholder.
     */
    public List<ForumDetailBean.Reply> replys = new ArrayList<>();
    private ReplyAdapter adapter;
    /**
     * False shows all replies and true shows only the post author's replies; seeLouReply toggles
     * it and each successful load resets it to false.
     */
    private boolean state = false;
    /**
     * Empty views inflated in init; on a failed load, getDatas installs addFail when the device is
     * offline and wangsu otherwise.
     */
    private View addFail;
    private View wangsu;
    MediaController mMediaCtrl;
    /**
     * Video view of the reply row that is playing or was last played; getView reassigns it when
     * the row at currentIndex is bound, and the scroll listener pauses it when that row leaves the
     * screen.
     */
    private FullScreenVideoView vv_post;
    private ForumListBean bean;
    /**
     * List position passed by the caller, -1 when absent; it goes to ForumManager with type_s so
     * the caller's list can update its like and comment counts.
     */
    private int indext;
    private ImageView img_add;
    /**
     * Current reply text. It survives closing the dialog, so showChoose restores it as a draft,
     * and reply clears it after a successful send.
     */
    private String con;
    /**
     * List type from the Intent, 0 when absent, passed to ForumManager together with indext.
     */
    public int type_s;
    /**
     * Kind of attachment for the pending reply: 1 for a picture, 2 for a video, 0 for none.
     * onActivityResult sets it, and removing the attachment or a successful reply resets it to 0.
     */
    private int type;
    /**
     * Id of the reply being answered, empty when the post itself is answered. Both callers of
     * showChoose set this field before the call, so it matches the showChoose parameter of the
     * same name, which shadows it inside that method; the Handler reads the field.
     */
    private String parentid;
    /**
     * Adapter position of the reply being answered; the failure branch of reply reads replys at
     * this index to tell whether that reply was deleted.
     */
    private int parentIndex;
    private String postid;
    /**
     * Last parsed detail response. It is null until the first successful load and again from a
     * successful reply until the reload finishes, and the click handlers that read it check for
     * null first.
     */
    private ForumDetailBean beans;
    /**
     * Most recently shown bottom dialog, either the more menu or the reply dialog; the Handler
     * passes it to reply, which dismisses it.
     */
    private Dialog dialog;

    /**
     * Extra from the four-argument getIntent. When it equals "push", the back button opens
     * ShowActivity first if ShowActivity.getInstance() returns null.
     */
    private String push;
    private String image_url;//图片地址
    private String video_rul;//视频路径
    private String url;//url表示截图路径
    /**
     * Attachment menu state of the reply dialog. 1 means nothing is attached, so capture and pick
     * options are offered. 2 means something is attached, so the two picture buttons become change
     * and delete. 3 means change was chosen and the capture and pick options are shown again.
     */
    private int status;//状态
    /**
     * Uploaded path delivered by message 2000. It goes in the seventh request argument for a
     * picture reply and in the eighth, next to videoPath, for a video reply.
     */
    private String path;//当前回复图片路径
    private String videoPath;//回复视频路径
    /**
     * Playback position saved by the scroll listener when it paused the video; -1 asks for a fresh
     * start. getView resumes instead of reloading only when this is above 0 and isPaused is set.
     */
    private int playPosition = -1;//视频播放的位置
    public boolean isPaused = false;//视频是否暂停的标识
    public boolean isPlaying = false;//当前是否在播放，标志是否在播放一个视频
    /**
     * Adapter position of the reply whose video should play, -1 for none. getView compares it with
     * each position it binds, and the scroll listener compares it with the visible range.
     */
    public int currentIndex = -1;//当前在播放一个视频

    /**
     * Floor number to scroll to after loading; init falls back to "0" when the Intent has none.
     */
    private String timeorder = "0";

    /**
     * Created on the main thread, so messages from the upload utilities and from the polling
     * thread are handled there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An upload finished and msg.obj holds its path. type chooses the request shape,
                // and the dialog field is handed on so reply can dismiss the reply dialog.
                case 2000:
                    path = (String) msg.obj;
                    //图片与视频
                    if (1 == type) {
                        reply(new AddPostReplyRequest(con, UserManager.getInstance().getUserId(), UserManager.getInstance().getCurrentchildid(), parentid, postid, "", path, ""), dialog);
                    } else {
                        reply(new AddPostReplyRequest(con, UserManager.getInstance().getUserId(), UserManager.getInstance().getCurrentchildid(), parentid, postid, videoPath, "", path), dialog);
                    }

                    break;
                // The video itself has been uploaded. Its remote path is kept in videoPath, and a
                // frame taken from the local file is then uploaded with the same Handler. The
                // video reply in case 2000 combines this videoPath with the path that message
                // carries.
                case 2001:
                    videoPath = (String) msg.obj;
                    url = FileUtils.getBitmapsFromVideo(video_rul);
                    OssUtil.ossPhotoOrVideo(handler, url);
                    break;
                // Upload failure: only the loading indicator is hidden. The reply dialog, draft
                // and attachment stay as they were, so the user can press reply again.
                case 2002:
                    ToastUtils.showLong("上传失败,请重试");
                    LoadingDailog.dismiss();
                    break;

                case 100:
                    //隐藏断网的布局
                    rl_noNetWork.setVisibility(View.GONE);
                    break;
                case 101:
                    //显示断网的布局
                    rl_noNetWork.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /*
     * 控制网络检测线程
     */
    private boolean isNtWork = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_froum_detail);
        instance = this;
        context = this;
        ViewUtils.inject(this);
        TitleBarUtils.initTransparentTitle(this, tv_title2);
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the right-slide exit animation applies to the
        // finishing activity.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * 单例
     */
    public static ForumDetailActivity getInstance() {
        return instance;
    }

    /**
     * Redraws the reply list for callers holding getInstance. adapter is created only in getDatas,
     * after a successful load.
     */
    public void notifyChange() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Sets up the list and reads the launch extras, then starts the first load. The header view is
     * added before any adapter is set, which ListView has required on older platform versions.
     */
    private void init() {
        addFail = View.inflate(context, R.layout.fail, null);
        // Injecting into each separately inflated layout lets annotated members find views inside
        // it, not just inside the activity layout.
        ViewUtils.inject(this, addFail);
        wangsu = View.inflate(context, R.layout.network_suck, null);
        ViewUtils.inject(this, wangsu);
        mlv_reply.setVisibility(View.VISIBLE);
        // Only pull-down refresh is enabled; there is no load-more at the bottom.
        mlv_reply.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mlv_reply.getRefreshableView().addHeaderView(new ForunDetailToeView(context));
        postid = getIntent().getStringExtra("postid");
        indext = getIntent().getIntExtra("indext", -1);
        // Only two of the getIntent variants put a timeorder, so it can be null here and is
        // defaulted just below.
        timeorder = getIntent().getStringExtra("timeorder");
        push = getIntent().getStringExtra("push");
        if (TextUtils.isEmpty(timeorder)) {
            timeorder = "0";
        }
        bean = (ForumListBean) getIntent().getSerializableExtra("ForumListBean");
        type_s = getIntent().getIntExtra("type", 0);
        // getDatas' callbacks dismiss this loading indicator on both success and failure.
        LoadingDailog.show(context, "正在加载...");
        getDatas(postid);
        mlv_reply.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Pauses the playing video once its row scrolls out of the visible range, saving the
            // position so getView can resume it. Example: with currentIndex 3 and visible rows 5
            // to 12, 3 < 5, so playback pauses and playPosition keeps the current time.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if ((currentIndex < firstVisibleItem || currentIndex > mlv_reply.getRefreshableView().getLastVisiblePosition()) && isPlaying) {
                    //移出页面
                    playPosition = vv_post.getCurrentPosition();
                    vv_post.pause();
                    vv_post.setMediaController(null);
                    isPaused = true;
                    isPlaying = false;
                    System.out.println("视频已经暂停：" + playPosition);
                    // The header's own video view is reset at the same time: it is hidden and its
                    // cover and play icon are shown.
                    ForunDetailToeView.getInstance().vv.setVisibility(View.GONE);
                    ForunDetailToeView.getInstance().img_video0.setVisibility(View.VISIBLE);
                    ForunDetailToeView.getInstance().img_playlogo0.setVisibility(View.VISIBLE);
                }
            }
        });
        mlv_reply.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //判断整个的Adapter的数据集是不是有为null的可以
                if (replys.size() > 0) {
                    // currentIndex is reset only when the list holds real replies; a lone
                    // placeholder row has an empty postreplyid.
                    if (!TextUtils.isEmpty(replys.get(0).postreplyid)) {
                        currentIndex = -1;
                        adapter.notifyDataSetChanged();
                    }
                }
                ForunDetailToeView.getInstance().vv.setVisibility(View.GONE);
                ForunDetailToeView.getInstance().img_video0.setVisibility(View.VISIBLE);
                ForunDetailToeView.getInstance().img_playlogo0.setVisibility(View.VISIBLE);
                getDatas(postid);

            }
        });


    }


    /**
     * Opens a post by id only; init then uses "0" for timeorder, -1 for indext and 0 for type_s.
     */
    public static Intent getIntent(Context context, String postid) {
        Intent intent = new Intent(context, ForumDetailActivity.class);
        intent.putExtra("postid", postid);
        return intent;
    }

    /**
     * Also passes the floor that the list scrolls to once the replies have loaded.
     */
    public static Intent getIntent(Context context, String postid, String timeorder) {
        Intent intent = new Intent(context, ForumDetailActivity.class);
        intent.putExtra("postid", postid);
        intent.putExtra("timeorder", timeorder);
        return intent;
    }

    /**
     * Passing "push" makes the back button start ShowActivity when it has no instance.
     */
    public static Intent getIntent(Context context, String postid, String timeorder, String push) {
        Intent intent = new Intent(context, ForumDetailActivity.class);
        intent.putExtra("postid", postid);
        intent.putExtra("timeorder", timeorder);
        intent.putExtra("push", push);
        return intent;
    }


    /**
     * Used from a forum list: index and type let ForumManager update that list's like and comment
     * counts after actions here.
     */
    public static Intent getIntent(Context context, String postid, int index, ForumListBean bean, int type) {
        Intent intent = new Intent(context, ForumDetailActivity.class);
        intent.putExtra("postid", postid);
        intent.putExtra("indext", index);
        intent.putExtra("ForumListBean", bean);
        intent.putExtra("type", type);
        return intent;
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "entryPostDetail");
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isNtWork) {
                    try {
                        Thread.sleep(2000);
                        // The cast holds because context is this activity, assigned in onCreate.
                        if (!NetWorkUtils.isConnectInternet((Activity) context)) {
                            handler.sendEmptyMessage(101);
                        } else {
                            handler.sendEmptyMessage(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the polling loops; each one exits after finishing its current two-second sleep.
        isNtWork = false;
    }

    /**
     * Used when leaving a post opened with "push" while ShowActivity has no instance. It binds the
     * client id for a logged-in user, opens ShowActivity and finishes this screen, so back does
     * not return here.
     */
    private void jump() {
        if (UserManager.getInstance().isLogin()) {
            ClientIDBundleManager.clientBundle(context);
        }
        Intent intent = new Intent(this, ShowActivity.class);
        startActivity(intent);
        this.finish();
    }

    @OnClick({R.id.img_left, R.id.img_right_more, R.id.img_right_edit, R.id.rl_noNetWork, R.id.tv_reply_lou, R.id.img_islike,
            R.id.fda_click_1bf, R.id.fda_click_278, R.id.tv_readd})
    @Override
    public void onClick(View v) {
        // Like and share need a loaded post (beans). Replying and liking send a logged-out user to
        // the login screen first.
        switch (v.getId()) {
            case R.id.img_left:
                if ("push".equals(push) && ShowActivity.getInstance() == null) {
                    jump();
                } else {
                    this.finish();
                }
                break;
            case R.id.img_right_more:
                // More, share and like need the loaded post (beans); until a load succeeds they
                // do nothing.
                if (beans == null) {
                    break;
                }
                showDialog_more();
                break;
            case R.id.img_right_edit:
                if (beans == null) {
                    break;
                }
                MobclickAgent.onEvent(context, "sharePostCount");
                int c = 1;
                // The share link carries the post id, the user id and the c parameter as Base64.
                ShareManager.showShare(context, beans.post.get(0).title, beans.post.get(0).text, "http://share.example/p?i=" + Base64.encode(postid.getBytes()) + "&u=" + Base64.encode(UserManager.getInstance().getUserId().getBytes()) + "&c=" + Base64.encode((c + "").getBytes()));
                // Reports the share to the server; the argument 2 selects the share wording in
                // shareCount's toast.
                shareCount(2);
                break;
            case R.id.tv_reply_lou:
                MobclickAgent.onEvent(context, "replyLZCount");
                if (UserManager.getInstance().isLogin()) {
                    // An empty parentid makes the reply target the post. The field must be set
                    // before showChoose because the Handler builds the reply from the field, not
                    // from the parameter.
                    parentid = "";
                    showChoose("回复楼主", "");
                } else {
                    startActivity(LoginActivity.getIntent(context, ""));
                }

                break;
            case R.id.img_islike:
                if (beans == null) {
                    break;
                }
                MobclickAgent.onEvent(context, "likePostCount");
                if (UserManager.getInstance().isLogin()) {
                    likeOrRemoveList();
                } else {
                    startActivity(LoginActivity.getIntent(context, ""));
                }
                break;
            case R.id.tv_readd:
                // Retry after a failed load, with the same loading indicator that init shows.
                LoadingDailog.show(context, "正在加载...");
                getDatas(postid);
                break;
            case R.id.rl_noNetWork:
                startActivity(NoNetWorkActivity.getIntent(context));
                break;
        }
    }

    /**
     * 点赞或取消点赞
     */
    private void likeOrRemoveList() {
        // Toggles the post's like from likestatus in the loaded data: 1 means already liked, so
        // the like is removed; any other value adds one. Likes on deleted posts are refused
        // locally. Counts, icon, header and ForumManager are updated only after the server answers
        // success, so a failed request leaves everything as it was.
        if (1 == beans.post.get(0).likestatus) {
            //判断删除时间是否为空
            if (TextUtils.isEmpty(post.deleted_at)) {
                // post and beans come from the same load, so post.deleted_at describes the post
                // being toggled.
                HttpPostAPI.removeLikePost(new DeletePostsRequest(UserManager.getInstance().getUserId(), beans.post.get(0).postid), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if ("success".equals(BaseResponse.getObject(responseInfo.result).getStatus())) {
                            ToastUtils.showShort("赞-1");
                            beans.post.get(0).likestatus = 0;
                            beans.post.get(0).likecount = beans.post.get(0).likecount - 1;
                            img_islike.setImageResource(R.drawable.iconfont_iconfontzan2);
                            // The header view and the caller's list at indext are given -1 here
                            // and +1 in the add branch.
                            ForunDetailToeView.getInstance().refreshZan(-1);
                            ForumManager.refreshLike(indext, -1, type_s);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.showLong(R.string.noNetwork);
                    }
                });
            } else {
                ToastUtils.showShort("已删除的帖子不能取消赞哦");
            }

        } else {
            //判断删除时间是否为空
            if (TextUtils.isEmpty(post.deleted_at)) {
                HttpPostAPI.addLikePost(new DeletePostsRequest(UserManager.getInstance().getUserId(), beans.post.get(0).postid), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if ("success".equals(BaseResponse.getObject(responseInfo.result).getStatus())) {
                            ToastUtils.showShort("赞+1");
                            beans.post.get(0).likestatus = 1;
                            beans.post.get(0).likecount = beans.post.get(0).likecount + 1;
                            img_islike.setImageResource(R.drawable.iconfont_iconfontzanxuanzhong);
                            ForunDetailToeView.getInstance().refreshZan(+1);
                            ForumManager.refreshLike(indext, +1, type_s);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.showLong(R.string.noNetwork);
                    }
                });
            } else {
                ToastUtils.showShort("已删除的帖子不能点赞哦");
            }
        }
    }


    /**
     * Switches between all replies and only those whose userid equals the post author's. replys is
     * rebuilt from beans.reply each time, so filtering never stacks. Example: with replies by
     * users A, B, A and author A, the filtered list holds the first and third. The header's empty
     * text shows when the result is empty. beans must be loaded.
     */
    public void seeLouReply() {
        if (!state) {
            MobclickAgent.onEvent(context, "onlyLookLZ");
            replys.clear();
            if (beans.reply != null) {
                for (int i = 0; i < beans.reply.size(); i++) {
                    if (beans.reply.get(i).userid.equals(beans.post.get(0).userid)) {
                        replys.add(beans.reply.get(i));
                    }

                }
            }
            if (replys.size() == 0) {
                ForunDetailToeView.getInstance().tv_empty.setVisibility(View.VISIBLE);
            } else {
                ForunDetailToeView.getInstance().tv_empty.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            state = !state;
        } else {
            replys.clear();
            // This branch requires beans.reply to be non-null, unlike the filter branch, which
            // checks it.
            replys.addAll(beans.reply);
            if (replys.size() == 0) {
                ForunDetailToeView.getInstance().tv_empty.setVisibility(View.VISIBLE);
            } else {
                ForunDetailToeView.getInstance().tv_empty.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            state = state ? false : true;
        }

    }

    /**
     * Fetches the post and its replies with the current user's id, so likestatus and isfavorite
     * reflect that user. On a parsed response it refreshes the like icon and header, replaces
     * replys, resets the author filter, builds a new adapter and scrolls to the timeorder floor.
     * On network failure it picks an empty view by connectivity. Both paths end the
     * pull-to-refresh and dismiss the loading indicator.
     */
    public void getDatas(String pid) {
        String userid = UserManager.getInstance().getUserId();
        HttpGetAPI.getForumDetail(userid, pid, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //成功前 先结束上拉刷新的过程
                mlv_reply.onRefreshComplete();
                BaseResponse br = BaseResponse.getObject(responseInfo.result);
                // A response whose status is success or fail is not parsed as detail data: success
                // changes nothing on screen, and fail only shows the server's message.
                if ("success".equals(br.getStatus())) {


                } else if ("fail".equals(br.getStatus())) {
                    ToastUtils.showLong(br.getMessage());
                } else if (!TextUtils.isEmpty(responseInfo.result)) {
                    // Any other non-empty body is parsed as ForumDetailBean; beans.post needs at
                    // least one element because post is taken from index 0.
                    beans = ForumDetailBean.getBean(responseInfo.result);
                    LogUtils.i(beans.toString());
                    // 1.结束刷新；2.数据设置
                    post = beans.post.get(0);
                    if (1 == post.likestatus) {
                        img_islike.setImageResource(R.drawable.iconfont_iconfontzanxuanzhong);
                    } else {
                        img_islike.setImageResource(R.drawable.iconfont_iconfontzan2);
                    }
                    ForunDetailToeView.getInstance().set(beans);
                    // replys is refilled before the new adapter is built because the adapter wraps
                    // this same list object.
                    replys.clear();
                    replys.addAll(beans.reply);
                    // Each load starts in show-all mode, which the more menu's label reflects.
                    state = false;
                    // A new adapter is made on every load; post.userid lets it mark rows written
                    // by the author.
                    adapter = new ReplyAdapter(context, replys, post.userid);
                    mlv_reply.setAdapter(adapter);

                    // With no replies, one blank Reply is added. getView recognises it as the
                    // single item with an empty postreplyid and hides its content, so the list
                    // stays non-empty and no empty view takes its place.
                    if (replys.size() == 0) {
                        replys.add(new ForumDetailBean.Reply());
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                        // Scrolls to the reply whose floor equals timeorder, or to the first reply
                        // when getIndex finds none and returns 0.
                        mlv_reply.getRefreshableView().setSelectionFromTop(getIndex(timeorder), 0);
                    }
                }

                LoadingDailog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showLong(R.string.noNetwork);
                LoadingDailog.dismiss();

                // The empty view depends on connectivity at the moment of failure: addFail when
                // offline, wangsu when online.
                if (!NetWorkUtils.isConnectInternet((Activity) context)) {
                    mlv_reply.setEmptyView(addFail);
                } else {
                    mlv_reply.setEmptyView(wangsu);
                }
                mlv_reply.onRefreshComplete();

            }
        });

    }

    /**
     * Draws replies from the shared list using one recycled row layout. Each bind also attaches
     * that row's click listeners for report, reply, delete, like and play. Only the row at
     * currentIndex hosts the playing video view.
     */
    class ReplyAdapter extends BaseAdapter {
        /**
         * Holder of the row bound most recently; getView reassigns it on every call, so it is
         * meaningful only within that call.
         */
        MyHolder holder;
        private Context context;
        private List<ForumDetailBean.Reply> datas;
        /**
         * User id of the post's author, compared with each reply's userid to show the author
         * badge; it must be non-null because equals is called on it.
         */
        private String louId;

        public ReplyAdapter(Context context, List<ForumDetailBean.Reply> datas, String louId) {
            this.context = context;
            this.datas = datas;
            this.louId = louId;
        }

        @Override
        public int getCount() {
            // The placeholder row is counted too, so a post without replies gives a count of 1.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each visibility is set in both branches because rows are recycled and would otherwise
         * keep the state of the reply they showed before. Listeners capture position, so a click
         * always acts on the reply bound at that moment.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int mPosition = position;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.reply_adapter, null);
                holder = new MyHolder();
                holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
                holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.tv_lou = (TextView) convertView.findViewById(R.id.tv_lou);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
                holder.tv_parentname = (TextView) convertView.findViewById(R.id.tv_parentname);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.img_message = (ImageView) convertView.findViewById(R.id.ll_message);
                holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                holder.tv_jubao = (TextView) convertView.findViewById(R.id.tv_jubao);
                holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
                holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder.img_zan = (ImageView) convertView.findViewById(R.id.img_zan);
                holder.tv_louzhu = (TextView) convertView.findViewById(R.id.tv_louzhu);
                holder.rl_video = (FrameLayout) convertView.findViewById(R.id.rl_video);
                holder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
                holder.img_logo = (ImageView) convertView.findViewById(R.id.img_playlogo);
                holder.tv_lou2 = (TextView) convertView.findViewById(R.id.tv_lou2);
                holder.ll_bootum = (LinearLayout) convertView.findViewById(R.id.ll_bootum);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            //以下是控制空视图的，应该全部设置，为测控制最下面的那一条视图
            if (datas.size() == 1 && TextUtils.isEmpty(datas.get(0).postreplyid)) {
                holder.ll_all.setVisibility(View.GONE);
            } else {
                holder.ll_all.setVisibility(View.VISIBLE);
                // The round loader gets half the avatar view's layout width, for example 20 for a
                // view 40 pixels wide.
                RoundImageLoaderUtil.getInstance(context, holder.img_head.getLayoutParams().width / 2).loadImage(datas.get(position).avatarurl, holder.img_head);
                holder.tv_name.setText(datas.get(position).usernick);
                holder.tv_time.setText(TimeUtiles.getTime(datas.get(position).created_at));
                holder.tv_lou.setText(datas.get(position).timeorder + "楼");

                // A reply with deleted_at set keeps its header but loses its text, media and
                // action bar. INVISIBLE rather than GONE keeps the action bar's space in the row.
                if (TextUtils.isEmpty(datas.get(position).deleted_at)) {
                    holder.ll_bootum.setVisibility(View.VISIBLE);
                    holder.tv_title.setText(datas.get(position).replycontent);
                    //重置属性
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, BaseActivity.dip2px(context, 10), 0, 0);
                    // A cover image URL shows the video frame and takes precedence over image1;
                    // the literal string "null" counts as no value, just like an empty string.
                    if (!TextUtils.isEmpty(datas.get(position).coverimageurl) && !"null".equals(datas.get(position).coverimageurl)) {
                        holder.img_message.setVisibility(View.GONE);
                        holder.rl_video.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.getInstance(context).loadImage(datas.get(position).coverimageurl, holder.img_video);
                    } else {
                        holder.rl_video.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(datas.get(position).image1) && !"null".equals(datas.get(position).image1)) {
                            holder.img_message.setVisibility(View.VISIBLE);
                            holder.img_message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            holder.img_message.setAdjustViewBounds(true);//设置边界对齐
                            holder.img_message.setMinimumHeight(dip2px(context, 100));
                            holder.img_message.setScaleType(ImageView.ScaleType.CENTER_CROP);  //填充图片
                            String url = datas.get(position).image1;
                            if (!TextUtils.isEmpty(url)) {
                                // The URL has "video" replaced by "temp" and a fixed suffix
                                // appended before it is loaded into the image view.
                                url = url.replace("video", "temp");
                                ImageLoaderUtil.getInstance(context).loadImage(url + "@828w_2o", holder.img_message);
                            }
                        } else {
                            holder.img_message.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //已被删除的时候，布局
                    holder.ll_bootum.setVisibility(View.INVISIBLE);
                    holder.tv_title.setText("该楼层已经被用户删除");
                    holder.rl_video.setVisibility(View.GONE);
                    holder.img_message.setVisibility(View.GONE);
                }
                //父布局的控制
                if (datas.get(position).parent != null) {
                    holder.ll_parent.setVisibility(View.VISIBLE);
                    holder.tv_parentname.setText("回复@" + datas.get(position).parent.usernick);
                    holder.tv_lou2.setText(datas.get(position).parent.timeorder + "楼");
                    //判断父布局是否被删除
                    if (TextUtils.isEmpty(datas.get(position).parent.deleted_at)) {
                        holder.tv_content.setText(datas.get(position).parent.replycontent);
                    } else {
                        holder.tv_content.setText("");
                    }
                } else {
                    holder.ll_parent.setVisibility(View.GONE);
                }


                // Delete is offered only on the current user's own replies that are not yet
                // deleted; getUserId must be non-null here.
                if (UserManager.getInstance().getUserId().equals(datas.get(position).userid) && TextUtils.isEmpty(datas.get(position).deleted_at)) {
                    holder.tv_delete.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_delete.setVisibility(View.GONE);
                }
                if (louId.equals(datas.get(position).userid)) {
                    holder.tv_louzhu.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_louzhu.setVisibility(View.GONE);
                }
                // Reports the reply by its postreplyid with kind "2"; the post report in the more
                // menu uses "1".
                holder.tv_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.getInstance().isLogin()) {
                            context.startActivity(ReportActivity.getInstent(context, datas.get(position).postreplyid, "2"));
                        } else {
                            context.startActivity(LoginActivity.getIntent(context, ""));
                        }
                    }
                });
                // Sets the activity's parentid and parentIndex before opening the reply dialog
                // through getInstance, because the upload callback and the failure message in
                // reply read those fields.
                holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "replyReplyCount");
                        if (UserManager.getInstance().isLogin()) {
                            parentid = datas.get(position).postreplyid;
                            parentIndex = position;
                            ForumDetailActivity.getInstance().showChoose("回复@" + datas.get(position).usernick, datas.get(position).postreplyid);
                        } else {
                            context.startActivity(LoginActivity.getIntent(context, ""));
                        }
                    }
                });

                //删除回复
                holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.getInstance().isLogin()) {
                            final MessageDialog dialog = new MessageDialog(context);
                            dialog.setTitle("温馨提示");
                            dialog.setMessage("确认删除楼层？删除后不能恢复");
                            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoadingDailog.show(context, "正在删除...", false);
                                    HttpPostAPI.deleteReply(new DeleteReplyRequest(UserManager.getInstance().getUserId(), datas.get(position).postreplyid), new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            BaseResponse br = BaseResponse.getObject(responseInfo.result);
                                            LoadingDailog.dismiss();
                                            if ("success".equals(br.getStatus())) {
                                                MobclickAgent.onEvent(context, "deleteReplyCount");
                                                getDatas(postid);
                                                ReplyAdapter.this.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            ToastUtils.showLong(R.string.noNetwork);
                                            LoadingDailog.dismiss();
                                        }
                                    });
                                    dialog.dismiss();
                                }

                            });
                            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            context.startActivity(LoginActivity.getIntent(context, ""));
                        }
                    }
                });

                // Replies store likestatus as a string, "1" meaning liked, while the post uses an
                // int. The count and state change locally only after the server answers success,
                // and then the row is redrawn.
                holder.ll_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "likeReplyCount");
                        if (UserManager.getInstance().isLogin()) {
                            if ("1".equals(datas.get(position).likestatus)) {
                                //取消赞
                                HttpPostAPI.removeLikeReply(new DeleteReplyRequest(UserManager.getInstance().getUserId(), datas.get(position).postreplyid), new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        if ("success".equals(BaseResponse.getObject(responseInfo.result).getStatus())) {
                                            ToastUtils.showShort("赞-1");
                                            datas.get(position).likestatus = "0";
                                            datas.get(position).likecount = datas.get(position).likecount - 1;
                                            ReplyAdapter.this.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        ToastUtils.showLong(R.string.noNetwork);
                                    }
                                });
                            } else {
                                //点赞
                                HttpPostAPI.addLikeReply(new DeleteReplyRequest(UserManager.getInstance().getUserId(), datas.get(position).postreplyid), new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        if ("success".equals(BaseResponse.getObject(responseInfo.result).getStatus())) {
                                            ToastUtils.showShort("赞+1");
                                            datas.get(position).likestatus = "1";
                                            datas.get(position).likecount = datas.get(position).likecount + 1;
                                            ReplyAdapter.this.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        ToastUtils.showLong(R.string.noNetwork);
                                    }
                                });
                            }
                        } else {
                            context.startActivity(LoginActivity.getIntent(context, ""));
                        }
                    }
                });

                if ("1".equals(datas.get(position).likestatus)) {
                    holder.img_zan.setImageResource(R.drawable.iconfont_iconfontzanxuanzhong);
                    holder.tv_zan.setTextColor(context.getResources().getColor(R.color.likestatuscolor));
                } else {
                    holder.img_zan.setImageResource(R.drawable.icon_zan);
                    holder.tv_zan.setTextColor(context.getResources().getColor(R.color.timecolor));
                }
                holder.tv_zan.setText(datas.get(position).likecount + "");
                /*
                控制视频的
               */
                mMediaCtrl = new MediaController(context, false);

                // Only the row chosen with the play icon plays. Its cover and play icon are
                // hidden, and the shared vv_post is moved to this row's video view.
                if (currentIndex == position) {
                    holder.img_logo.setVisibility(View.INVISIBLE);
                    holder.img_video.setVisibility(View.INVISIBLE);
                    /*
                    首先停止播放，
                   */
                    if ((isPlaying || (playPosition == -1)) && vv_post != null) {
                        vv_post.setVisibility(View.GONE);
                        vv_post.stopPlayback();
                    }
                    /*
                    初始化创建组件
                   */
                    vv_post = (FullScreenVideoView) convertView.findViewById(R.id.vv_post);
                    vv_post.setVisibility(View.VISIBLE);
                    mMediaCtrl.setAnchorView(vv_post);
                    mMediaCtrl.setMediaPlayer(vv_post);
                    vv_post.setMediaController(mMediaCtrl);
                    vv_post.requestFocus();
                    /*
                   暂停过则继续播放，否则播放新的视频
                  */
                    if ((playPosition > 0) && isPaused) {
                        vv_post.start();
                        isPaused = false;
                        isPlaying = true;
                    } else {
                        // Fresh start: loads this reply's videourl and records a watch event.
                        vv_post.setVideoPath(datas.get(position).videourl);
                        vv_post.start();
                        MobclickAgent.onEvent(context, "watchVideoCount");
                        isPaused = false;
                        isPlaying = true;
                        System.out.println("播放新的视频");
                    }
                    /*
                     * 播放完毕，重置播放状态
                     */
                    vv_post.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (vv_post != null) {
                                vv_post.seekTo(0);
                                vv_post.stopPlayback();
                                currentIndex = -1;
                                isPaused = false;
                                isPlaying = false;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    vv_post.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            vv_post.start();
                        }
                    });
                    /*
                     * 播放出现错误的时候
                     */
                    vv_post.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            vv_post.seekTo(0);
                            vv_post.stopPlayback();
                            currentIndex = -1;
                            isPaused = false;
                            isPlaying = false;
                            adapter.notifyDataSetChanged();
                            return false;
                        }
                    });

                } else {
                    // Rows that are not playing always show their cover and play icon.
                    holder.img_video.setVisibility(View.VISIBLE);
                    holder.img_logo.setVisibility(View.VISIBLE);
                }
                // Records the chosen position, sets playPosition to -1 so the video loads from the
                // start, and redraws so getView performs the switch.
                holder.img_logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentIndex = mPosition;
                        playPosition = -1;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Returns a full-width, center-cropped image view at least 100 dp high that starts loading
         * url.
         */
        public ImageView getImageView(String url) {
            ImageView img1 = new ImageView(context);
            img1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            img1.setAdjustViewBounds(true);//设置边界对齐
            img1.setMinimumHeight(dip2px(context, 100));
            img1.setScaleType(ImageView.ScaleType.CENTER_CROP);  //填充图片
            ImageLoaderUtil.getInstance(context).loadImage(url, img1);
            return img1;
        }


        /**
         * Caches a row's child views so a recycled row skips the findViewById lookups.
         */
        class MyHolder {
            TextView tv_title;
            LinearLayout ll_all;
            ImageView img_head;
            TextView tv_name;
            TextView tv_time;
            TextView tv_delete;
            TextView tv_lou;

            LinearLayout ll_parent;
            TextView tv_parentname;
            TextView tv_content;
            ImageView img_message;

            LinearLayout ll_comment;
            LinearLayout ll_zan;
            ImageView img_zan;
            TextView tv_jubao;

            TextView tv_zan;
            TextView tv_louzhu;
            FrameLayout rl_video;
            ImageView img_video;
            ImageView img_logo;
            TextView tv_lou2;
            LinearLayout ll_bootum;
        }
    }


    /**
     * Bottom sheet offering author filter, favourite, report and close. Its labels follow state
     * and the post's isfavorite flag, and the dialog is kept in the dialog field. beans must be
     * loaded.
     */
    private void showDialog_more() {

        View view = getLayoutInflater().inflate(R.layout.dialog_showmore_postdetail, null);
        TextView tv_seelouzhu = (TextView) view.findViewById(R.id.tv_seelouzhu);
        TextView tv_collect = (TextView) view.findViewById(R.id.tv_colllect);
        TextView tv_jubao = (TextView) view.findViewById(R.id.tv_jubao);
        TextView tv_colse = (TextView) view.findViewById(R.id.tv_colse);

        if (!state) {
            tv_seelouzhu.setText("只看楼主");
        } else {
            tv_seelouzhu.setText("查看全部");
        }
        if ("1".equals(beans.post.get(0).isfavorite)) {
            tv_collect.setText("取消收藏");
        } else {
            tv_collect.setText("收藏帖子");
        }
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();

        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Full-width window whose y offset equals the display height, which places it at the
        // bottom; the style's animation is used for it.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog's window before it is shown.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        tv_seelouzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeLouReply();
                dialog.dismiss();
            }
        });
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("collect1===");
                MobclickAgent.onEvent(context, "collectPostCount");
                LogUtils.i("collect2===");
                if (UserManager.getInstance().isLogin()) {
                    addOrRemoveFavority();
                } else {
                    context.startActivity(LoginActivity.getIntent(context, ""));
                }
                dialog.dismiss();
            }
        });
        tv_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().isLogin()) {
                    // Reports the whole post with kind "1".
                    startActivity(ReportActivity.getInstent(context, beans.post.get(0).postid, "1"));
                } else {
                    context.startActivity(LoginActivity.getIntent(context, ""));
                }
                dialog.dismiss();
            }
        });
        tv_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //添加或取消收藏
    public void addOrRemoveFavority() {
        //取消收藏
        if ("1".equals(beans.post.get(0).isfavorite)) {
            // isfavorite "1" means the post is a favourite, so this branch removes it. The local
            // flag flips only on success, so the more menu label stays in step with the server.
            HttpPostAPI.removeFavoity(new FavorityRequest(UserManager.getInstance().getUserId(), UserManager.getInstance().getCurrentchildid(), beans.post.get(0).postid), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse br = BaseResponse.getObject(responseInfo.result);

                    if ("success".equals(br.getStatus())) {
                        ToastUtils.showLong("取消收藏");
                        beans.post.get(0).isfavorite = "0";
                    } else if ("fail".equals(br.getStatus())) {
                        ToastUtils.showLong(br.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showLong(R.string.noNetwork);
                }
            });
        } else {
            // Adds the favourite; like the removal branch, a "fail" status only shows the server's
            // message.
            HttpPostAPI.addFavority(new FavorityRequest(UserManager.getInstance().getUserId(), UserManager.getInstance().getCurrentchildid(), beans.post.get(0).postid), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse br = BaseResponse.getObject(responseInfo.result);
                    if ("success".equals(br.getStatus())) {
                        ToastUtils.showLong("收藏成功");
                        beans.post.get(0).isfavorite = "1";
                    } else if ("fail".equals(br.getStatus())) {
                        ToastUtils.showLong(br.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showLong(R.string.noNetwork);
                }
            });
        }
    }

    /*
     解释，必须添上parentid,因为默认为""
     */
    public void showChoose(String content, final String parentid) {


        // Builds the reply dialog fresh on each call, restoring any draft from con and any
        // attachment from image_url and status; nothing is sent until the reply button is pressed.
        // Capture and pick buttons launch activities whose results reach onActivityResult, which
        // updates img_add, and that is why it is held in a field.
        View view = getLayoutInflater().inflate(R.layout.dialog_replypost, null);
        final EditText edit_reply = (EditText) view.findViewById(R.id.edit_content);
        // A saved draft is put back with the cursor at its end; otherwise the hint names who is
        // being answered.
        if (!TextUtils.isEmpty(con)) {
            edit_reply.setText(con);
            edit_reply.setSelection(con.length());
        } else {
            edit_reply.setHint(content);
        }
        img_add = (ImageView) view.findViewById(R.id.img_add);
        TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);
        final LinearLayout ll_show = (LinearLayout) view.findViewById(R.id.ll_show);
        final LinearLayout ll_pvideo = (LinearLayout) view.findViewById(R.id.ll_pvideo);
        final LinearLayout ll_chooseVIdeo = (LinearLayout) view.findViewById(R.id.ll_chooseVIdeo);
        LinearLayout ll_pPic = (LinearLayout) view.findViewById(R.id.ll_pPic);
        LinearLayout ll_choosePic = (LinearLayout) view.findViewById(R.id.ll_choosePic);
        final TextView tv_pPic = (TextView) view.findViewById(R.id.tv_pPic);
        final TextView tv_choosePic = (TextView) view.findViewById(R.id.tv_choosePic);
        TextView tv_colse = (TextView) view.findViewById(R.id.tv_colse);
        //判断是否已选图片
        if (!TextUtils.isEmpty(image_url)) {
            // Preview: the file is read, decoded, compressed by BitmapUtil.comp and decoded again.
            // For a video, image_url holds the frame taken from it.
            byte[] b1 = BitmapUtil.getBytes(image_url);
            byte[] b = BitmapUtil.comp(BitmapFactory.decodeByteArray(b1, 0, b1.length));
            img_add.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
        } else {
            img_add.setImageResource(R.drawable.add);
        }
        // Something is already attached, so the video options are hidden and the picture buttons
        // read change and delete.
        if (status == 2 || status == 3) {
            ll_pvideo.setVisibility(View.GONE);
            ll_chooseVIdeo.setVisibility(View.GONE);
            tv_pPic.setText("更改");
            tv_choosePic.setText("删除");
        }
        // Tapping the preview opens the option panel; its labels and status depend on whether
        // image_url is set.
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_show.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(image_url)) {
                    ll_pvideo.setVisibility(View.GONE);
                    ll_chooseVIdeo.setVisibility(View.GONE);
                    tv_pPic.setText("更改");
                    tv_choosePic.setText("删除");
                    status = 2;
                } else {
                    ll_pvideo.setVisibility(View.VISIBLE);
                    ll_chooseVIdeo.setVisibility(View.VISIBLE);
                    tv_pPic.setText("拍照");
                    tv_choosePic.setText("从相册中选择");
                    status = 1;
                }



            }
        });

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();

        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Lets the keyboard resize the dialog instead of covering the input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        /**
         * 编辑框
         */
        edit_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps con up to date on every keystroke, so closing the dialog without sending
                // keeps the draft.
                con = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recording is preceded by a notice about the 20-second limit; onActivityResult checks the
        // durations of returned videos.
        ll_pvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "takeVideoClickedCount");
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("请将视频控制在20s以内哦");
                dialog.getCancelButton().setVisibility(View.GONE);
                dialog.getOkButton().setTextColor(getResources().getColor(R.color.back_main));
                dialog.getOkButton().setText("我知道了");
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtils.captureVideo((Activity) context);
                        ll_show.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        ll_chooseVIdeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "selectVideoClickedCount");
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setMessage("请将视频控制在20s以内哦");
                dialog.getCancelButton().setVisibility(View.GONE);
                dialog.getOkButton().setTextColor(getResources().getColor(R.color.back_main));
                dialog.getOkButton().setText("我知道了");
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtils.chooseVideo((Activity) context);
                        ll_show.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        ll_pPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In status 2 this button switches to change mode (status 3) and shows the capture
                // and pick options. Otherwise it launches the camera and keeps the returned file
                // path in image_url; the result branch that reads image_url instead of the
                // returned Intent depends on this assignment.
                if (status == 2) {
                    ll_pvideo.setVisibility(View.VISIBLE);
                    ll_chooseVIdeo.setVisibility(View.VISIBLE);
                    tv_pPic.setText("拍照");
                    tv_choosePic.setText("从相册中选择照片");
                    status = 3;
                } else {
                    MobclickAgent.onEvent(context, "takePhotoClickedCount");
                    image_url = FileUtils.capturePicture((Activity) context);
                    ll_show.setVisibility(View.GONE);

                }
            }
        });
        ll_choosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In status 2 the second button removes the attachment.
                if (status == 2) {
                    // Clearing both paths and type makes the next reply plain text.
                    image_url = "";
                    video_rul = "";
                    type = 0;
                    img_add.setImageResource(R.drawable.add);
                    status = 1;
                    ll_show.setVisibility(View.GONE);
                } else {
                    MobclickAgent.onEvent(context, "selectPhotoClickedCount");
                    FileUtils.choosePicture((Activity) context);
                    ll_show.setVisibility(View.GONE);
                }

            }
        });

        // Closes only the option panel; the dialog and any attachment stay.
        tv_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_show.setVisibility(View.GONE);

            }
        });

        /**
         * 回复按钮
         */
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is re-read from the field. An empty reply closes the dialog with a message.
                // Otherwise type decides: a picture or video is uploaded first and the Handler
                // sends the reply, while plain text is sent at once.
                con = edit_reply.getText().toString().trim();
                if (TextUtils.isEmpty(con)) {
                    ToastUtils.showLong("回复内容不能为空");
                    dialog.dismiss();
                } else {
                    LoadingDailog.show(context, "正在提交...");
                    if (1 == type) {
                        OssUtil.ossPhotoOrVideo(handler, image_url);
                    } else if (2 == type) {
                        OSSVideoUtils.ossPhotoOrVideo2(handler, video_rul);
                    } else {
                        // parentid here is the showChoose parameter, equal to the field as set by
                        // both callers.
                        reply(new AddPostReplyRequest(con, UserManager.getInstance().getUserId(), UserManager.getInstance().getCurrentchildid(), parentid, postid, "", "", ""), dialog);
                    }
                }
            }
        });


    }

    /**
     * Sends the reply. On success it clears beans, reloads the post, resets draft and attachment
     * state, and refreshes the user page and the caller's comment count. The given dialog and the
     * loading indicator are dismissed in every callback.
     */
    public void reply(AddPostReplyRequest request, final Dialog dialog) {
        HttpPostAPI.addPostReply(request, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse br = BaseResponse.getObject(responseInfo.result);
                if ("success".equals(br.getStatus())) {
                    MobclickAgent.onEvent(context, "replyLZSuccessfulCount");
                    // beans is cleared before the reload. Until getDatas succeeds, taps that read
                    // beans do nothing.
                    beans = null;
                    // The reload shows its own loading indicator; the dismiss at the end of this
                    // callback runs right after it is shown.
                    LoadingDailog.show(context, "正在加载...");

                    getDatas(postid);
                    ToastUtils.showLong("回复成功 +5积分");
                    image_url = "";
                    video_rul = "";
                    con = "";
                    type = 0;
                    status = 1;
                    if (Fragment_user.getInstance() != null) {
                        Fragment_user.getInstance().refreshlist();
                    }

                    ForumManager.refreshComment(indext, 1, type_s);
                } else if ("fail".equals(br.getStatus())) {
                    // On a server fail the message tells apart a deleted post (when the post was
                    // answered) from a deleted parent reply, read from replys at parentIndex.
                    if (TextUtils.isEmpty(parentid) && !TextUtils.isEmpty(post.deleted_at)) {
                        ToastUtils.showShort("已经删除的帖子不能回复");
                    } else if (!TextUtils.isEmpty(parentid) && !TextUtils.isEmpty(replys.get(parentIndex).deleted_at)) {
                        ToastUtils.showShort("已经删除的回复不能被回复");
                    } else {
                        ToastUtils.showShort("回复出错啦！");
                    }
                }

                dialog.dismiss();
                LoadingDailog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showLong(R.string.noNetwork);
                dialog.dismiss();
                LoadingDailog.dismiss();
            }
        });


    }

    /**
     * Receives captured or picked media. An accepted result sets type, points image_url at a
     * picture to preview (for a video, a frame from the file), shows a compressed preview in
     * img_add and sets status 2. A rejected video changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
        视频的
       */
        if (requestCode == 7 && resultCode == RESULT_OK) {
            // The duration arrives as milliseconds in a string. Integer division by 1000 drops the
            // fraction, so 4999 ms counts as 4 s and is rejected here.
            Uri uri = data.getData();
            String path = FileUtils.uri2filePath(context, uri);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (Integer.parseInt(time) / 1000 < 5) {
                ToastUtils.showShort("请将视频控制在5s以上哦");
            } else {
                video_rul = path;
                type = 2;
                image_url = FileUtils.getBitmapsFromVideo(video_rul);
                byte[] b1 = BitmapUtil.getBytes(image_url);
                byte[] b = BitmapUtil.comp(BitmapFactory.decodeByteArray(b1, 0, b1.length));
                img_add.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
                status = 2;
            }

        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // No Intent data is read: the picture is expected at image_url, which was set when the
            // camera was launched.
            type = 1;
            byte[] b1 = BitmapUtil.getBytes(image_url);
            byte[] b = BitmapUtil.comp(BitmapFactory.decodeByteArray(b1, 0, b1.length));
            img_add.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
            status = 2;

        } else if (requestCode == 8 && resultCode == RESULT_OK) {

            Uri uri = data.getData();
            String path = FileUtils.uri2filePath(context, uri);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The 20-second limit is checked after truncation: 20999 ms gives 20 and passes, while
            // 21000 ms gives 21 and is rejected.
            if (Integer.parseInt(time) / 1000 > 20) {
                ToastUtils.showShort("请将视频控制在20s以内哦");
            } else {

                // Clips under 2 s after truncation take their frame through getBitmapsFromVideo2;
                // longer ones use getBitmapsFromVideo.
                if (Integer.parseInt(time) / 1000 < 2) {
                    video_rul = path;
                    type = 2;
                    image_url = FileUtils.getBitmapsFromVideo2(video_rul);
                } else {
                    video_rul = path;
                    type = 2;
                    image_url = FileUtils.getBitmapsFromVideo(video_rul);
                }
                byte[] b1 = BitmapUtil.getBytes(image_url);
                byte[] b = BitmapUtil.comp(BitmapFactory.decodeByteArray(b1, 0, b1.length));
                img_add.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
                status = 2;
            }

        } else if (requestCode == 6 && resultCode == RESULT_OK) {

            // A picked picture is used directly as image_url, so the preview and the later upload
            // read the same file path.
            Uri uri = data.getData();
            String path = FileUtils.uri2filePath(context, uri);
            type = 1;
            image_url = path;
            byte[] b1 = BitmapUtil.getBytes(image_url);
            byte[] b = BitmapUtil.comp(BitmapFactory.decodeByteArray(b1, 0, b1.length));
            img_add.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
            status = 2;
        }
    }


    /**
     * Linear search for the first reply whose timeorder equals the argument. It returns that
     * position, or 0 when nothing matches or the list is empty. Example: floors "1", "2", "5" with
     * timeorder "5" give 2. The argument must be non-null because equals is called on it.
     */
    public int getIndex(String timeorder) {
        if (replys.size() > 0) {
            for (int i = 0; i < replys.size(); i++) {
                if (timeorder.equals(replys.get(i).timeorder)) {
                    return i;
                }

            }
        }
        return 0;
    }

    /**
     * 统计帖子分享
     */
    public void shareCount(final int type) {
        HttpPostAPI.postShare(new ShareCountRequest(UserManager.getInstance().getUserId(), postid), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("postshare==" + responseInfo.result);
                BaseResponse br = BaseResponse.getObject(responseInfo.result);
                if ("success".equals(br.getStatus())) {
                    if (1 == type) {
                        ToastUtils.showShort("收藏成功 +" + br.getScoregain() + "积分");

                    } else {
                        ToastUtils.showShort("分享成功 +" + br.getScoregain() + "积分");
                    }
                    // The user page, when it exists, reloads its list so the new score is shown.
                    if (Fragment_user.getInstance() != null) {
                        Fragment_user.getInstance().refreshlist();
                    }
                } else {
                    ToastUtils.showShort("分享成功");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showShort(R.string.noNetwork);
                ToastUtils.showShort("分享成功");
            }
        });
    }


}

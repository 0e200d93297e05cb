/*
 * A header view that shows a paged banner of posts with a row of dots under it, plus a tv_qiandao
 * button whose look and click action depend on the static qiandao value. The constructor builds
 * the pager and calls initdata, which loads the home page for the current user id. On success
 * initdata sets qiandao, stores the games through DbUtil, and fills list_post in homepageorder
 * order; then init rebuilds the pages, the dots and the button from that state. Other screens can
 * reach the latest view through getInstance and call initdata to reload it.
 */
package com.almerex.babycan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.adpter.AdapterForPage;
import com.almerex.babycan.application.BabyCanApplication;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.httpbabycan.HttpGetAPI;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.BaseResponse;
import com.almerex.babycan.responseBeans.Content;
import com.almerex.babycan.responseBeans.HomePage;
import com.almerex.babycan.responseBeans.Post;
import com.almerex.babycan.utilts.ImageLoaderUtil;
import com.almerex.babycan.utilts.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.lang.ref.WeakReference;

public class HomeTopView extends FrameLayout {
    private WrapContentHeightViewPager vp_hand;
    private LinearLayout ll_headview;
    private TextView tv_qiandao;
    /**
     * The page views; this same list is passed to AdapterForPage and is refilled in place by init.
     */
    private LinkedList<View> mList;
    private AdapterForPage adapterPage;
    /**
     * Posts in banner order; page click listeners read it by index when tapped, so they follow its
     * contents at click time.
     */
    private List<Post> list_post ;
    /**
     * Static, so it is shared by every instance and keeps its value until the next successful
     * load; "1" gives the active button, and any other value, null included, gives the 已签到 state.
     */
    private static String qiandao;
    private static WeakReference<HomeTopView> instance;
    /**
     * Returns null if no view has been built yet or the last one has been collected.
     */
    public static HomeTopView getInstance(){
        return instance == null ? null : instance.get();
    }

    public HomeTopView(final Context context) {
        super(context);
        // Registered before inflation so other screens can reach this view through getInstance;
        // the reference is weak, so a view that its screen dropped is not kept alive.
        instance = new WeakReference<HomeTopView>(this);
        list_post = new ArrayList<>();
        mList = new LinkedList<View>();
        View view = LayoutInflater.from(context).inflate(R.layout.headerview, this, true);
        vp_hand = (WrapContentHeightViewPager) view.findViewById(R.id.vp_head);
        tv_qiandao = (TextView) view.findViewById(R.id.tv_qiandao);
        adapterPage = new AdapterForPage(mList);
        vp_hand.setAdapter(adapterPage);
        ll_headview = (LinearLayout) view.findViewById(R.id.ll_headview);
        // Alpha 51 of 255 gives about 20% black behind the dots.
        ll_headview.setBackgroundColor(Color.argb(51,0,0,0));
        initdata();

        vp_hand.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Relies on init adding exactly one dot per page, so position always indexes a
                // dot.
                for (int i = 0; i < ll_headview.getChildCount(); i++) {
                    ((ImageView) ll_headview.getChildAt(i)).setImageResource(R.drawable.page);
                }
                ((ImageView) ll_headview.getChildAt(position)).setImageResource(R.drawable.page_now);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_qiandao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged on every tap, before the login check.
                MobclickAgent.onEvent(getContext(),"onclickDailySign");
                if (!UserManager.getInstance().isLogin()) {//未登录时打开登录页面
                    getContext().startActivity(LoginActivity.getIntent(getContext(),"qiandao"));
                }else if("1".equals(qiandao)){
                    // A request is sent only when the last load set qiandao to "1".
                    HttpPostAPI.checkQiandao(UserManager.getInstance().getUserId(), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            BaseResponse br = BaseResponse.getObject(responseInfo.result);
                            // Only "success" and "fail" change the button; any other status leaves
                            // it as it was. The static qiandao is not changed here, so it keeps
                            // its value until initdata runs again.
                            if("success".equals(br.getStatus())){
                                ToastUtils.showShort("签到成功，获得2积分");
                                if(Fragment_user.getInstance() != null){
                                    Fragment_user.getInstance().refreshlist();
                                }
                                tv_qiandao.setText("已签到");
                                tv_qiandao.setTextColor(getResources().getColor(R.color.back_main));
                                tv_qiandao.setBackgroundResource(R.drawable.qiandao_bg);
                            }else if("fail".equals(br.getStatus())){
                                ToastUtils.showShort(br.getMessage());
                                tv_qiandao.setText("已签到");
                                tv_qiandao.setTextColor(getResources().getColor(R.color.back_main));
                                tv_qiandao.setBackgroundResource(R.drawable.qiandao_bg);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // The button keeps its active look, so the user can tap again.
                            ToastUtils.showShort(R.string.noNetwork);
                        }
                    });
                }else{
                    // No request is made; the button is only switched to its done look.
                    ToastUtils.showLong("已签到");
                    tv_qiandao.setText("已签到");
                    tv_qiandao.setTextColor(getResources().getColor(R.color.back_main));
                    tv_qiandao.setBackgroundResource(R.drawable.qiandao_bg);
                }
            }
        });
    }

    /**
     * Must run after list_post and qiandao are set, since it reads both to rebuild the pages, the
     * dots and the button.
     */
    private void init( Context context) {
        mList.clear();
        if(list_post != null) {
            for (int i = 0; i < list_post.size(); i++) {
                View oneView = LayoutInflater.from(getContext()).inflate(R.layout.page_a, this, false);
                ImageView iv_yunyingwei = (ImageView) oneView.findViewById(R.id.iv_yunyingwei);
                // The cast requires this view to be created with an Activity as its context.
                int itemWidth = BabyCanApplication.getInstance().getWidth((Activity) getContext());
                // The banner keeps a 64:27 ratio; a width of 1080 gives 29160 / 64 = 455 after
                // integer division.
                int height = (itemWidth * 27) / 64;
                // The cast requires the image in page_a to sit in a LinearLayout.
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) iv_yunyingwei.getLayoutParams();
                lParams.height = height;
                iv_yunyingwei.setLayoutParams(lParams);
                ImageLoaderUtil.getInstance(getContext()).loadImage(list_post.get(i).getHomepageposter(), iv_yunyingwei);
                final int j = i;
                oneView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The post id is turned into a String by concatenation before it goes into
                        // the intent.
                        getContext().startActivity(ForumDetailActivity.getIntent(getContext(), "" + list_post.get(j).getPostid()));

                    }
                });
                mList.add(oneView);
            }
        }else{
            // A single page with no image is shown when there is no post list.
            View oneView = LayoutInflater.from(getContext()).inflate(R.layout.page_a, this, false);
            ImageView view = (ImageView) oneView.findViewById(R.id.iv_yunyingwei);
            mList.add(oneView);
        }

        adapterPage.setList(mList);
        // The rebuilt banner starts at its first page, where its first dot is marked.
        vp_hand.setCurrentItem(0);
        ll_headview.removeAllViews();
        // Dots are 20 by 20 raw pixels, and every dot after the first has a 20-pixel left gap.
        // When mList is empty, this first dot is still added.
        ImageView point=new ImageView(context);
        LinearLayout.LayoutParams point_LayoutParams=new LinearLayout.LayoutParams(20,20);
        point.setLayoutParams(point_LayoutParams);
        point.setImageResource(R.drawable.page_now);
        ll_headview.addView(point);
        for (int i = 1; i <mList.size() ; i++) {
            ImageView point2=new ImageView(context);
            LinearLayout.LayoutParams point2_LayoutParams=new LinearLayout.LayoutParams(20,20);
            point2_LayoutParams.setMargins(20, 0, 0, 0);
                point2.setImageResource(R.drawable.page);
            point2.setLayoutParams(point2_LayoutParams);
            ll_headview.addView(point2);
        }
        // The button always takes its look from the last loaded qiandao, whatever it showed
        // before.
        if("1".equals(qiandao)){
            tv_qiandao.setText("签到");
            tv_qiandao.setTextColor(getResources().getColor(R.color.white));
            tv_qiandao.setBackgroundResource(R.drawable.qiandao_bg2);
        }else{
            tv_qiandao.setText("已签到");
            tv_qiandao.setTextColor(getResources().getColor(R.color.back_main));
            tv_qiandao.setBackgroundResource(R.drawable.qiandao_bg);
        }
    }

    /**
     * Public so that other code can reload the banner.
     */
    public void initdata() {
        HttpGetAPI.getHomePage(UserManager.getInstance().getUserId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // Any field missing from the JSON stays null in the parsed HomePage.
                HomePage homePage = gson.fromJson(responseInfo.result, new TypeToken<HomePage>() {
                }.getType());
                qiandao = homePage.getQiandao();
                // The games are kept for ChildActivity and ThemeActivity; Content.values is not a
                // column, so each game's values are stored on their own.
                DbUtil.saveOrUpdateAll(getContext(), homePage.getGames());
                for (Content game : homePage.getGames()) {
                    DbUtil.saveOrUpdateAll(getContext(), game.getValues());
                }
                // Cleared as the new posts come in, so an earlier load's posts are not kept
                // alongside them, and the banner keeps its posts until then.
                list_post.clear();
                // For each order 1 to n, where n is the number of posts, the first post whose
                // homepageorder equals that number as a string is taken. With orders "2", "1",
                // "5", the list becomes the order 1 post then the order 2 post, and "5" is dropped
                // because it is above 3. With two posts marked "1", only the first one is taken.
                for (int i = 1; i <= homePage.getPosts().size(); i++) {
                    for (int j = 0; j < homePage.getPosts().size(); j++) {
                        if (("" + i).equals(homePage.getPosts().get(j).getHomepageorder())) {
                            list_post.add(homePage.getPosts().get(j));
                            break;
                        }
                    }
                }
                // Runs only after list_post holds the whole new order.
                init(getContext());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure list_post, qiandao and the banner keep what the last successful load
                // gave them.
                ToastUtils.showShort(R.string.noNetwork);
            }
        });
    }

}

/*
 * Shows the parent's profile screen: avatar, nickname, credits, an unread-message icon and up to
 * three child cards, each of which opens BabyActivity. refreshlist either asks the server for the
 * user record, whose reply arrives in getData, or, when signed out, builds a one-entry list from
 * the current child stored in UserManager; both paths end in reflayout, which shows the cards from
 * the static list. An avatar change goes from the popup to the camera or gallery, then through
 * onActivityResult to an OSS upload reported to handler, and oss posts the new url. While the
 * fragment is resumed, a background thread checks connectivity every two seconds and posts to the
 * same handler to show or hide the no-network banner.
 */
package com.almerex.babycan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.BabyActivity;
import com.almerex.babycan.activity.CreditsActivity;
import com.almerex.babycan.activity.FavoritesActivity;
import com.almerex.babycan.activity.ForumActivity;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.activity.MessageActivity;
import com.almerex.babycan.activity.NicknameActivity;
import com.almerex.babycan.activity.NoNetWorkActivity;
import com.almerex.babycan.activity.SettingsActivity;
import com.almerex.babycan.activity.ShowActivity;
import com.almerex.babycan.async.Async_forum;
import com.almerex.babycan.async.Async_get;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.async.OnOSSData;
import com.almerex.babycan.async.SetParentavatar;
import com.almerex.babycan.base.BaseFragment;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.http.NetWorkUtils;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Children;
import com.almerex.babycan.responseBeans.Hexuecheng;
import com.almerex.babycan.utilts.FileUtils;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.OssUtil;
import com.almerex.babycan.utilts.RoundImageLoaderUtil;
import com.almerex.babycan.utilts.SPUtils;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, as the DataListener that receives server replies in getData, and
 * as the OnOSSData receiver whose onData forwards an uploaded avatar url.
 */
public class Fragment_user extends BaseFragment implements OnClickListener, OnOSSData, DataListener {
    private static LinearLayout add_baby_user;
    private static LinearLayout baby_user1;
    private static LinearLayout baby_user2;
    private static LinearLayout baby_user3;
    private static TextView birthday1;
    private static TextView birthday2;
    private static TextView birthday3;
    /**
     * Set in initView. It is used by refreshlist, clearUnRead and the network thread, which casts
     * it to Activity.
     */
    public static Context context;
    /**
     * Points at this fragment after initView and is handed to Async_get, so the user-record reply
     * lands in getData.
     */
    private static DataListener dataListener;
    private static ImageView icon1;
    private static ImageView icon2;
    private static ImageView icon3;
    /**
     * Holds the last instance whose initView ran; getInstance returns null before that.
     */
    private static Fragment_user instance;
    private static TextView name1;
    private static TextView name2;
    private static TextView name3;
    private ImageView img_user_icon;
    private LinearLayout ll_popup_justphoto;
    /**
     * Switched between icon_msg for no unread messages and xiaoxi2x when getData reports
     * hasnotification "1".
     */
    public ImageView message;
    private RelativeLayout modification;
    private RelativeLayout mycredits;
    private RelativeLayout myfavorite;
    private RelativeLayout myforum;
    private String ossurl;
    private String picturePath;
    private PopupWindow pop_justphoto;
    @ViewInject(R.id.rl_noNetWork)
    RelativeLayout rl_noNetWork;
    private TextView tv_credits;
    private TextView tv_name_user;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    private View view;
    /**
     * Copied from the user record in getData; the value "1" blocks the nickname editor in onClick.
     */
    private String nicknamecount = "0";
    /**
     * Stays false until getData has parsed a user record, so taps on the nickname row do nothing
     * before the first reply.
     */
    private boolean isok = false;


    /**
     * Static and shared by every instance; holds the children in the order the server sent them,
     * and reflayout reads at most the first three.
     */
    private static List<Children> list = new ArrayList<Children>();

    @Override
    public View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_user, null);

        context = getActivity();

        // Must be assigned before refreshlist at the end of initView, because Async_get is given
        // dataListener.
        dataListener = this;
        instance = this;


        ImageView iv_setting = (ImageView) view.findViewById(R.id.iv_setting_user);
        iv_setting.setOnClickListener(this);
        baby_user1 = (LinearLayout) view.findViewById(R.id.baby_user);
        baby_user1.setOnClickListener(this);
        baby_user2 = (LinearLayout) view.findViewById(R.id.baby2_user);
        baby_user2.setOnClickListener(this);
        baby_user3 = (LinearLayout) view.findViewById(R.id.baby3_user);
        baby_user3.setOnClickListener(this);
        add_baby_user = (LinearLayout) view.findViewById(R.id.add_baby_user);
        add_baby_user.setOnClickListener(this);
        modification = (RelativeLayout) view.findViewById(R.id.modification_user);
        modification.setOnClickListener(this);
        myforum = (RelativeLayout) view.findViewById(R.id.myforum_user);
        myforum.setOnClickListener(this);
        myfavorite = (RelativeLayout) view.findViewById(R.id.myfavorite_user);
        myfavorite.setOnClickListener(this);
        mycredits = (RelativeLayout) view.findViewById(R.id.mycredits_user);
        mycredits.setOnClickListener(this);

        message = (ImageView) view.findViewById(R.id.iv_news_user);
        message.setOnClickListener(this);

        tv_name_user = (TextView) view.findViewById(R.id.tv_name_user);

        icon1 = (ImageView) view.findViewById(R.id.img_icon1_user);

        name1 = (TextView) view.findViewById(R.id.tv_name1_user);

        birthday1 = (TextView) view.findViewById(R.id.tv_birthday1_user);

        icon2 = (ImageView) view.findViewById(R.id.img_icon2_user);

        name2 = (TextView) view.findViewById(R.id.tv_name2_user);

        birthday2 = (TextView) view.findViewById(R.id.tv_birthday2_user);

        icon3 = (ImageView) view.findViewById(R.id.img_icon3_user);

        name3 = (TextView) view.findViewById(R.id.tv_name3_user);

        birthday3 = (TextView) view.findViewById(R.id.tv_birthday3_user);

        img_user_icon = (ImageView) view.findViewById(R.id.img_headicon_user);

        img_user_icon.setOnClickListener(this);

        tv_credits = (TextView) view.findViewById(R.id.tv_credits_user);

        initpop_justphoto();


        // The @ViewInject fields rl_noNetWork and tv_title are only filled by this call, so it
        // must come before the lines that use them.
        ViewUtils.inject(this, view);
        rl_noNetWork.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NoNetWorkActivity.getIntent(context));
            }
        });
        // 初始化标题
        TitleBarUtils.initTransparentTitle(getActivity(), tv_title);

        // Runs after every view is found, because the signed-out branch calls reflayout at once.
        refreshlist();
        return view;
    }


    public static Fragment_user getInstance() {
        return instance;
    }

    /**
     * Signed in, the display is updated later, when getData receives the reply. Signed out, the
     * header is reset and list is rebuilt from the current child kept in UserManager.
     */
    public void refreshlist() {
        if (UserManager.getInstance().isLogin()) {
            // The user id and the tag 1012 go to Async_get together with the request address; this
            // fragment is the listener that receives the reply.
            new Async_get(context, dataListener, UserManager.getInstance().getUserId(), 1012).execute(
                    "http://203.0.113.1/getUser30?userid=");
        } else {
            img_user_icon.setImageResource(R.drawable.shangchuan);
            tv_name_user.setText("我");
            // Clearing first keeps children from an earlier signed-in session off the signed-out
            // screen.
            list.clear();
            Children children = new Children();
            children.setChildid(Long.valueOf(UserManager.getInstance().getCurrentchildid()));
            children.setBirthday(UserManager.getInstance().getCurrentchildbirthday());
            children.setNickname(UserManager.getInstance().getCurrentchildname());
            children.setAvatarurl(UserManager.getInstance().getCurrentchildavatarurl());
            list.add(children);
            reflayout();
        }


    }

    /**
     * Relies on switch fall-through: case 3 fills card three, then runs on into case 2 and case 1,
     * and only case 1 ends with break. With two children, case 2 fills card two and case 1 hides
     * card three, shows the add button and fills card one. A size of 0 or above 3 matches no case
     * and leaves the cards as they were.
     */
    private void reflayout() {
        Log.e("=========", list.size() + "");

        // Signed out, getData never runs, so credits and the message icon are reset here.
        if (!UserManager.getInstance().isLogin()) {
            tv_credits.setText("0");
            message.setImageResource(R.drawable.icon_msg);
        }
        switch (list.size()) {
            case 3:

                // With three children the add button is hidden, because no fourth card exists.
                add_baby_user.setVisibility(View.GONE);
                baby_user3.setVisibility(View.VISIBLE);
                name3.setText(list.get(2).getNickname());
                birthday3.setText(TimeUtiles.getagestring(list.get(2).getBirthday()));

                // The second argument is half the ImageView's layout width; every avatar on this
                // screen is loaded the same way.
                RoundImageLoaderUtil.getInstance(context, icon3.getLayoutParams().width / 2).loadImage(
                        list.get(2).getAvatarurl(), icon3);
            case 2:

                baby_user2.setVisibility(View.VISIBLE);
                name2.setText(list.get(1).getNickname());
                birthday2.setText(TimeUtiles.getagestring(list.get(1).getBirthday()));

                RoundImageLoaderUtil.getInstance(context, icon2.getLayoutParams().width / 2).loadImage(
                        list.get(1).getAvatarurl(), icon2);

            case 1:
                Log.e("==========", "11111111111111111111");
                // Reached by falling through from case 2: card three is hidden and the add button
                // shown again, which matters when the list has shrunk from three entries.
                if(list.size() == 2){
                    baby_user3.setVisibility(View.GONE);
                    add_baby_user.setVisibility(View.VISIBLE);
                }
                // With one child both extra cards are hidden, undoing any earlier three- or
                // two-child layout.
                if(list.size() == 1){
                    baby_user3.setVisibility(View.GONE);
                    add_baby_user.setVisibility(View.VISIBLE);
                    baby_user2.setVisibility(View.GONE);
                }
                name1.setText(list.get(0).getNickname());

                birthday1.setText(TimeUtiles.getagestring(list.get(0).getBirthday()));

                RoundImageLoaderUtil.getInstance(context, icon1.getLayoutParams().width / 2).loadImage(
                        list.get(0).getAvatarurl(), icon1);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_user:
                MobclickAgent.onEvent(context, "onclickSetting");
                Intent intent_modification = new Intent(getActivity(), SettingsActivity.class);

                getActivity().startActivity(intent_modification);
                break;
            case R.id.iv_news_user:
                MobclickAgent.onEvent(context, "notificationCenter");
                // loginstatus returns true when it has just opened the login screen, so the
                // negated check runs the action only for signed-in users.
                if (!loginstatus()) {

                    // A nonzero "isRead" value triggers clearUnRead on the server; the local icon
                    // is reset below either way.
                    if (SPUtils.getInt("isRead", 0) != 0) {
                        clearUnRead();
                    }
                    Intent intent_message = new Intent(getActivity(), MessageActivity.class);
                    getActivity().startActivity(intent_message);
                    message.setImageResource(R.drawable.icon_msg);
                }
                break;
            case R.id.img_headicon_user:
                if (!loginstatus()) {
                    ll_popup_justphoto.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            R.anim.activity_translate_in));
                    // Shown at the bottom of the fragment's root view, after starting the slide-in
                    // animation on its inner layout.
                    pop_justphoto.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }

                break;

            // The child cards do not check login; when signed out, list holds the single child
            // built in refreshlist.
            case R.id.baby_user:
                // A single child is passed with isone "yes", and every other case with an empty
                // string.
                if (list.size() == 1) {
                    tobaby(list.get(0), "yes");
                } else {
                    tobaby(list.get(0), "");
                }
                break;
            case R.id.baby2_user:
                tobaby(list.get(1), "");
                break;
            case R.id.baby3_user:
                tobaby(list.get(2), "");
                break;
            case R.id.add_baby_user:
                MobclickAgent.onEvent(getActivity(), "addChild");
                if (!loginstatus()) {
                    // A null child sends BabyActivity the add case; the Bundle still carries the
                    // "child" key with a null value.
                    tobaby(null, "");
                }
                break;
            case R.id.modification_user:
                // Needs a signed-in user and a parsed user record; nicknamecount "1" means the
                // single nickname change has been used.
                if (!loginstatus() && isok) {
                    if ("1".equals(nicknamecount)) {
                        ToastUtils.showShort("您已经使用过修改昵称的机会啦");
                    } else {
                        startActivity(new Intent(getActivity(), NicknameActivity.class).putExtra("nickname",
                                "modification"));
                    }
                }

                break;
            case R.id.myforum_user:
                if (!loginstatus()) {
                    MobclickAgent.onEvent(context, "MyPostViewCount");
                    Intent intent_myforum = new Intent(getActivity(), ForumActivity.class);
                    getActivity().startActivity(intent_myforum);
                }
                break;
            case R.id.myfavorite_user:
                if (!loginstatus()) {
                    MobclickAgent.onEvent(context, "MyFavViewCount");
                    Intent intent_myfavorite = new Intent(getActivity(), FavoritesActivity.class);
                    getActivity().startActivity(intent_myfavorite);
                }
                break;
            case R.id.mycredits_user:
                if (!loginstatus()) {
                    MobclickAgent.onEvent(context, "MyScoreViewCount");
                    Intent intent_mycredits = new Intent(getActivity(), CreditsActivity.class);
                    getActivity().startActivity(intent_mycredits);
                }
                break;
        }
    }

    /**
     * On a "success" reply, UserManager.isRead is given ShowActivity's handler; any request
     * failure only shows the no-network toast.
     */
    public void clearUnRead() {
        HttpPostAPI.markNotifo(UserManager.getInstance().getUserId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if ("success".equals(responseInfo.result)) {
                    UserManager.getInstance().isRead(context, ShowActivity.getInstance().handler);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showShort(R.string.noNetwork);
            }
        });
    }

    /**
     * Opens LoginActivity as a side effect when signed out, tagged "user", and reports that with
     * true.
     */
    boolean loginstatus() {
        boolean loginstat = false;
        if (!UserManager.getInstance().isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("login", "user"));
            loginstat = true;
        }
        return loginstat;
    }

    /**
     * children may be null when adding. isone tells BabyActivity whether this is the only child.
     */
    void tobaby(Children children, String isone) {
        Intent intent_baby = new Intent(getActivity(), BabyActivity.class);
        intent_baby.putExtra("isone", isone);

        Bundle bundle = new Bundle();
        bundle.putSerializable("child", children);
        intent_baby.putExtras(bundle);

        getActivity().startActivity(intent_baby);
    }

    /**
     * 修改头像的弹窗
     */
    public void initpop_justphoto() {
        // A background drawable is set together with focusable and outside-touchable, so that a
        // tap outside the popup or the back key dismisses it.
        pop_justphoto = new PopupWindow(getActivity());
        View view_justphoto = getActivity().getLayoutInflater().inflate(R.layout.item_pop_justphoto, null);
        ll_popup_justphoto = (LinearLayout) view_justphoto.findViewById(R.id.ll_popup_justphoto);

        pop_justphoto.setWidth(LayoutParams.MATCH_PARENT);
        pop_justphoto.setHeight(LayoutParams.WRAP_CONTENT);
        pop_justphoto.setBackgroundDrawable(new BitmapDrawable());
        pop_justphoto.setFocusable(true);
        pop_justphoto.setOutsideTouchable(true);
        pop_justphoto.setContentView(view_justphoto);

        RelativeLayout parent_photo = (RelativeLayout) view_justphoto.findViewById(R.id.parent_justphoto);
        Button bt_photo = (Button) view_justphoto.findViewById(R.id.item_popup_justphoto_photo);
        Button bt_select = (Button) view_justphoto.findViewById(R.id.item_popup_justphoto_select);
        Button bt_cancel = (Button) view_justphoto.findViewById(R.id.item_popup_justphoto_cancel);

        // Tapping the area around the buttons dismisses the popup just as cancel does.
        parent_photo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                pop_justphoto.dismiss();
            }
        });
        // 拍照
        bt_photo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                photo();
                pop_justphoto.dismiss();
                ll_popup_justphoto.clearAnimation();
            }
        });
        // 从相册选一张图片
        bt_select.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 2 matches the gallery branch in onActivityResult.
                startActivityForResult(intent, 2);
                getActivity().overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop_justphoto.dismiss();
                ll_popup_justphoto.clearAnimation();
            }
        });
        bt_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                pop_justphoto.dismiss();
                ll_popup_justphoto.clearAnimation();
            }
        });
    }

    /**
     * No output file is given, so the camera returns a small bitmap in the "data" extra, which
     * request code 1 in onActivityResult reads.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, 1);
    }

    /**
     * Posts the user id and the new avatar url with tag 1008. getData treats the reply
     * "success_userava" as success and reloads the profile.
     */
    public void oss(String url) {
        Map map = new HashMap();
        map.put("userid", UserManager.getInstance().getUserId());
        map.put("useravatarurl", url);
        new Async_forum(getActivity(), this, map, 1008).execute("http://203.0.113.1/setparentavatar36");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照
            case 1:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    // The file name is the current millisecond time plus ".jpg" inside the
                    // CACHE_IMG directory, so successive photos do not overwrite each other.
                    picturePath = FileUtils.getFilePath("CACHE_IMG") + "/" + System.currentTimeMillis() + ".jpg";
                    Bitmap image = (Bitmap) data.getExtras().get("data");// 获取图片
                    try {
                        FileOutputStream out = new FileOutputStream(picturePath);
                        // The thumbnail is written at JPEG quality 100 before upload; an
                        // IOException is only printed.
                        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // OssUtil reports back through handler with 2000 and the url, or with 2002.
                    OssUtil.ossPhotoOrVideo(handler, picturePath);
                }
                break;
            // 相册
            case 2:
                if (resultCode == Activity.RESULT_OK && null != data) {

                    Uri selectedImage = data.getData();
                    // The DATA column gives the file path that OssUtil needs, so the picked
                    // content Uri is resolved through the content resolver.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null,
                            null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    OssUtil.ossPhotoOrVideo(handler, picturePath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created on the thread that builds the fragment, so the network thread changes the banner by
     * posting 100 or 101 here instead of touching views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 上传成功，返回图片地址
                case 2000:
                    // msg.obj carries the uploaded file's url, which is kept in ossurl and sent to
                    // the server by oss.
                    ossurl = (String) msg.obj;
                    oss(ossurl);
                    LoadingDailog.dismiss();
                    break;

                // 上传失败
                case 2002:
                    ToastUtils.showLong("上传失败,请重试");
                    LoadingDailog.dismiss();
                    break;
                // 100 and 101 come from the network watcher started in onResume: connected and
                // disconnected.
                case 100:
                    rl_noNetWork.setVisibility(View.GONE);
                    break;
                case 101:
                    rl_noNetWork.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    @Override
    public void onData(String path) {

        Log.e("===String=path==", "============" + path);
        Map map = new HashMap();
        map.put("userid", UserManager.getInstance().getUserId());
        map.put("useravatarurl", path);
        new SetParentavatar(getActivity(), this, map);
    }

    @Override
    public void getData(String response) {
        if ("success_userava".equals(response)) {
            ToastUtils.showShort("头像修改成功");
            refreshlist();
        } else {
            Gson gson = new Gson();
            Hexuecheng hexuecheng = gson.fromJson(response, new TypeToken<Hexuecheng>() {
            }.getType());
            LogUtils.i("head url==" + hexuecheng.getUser().getAvatarurl());
            // An empty avatar url keeps whatever image is already shown.
            if (!TextUtils.isEmpty(hexuecheng.getUser().getAvatarurl())) {
                RoundImageLoaderUtil.getInstance(getActivity(), img_user_icon.getLayoutParams().width / 2).loadImage(
                        hexuecheng.getUser().getAvatarurl(), img_user_icon);
            }
            if (UserManager.getInstance().isLogin()) {
                // The score is only shown while signed in; a signed-out reply leaves the credits
                // text alone.
                tv_credits.setText(hexuecheng.getUser().getScore());
            }
            tv_name_user.setText(hexuecheng.getUser().getNickname());
            nicknamecount = hexuecheng.getUser().getNicknamecount();
            isok = true;
            String hasnotification = hexuecheng.getNotification().getHasnotification();

            // Only sets the unread icon; it is cleared back to icon_msg by the message click or by
            // a signed-out reflayout.
            if ("1".equals(hasnotification)) {
                message.setImageResource(R.drawable.xiaoxi2x);
            }

            // Rebuilt from scratch, so children removed on the server disappear from the cards.
            list.clear();

            for (int i = 0; i < hexuecheng.getChildren().size(); i++) {
                list.add(hexuecheng.getChildren().get(i));

                // The selected id is a string and is compared with childid + "": a childid of 42
                // matches "42". The matching child's avatar, nickname and birthday are stored in
                // SPUtils.
                if (hexuecheng.getUser().getCurrent_selected_childid().equals(hexuecheng.getChildren().get(i).getChildid() + "")) {
                    SPUtils.putString("currentchildavatarurl", hexuecheng.getChildren().get(i).getAvatarurl());
                    SPUtils.putString("currentchildnickname", hexuecheng.getChildren().get(i).getNickname());
                    SPUtils.putString("currentchildbirthday", hexuecheng.getChildren().get(i).getBirthday());
                }
            }
            // The whole list is saved to the local database before the layout is refreshed.
            DbUtil.saveOrUpdateAll(context, list);

            UserManager.getInstance().setCurrentchildid(hexuecheng.getUser().getCurrent_selected_childid());

            // The home tab is refreshed only if it has been created, since getInstance can be
            // null.
            if (Fragment_home.getInstance() != null) {
                Fragment_home.getInstance().refresh();
            }
            reflayout();
        }
    }

    /**
     * Stays true until onDestroy; every watcher loop checks it.
     */
    private boolean isNtWork = true;
    /** the thread that checks the network while the tab is shown; onPause ends it */
    private volatile Thread netWatcher;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new thread. The loop checks that netWatcher is still itself, so
        // once onPause clears it, or a later onResume replaces it, the old thread stops after its
        // current two-second sleep.
        netWatcher = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isNtWork && netWatcher == Thread.currentThread()) {
                    try {
                        Thread.sleep(2000);
                        // Runs on the watcher thread; the result reaches the UI only through
                        // handler.
                        boolean networkConn = NetWorkUtils.isConnectInternet((Activity) context);
                        if (!networkConn) {
                            handler.sendEmptyMessage(101);
                        } else {
                            handler.sendEmptyMessage(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        netWatcher.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Does not interrupt the thread; clearing the field makes the loop stop at its next check.
        netWatcher = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any watcher still running, even one whose netWatcher field was reassigned.
        isNtWork = false;
    }
}

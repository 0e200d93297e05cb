/*
 * A registration screen that collects a baby's nickname, gender, birthday and an optional head
 * picture, then asks the server to create the user and child. The camera or gallery result sets
 * imagePath and shows a compressed preview. The start button checks the input, then uploads the
 * picture through OssUtil with this activity's handler, whose message 2003 carries the remote URL
 * and calls callBackOSS; with no picture, callBackOSS runs at once. callBackOSS builds the request
 * map and picks one of three requests. getData then opens ShowActivity on "success".
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almerex.babycan.R;
import com.almerex.babycan.async.CreateUserandChild;
import com.almerex.babycan.async.CreateUserandChild2;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.BitmapUtil;
import com.almerex.babycan.utilts.FileUtils;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.OssUtil;
import com.almerex.babycan.utilts.ParmsUtil;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.almerex.babycan.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**布局控件*/
    private Button btn_start;
    /**
     * Gender picker icons; clicking them sets gender_baby and ischoose and swaps both icons and
     * both label colours.
     */
    private ImageView img_head,iv_wangzi_reg,iv_gongzhu_reg;
    private TextView tv_time, tv_old, tv_wangzi_reg, tv_gongzhu_reg, tv_clear;
    //已有登录按钮
    private LinearLayout time_chooser, ll_yiyoudenglu;
    private LinearLayout linearLayout;
    private ClearEditText babynick;
    private Bitmap bit_headicon;
    /**上传图片跳转popwindow*/
    private PopupWindow pop_photo, pop_justphoto;
    /**
     * The root view inflated in onCreate, kept so both popups can be shown anchored to the bottom
     * of the whole screen.
     */
    private View prent;
    /**
     * Inner layouts of the two popups; they are animated when a popup is shown and their animation
     * is cleared when it is dismissed.
     */
    private LinearLayout ll_popup_photo, ll_popup_justphoto;
    /**上传到阿里的路径*/
    private String picturePath = "";// 本地图片路径
    /**
     * Stays "" unless an upload reports back with message 2003; callBackOSS sends it as
     * childavatar either way.
     */
    private String url_headicon = "";// oss图片路径
    //判断是否第三方
    private boolean isnewuser = false;

    //第三方跳转设置
    private String id3th, name3th, icon3th, type3th;
    //是否选择过性别
    private boolean ischoose =false;
    //跳转宝宝信息界面设置的基本信息
    private String name_baby,birthday_baby,gender_baby;
    //待上传的本地图片路径
    private String imagePath = "";
    //获得拍照的本地路径
    private String carma_url="";
    /**
     * Static reference to the current instance, set in onCreate and cleared in onDestroy.
     */
    static RegisterActivity registerActivity;

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until that call has run.
     */
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * 消息机制
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles the messages posted during the upload that onClick starts, since onClick
            // passes this handler to OssUtil.ossPhotoOrVideo.
            switch (msg.what) {
                //上传成功
                case 2000:
                    //上传头像统计
                    MobclickAgent.onEvent(RegisterActivity.this, "uploadedBabyHead");
                    // Only records an analytics event; registration goes on when message 2003
                    // arrives, not here.
                    break;
                //上传失败
                case 2002:
                    ToastUtils.showLong("上传失败,请重试");
                    // Ends the flow with the loading dialog hidden; imagePath is still set, so
                    // pressing start again retries the upload.
                    LoadingDailog.dismiss();

                    break;
                //返回头像地址
                case 2003:
                    // Must be stored before callBackOSS, which reads url_headicon into the request
                    // map.
                    url_headicon = (String)msg.obj;
                    callBackOSS();
                    break;
            }
        }
    };
    //是否已选择头像
    private boolean hasava = false;

    /**
     * Field initialisers give today's date as the default birthday; y, m and d then hold the
     * chosen date and are replaced by the date picker's result.
     */
    Calendar calendar = Calendar.getInstance();

    int y = calendar.get(Calendar.YEAR); //获取Calendar对象中的年

    /**
     * Calendar.MONTH is zero-based, so +1 gives 1 to 12; March comes back as 2 and is stored as 3.
     */
    int m = calendar.get(Calendar.MONTH)+1;//获取Calendar对象中的月

    int d = calendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand rather than by layout id so the root view can be kept in prent.
        prent = getLayoutInflater().inflate(R.layout.activity_register, null);
        setContentView(prent);
        registerActivity = this;
        // Injection has to come before TitleBarUtils, which uses tv_title.
        ViewUtils.inject(this);
        TitleBarUtils.initTransparentTitle(this,tv_title);
        // Runs before the intent check because the third-party branch hides ll_yiyoudenglu, which
        // initview looks up.
        initview();
        Intent intent = getIntent();
        if (intent != null) {
            // Calling equals on the literal keeps a missing "reg" extra from throwing. The four
            // values read here are sent only in callBackOSS's third-party branch.
            if("isnewuser".equals(intent.getStringExtra("reg"))){
                isnewuser = true;
                id3th = intent.getStringExtra("id");
                name3th= intent.getStringExtra("name");
                icon3th= intent.getStringExtra("icon");
                type3th= intent.getStringExtra("type");
                // Users who arrive through third-party sign-in do not get the entry that leads to
                // the existing-login screen.
                ll_yiyoudenglu.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void initview() {
        ll_yiyoudenglu = (LinearLayout) findViewById(R.id.ll_yiyoudenglu);
        ll_yiyoudenglu.setOnClickListener(this);
        tv_wangzi_reg = (TextView) findViewById(R.id.tv_wangzi_reg);
        tv_gongzhu_reg = (TextView) findViewById(R.id.tv_gongzhu_reg);
        babynick = (ClearEditText) findViewById(R.id.et_babynick);
        btn_start = (Button) findViewById(R.id.btn_start_register);
        btn_start.setOnClickListener(this);
        img_head = (ImageView) findViewById(R.id.img_headicon_register);
        img_head.setOnClickListener(this);
        tv_old = (TextView) findViewById(R.id.tv_toload);
        tv_old.setOnClickListener(this);
        iv_wangzi_reg= (ImageView) findViewById(R.id.iv_wangzi_reg);
        iv_wangzi_reg.setOnClickListener(this);
        iv_gongzhu_reg= (ImageView) findViewById(R.id.iv_gongzhu_reg);
        iv_gongzhu_reg.setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.ll_all_reg);
        linearLayout.setOnClickListener(this);
        // Focusing the container takes focus away from the nickname field. Returning false leaves
        // the touch unconsumed, so the container's onClick still runs and hides the keyboard.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayout.setFocusable(true);
                linearLayout.setFocusableInTouchMode(true);
                linearLayout.requestFocus();
                return false;
            }
        });
        tv_time = (TextView) findViewById(R.id.tv_time_register);
        // No zero padding, so month 3 and day 5 show as "3" and "5". This text is what callBackOSS
        // sends as childbirthday.
        tv_time.setText(y + "-" + m + "-" + d);
        time_chooser = (LinearLayout) findViewById(R.id.time_chooser);
        time_chooser.setOnClickListener(this);
        //初始化弹出窗口
        initpop_justphoto();
        initpop_change();
    }

    /**
     * Builds the popup that offers taking a photo, picking from the gallery or cancelling.
     */
    public void initpop_justphoto() {
        {
            //弹出窗口初始化
            pop_justphoto = new PopupWindow(this);
            View view_justphoto = getLayoutInflater().inflate(R.layout.item_pop_justphoto, null);
            ll_popup_justphoto = (LinearLayout) view_justphoto.findViewById(R.id.ll_popup_justphoto);
            pop_justphoto.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
            pop_justphoto.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // A non-null background together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            pop_justphoto.setBackgroundDrawable(new BitmapDrawable());
            pop_justphoto.setFocusable(true);
            pop_justphoto.setOutsideTouchable(true);
            pop_justphoto.setContentView(view_justphoto);
            RelativeLayout parent_photo = (RelativeLayout) view_justphoto.findViewById(R.id.parent_justphoto);
            Button bt_photo = (Button) view_justphoto.findViewById(R.id.item_popup_justphoto_photo);
            Button bt_select = (Button) view_justphoto.findViewById(R.id.item_popup_justphoto_select);
            Button bt_cancel = (Button) view_justphoto.findViewById(R.id.item_popup_justphoto_cancel);
            //点击空白处关闭
            parent_photo.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    pop_justphoto.dismiss();
                }
            });
            //点击拍照
            bt_photo.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // photo() stores the capture path in carma_url; onActivityResult reads it back
                    // for request code 5.
                    photo();
                    pop_justphoto.dismiss();
                    ll_popup_justphoto.clearAnimation();
                }
            });
            //点击从相册选取按钮
            bt_select.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 is answered by the gallery branch of onActivityResult.
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                    pop_justphoto.dismiss();
                    ll_popup_justphoto.clearAnimation();
                }
            });
            //点击取消按钮
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    pop_justphoto.dismiss();
                    ll_popup_justphoto.clearAnimation();
                }
            });
        }

    }

    //跳入拍照
    public void photo() {
       // The camera branch of onActivityResult does not read the returned intent, so this stored
       // path is its only source for the image file.
       carma_url = FileUtils.capturePicture(RegisterActivity.this);
     }

    // 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 2 is the gallery, 5 is the camera and 1000 is the date picker. A
        // cancelled gallery or camera result leaves the previous picture untouched.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK && null != data) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Turns the content Uri into a file path through the DATA column, using the
                    // first row.
                    Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);// 本地路径
                    cursor.close();
                    imagePath = picturePath;
                    // The file is read, decoded, compressed by BitmapUtil.comp and decoded again
                    // just for the preview; the upload later uses imagePath, the original file.
                    byte [] b1=BitmapUtil.getBytes(imagePath);
                    byte [] b= BitmapUtil.comp(BitmapFactory.decodeByteArray (b1, 0,b1.length));
                    img_head.setImageBitmap(BitmapFactory.decodeByteArray (b, 0,b.length));
                    // hasava makes the next head click open the change/delete popup instead of the
                    // picker.
                    hasava = true;
                }
                break;
            //case 5为系统相机拍照返回
            case 5:
                if (resultCode == RESULT_OK) {
                    // The path comes from carma_url, set by photo() before the camera started.
                    imagePath = carma_url;
                    byte [] b1=BitmapUtil.getBytes(imagePath);
                    byte [] b= BitmapUtil.comp(BitmapFactory.decodeByteArray (b1, 0,b1.length));
                    img_head.setImageBitmap(BitmapFactory.decodeByteArray (b, 0,b.length));
                    hasava = true;
                }
                break;
            //时间刷新的回调
            case 1000:
                if (data != null){
                    // The picker returns strings; Integer.parseInt throws on a missing or
                    // non-numeric value.
                    y = Integer.parseInt(data.getStringExtra("year"));
                    m = Integer.parseInt(data.getStringExtra("month"));
                    d = Integer.parseInt(data.getStringExtra("day"));
                    tv_time.setText(y + "-" + m + "-" + d);
                }

                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // All clickable views registered in initview share this one listener and are told apart by
        // id.
        switch (v.getId()){
            //点击空白处隐藏键盘
            case R.id.ll_all_reg:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                break;
            //宝宝头像点击弹出框
            case R.id.img_headicon_register:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                // With a picture chosen, the click offers change or delete; without one, it goes
                // straight to camera or gallery.
                if (hasava) {
                    ll_popup_photo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
                    pop_photo.showAtLocation(prent, Gravity.BOTTOM, 0, 0);
                }else {
                    ll_popup_justphoto.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
                    pop_justphoto.showAtLocation(prent, Gravity.BOTTOM, 0, 0);

                }
                break;
            //时间选择器
            case R.id.time_chooser:
                // Passes the current y, m and d so the picker starts at the shown date; the answer
                // comes back under request code 1000.
                Intent intent_date = new Intent(this, DatepickerActivity.class);
                Bundle bundle_time = new Bundle();
                bundle_time.putInt("y",y);
                bundle_time.putInt("m",m);
                bundle_time.putInt("d",d);
                intent_date.putExtras(bundle_time);
                startActivityForResult(intent_date,1000);
                break;
            //宝宝性别选择
            case R.id.iv_wangzi_reg:
                ischoose = true;
                // gender_baby is sent under the key "gendar"; it stays null until one of the two
                // icons is clicked.
                gender_baby = "Male";
                tv_gongzhu_reg.setTextColor(getResources().getColor(R.color.weixuanzi));
                tv_wangzi_reg.setTextColor(getResources().getColor(R.color.back_main));
                //设置点击变化的图标
                iv_wangzi_reg.setImageResource(R.drawable.baobaoxinxiwangzix);
                iv_gongzhu_reg.setImageResource(R.drawable.baobaoxinxizhongzhu);
                break;
            case R.id.iv_gongzhu_reg:
                ischoose = true;
                gender_baby = "Female";
                tv_gongzhu_reg.setTextColor(getResources().getColor(R.color.red));
                tv_wangzi_reg.setTextColor(getResources().getColor(R.color.weixuanzi));
                //设置点击变化的图标
                iv_wangzi_reg.setImageResource(R.drawable.baobaoxinxiwangzi);
                iv_gongzhu_reg.setImageResource(R.drawable.baobaoxinxizhongzhux);
                break;
            //开始按钮点击事件
            case R.id.btn_start_register:
                // Checks run in order: empty nickname, then gender, then length 2 to 12, then
                // ParmsUtil.checknickname. A one-character nickname with a gender chosen gets the
                // "too short" message. Length counts Java chars.
                if (!ischoose||TextUtils.isEmpty(babynick.getText()) ){
                    if(TextUtils.isEmpty(babynick.getText()))
                        ToastUtils.showShort("宝宝昵称不能为空");
                    else {
                        ToastUtils.showShort("请选择宝宝的性别");
                    }
                }
                else if (babynick.getText().toString().length()>12){
                    ToastUtils.showShort("不能超过12个字哦");
                }else if (babynick.getText().toString().length()<2){
                    ToastUtils.showShort("不能少于2个字哦");
                }else{
                    //校验昵称字符
                    if(!ParmsUtil.checknickname(babynick.getText().toString())){
                        ToastUtils.showShort("昵称含有非法字符，请重新设置");
                    }else{
                        // With a picture, the loading dialog shows and callBackOSS runs later from
                        // message 2003; without one, it runs now with url_headicon as it stands.
                        if(!"".equals(imagePath)){
                            LoadingDailog.show(RegisterActivity.this, "", false);
                            OssUtil.ossPhotoOrVideo(handler, imagePath);
                        }else
                            callBackOSS();

                    }
                }
                break;
            //跳入登录
            case R.id.tv_toload:
                //统计
                MobclickAgent.onEvent(this, "loginViewCount");

                // The extra login="reg" marks this screen as where the login screen was opened
                // from.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login","reg");
                startActivity(intent);
                break;
        }

    }
    //oss回调,服务器交互生成宝宝
    public void callBackOSS() {
        Log.e("==jingjing==","isnewuser"+isnewuser);
        // Checks the nickname again because this method is also reached from the handler after an
        // upload.
        if ("".equals(babynick.getText().toString()))
            Toast.makeText(RegisterActivity.this, "宝宝昵称不能为空", Toast.LENGTH_SHORT).show();
        else {
            // Shows the loading dialog again; on the upload path it is already showing, and
            // getData dismisses it.
            LoadingDailog.show(RegisterActivity.this, "正在加载数据", false);
            //传递宝宝基本信息数据
            name_baby = babynick.getText().toString();
            birthday_baby = tv_time.getText().toString();
            // Fields shared by all three requests; the branches below add only the keys their
            // request needs.
            Map<String,String> map = new HashMap<>();
            map.put("childnickname",name_baby);
            map.put("childbirthday",birthday_baby);
            map.put("gendar",gender_baby);
            map.put("childavatar",url_headicon);
            //判断是否第三方跳转过来的
            if(isnewuser){
                map.put("type",type3th);
                map.put("thirdpartyid",id3th);
                map.put("useravatar",icon3th);
                map.put("usernickname",name3th);
                CreateUserandChild2 createUserandChild2 = new CreateUserandChild2(RegisterActivity.this, RegisterActivity.this,map);
                // 调用excute方法,把url传进去
                createUserandChild2.execute("https://203.0.113.1/createuserandchild36");
            }else{
                //获取本地用户id
                String userid = UserManager.getInstance().getUserId();
                // An empty local user id means no account exists yet, so the user is created along
                // with the child.
                if("".equals(userid)){
                    Log.e("==========","======CreateUserandChild======"+name_baby+"===="+birthday_baby+"===="+gender_baby+"====="+url_headicon);
                    CreateUserandChild childRequest = new CreateUserandChild(RegisterActivity.this, RegisterActivity.this,map);
                    // 调用excute方法,把url传进去
                    childRequest.execute("https://203.0.113.1/createuserandchild36");
                }else{
                    map.put("userid",userid);
                    CreateUserandChild newchild = new CreateUserandChild(RegisterActivity.this, RegisterActivity.this,map);
                    newchild.execute("https://203.0.113.1/createchild36");
                }

            }
        }
    }

    @Override
    public void getData(String result) {
        // The dialog is dismissed for every result, but only "success" leaves the screen; any
        // other result keeps the entered data for another try.
        LoadingDailog.dismiss();
        switch (result){
            case "success":
                Intent intent = new Intent(this,ShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("babynick", name_baby);
                bundle.putString("birthday",birthday_baby);
                intent.putExtras(bundle);
                // Finishes the login screen if one is still alive, so going back from ShowActivity
                // does not return there.
                if(LoginActivity.loginActivity!=null){
                    LoginActivity.loginActivity.finish();
                }
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Builds the popup shown once a picture is chosen: change it, go back to the default, or
     * cancel.
     */
    public void initpop_change() {
        {
            //弹出窗口初始化
            pop_photo = new PopupWindow(this);
            View view_photo = getLayoutInflater().inflate(R.layout.item_popu_photo, null);
            ll_popup_photo = (LinearLayout) view_photo.findViewById(R.id.ll_popup_photo);
            pop_photo.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
            pop_photo.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            pop_photo.setBackgroundDrawable(new BitmapDrawable());
            pop_photo.setFocusable(true);
            pop_photo.setOutsideTouchable(true);
            pop_photo.setContentView(view_photo);
            RelativeLayout parent_photo = (RelativeLayout) view_photo.findViewById(R.id.parent_photo);
            Button bt_change = (Button) view_photo.findViewById(R.id.item_popup_photo_change);
            Button bt_delete = (Button) view_photo.findViewById(R.id.item_popup_photo_delete);
            Button bt_cancel = (Button) view_photo.findViewById(R.id.item_popup_photo_cancel);
            //点击空白处关闭
            parent_photo.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    pop_photo.dismiss();
                }
            });
            //点击更换头像按钮
            bt_change.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // Change swaps this popup for the camera/gallery popup anchored the same way.
                    ll_popup_justphoto.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.activity_translate_in));
                    pop_justphoto.showAtLocation(prent, Gravity.BOTTOM, 0, 0);
                    pop_photo.dismiss();
                    ll_popup_photo.clearAnimation();
                }
            });
            //点击恢复默认按钮
            bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // Clearing imagePath makes start skip the upload, and hasava false makes the
                    // next head click open the picker popup.
                    imagePath = "";
                    hasava = false;
                    img_head.setImageResource(R.drawable.shangchuan);
                    pop_photo.dismiss();
                    ll_popup_photo.clearAnimation();
                }
            });

            //点击取消按钮
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    pop_photo.dismiss();
                    ll_popup_photo.clearAnimation();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept only while this screen lives, so a closed screen is not held.
        if (registerActivity == this) {
            registerActivity = null;
        }
    }
}

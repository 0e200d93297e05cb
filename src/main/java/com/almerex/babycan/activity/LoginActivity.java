/*
 * Login screen that signs in either by phone and password or through QQ, WeChat or Weibo via
 * ShareSDK. Both routes start an async task, Login_Async or ThirdpartyLogin, that reports a result
 * code back through getData. getData routes it to the main screen, a registration screen, a
 * new-user prompt, or a dialog asking how to sync data with an existing account. The type field
 * remembers which third-party platform was last tapped; onComplete reads it to build the request
 * and pick the analytics event, and the new-user prompt forwards it. A static field exposes the
 * live instance while it exists.
 */
package com.almerex.babycan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almerex.babycan.R;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.async.Login_Async;
import com.almerex.babycan.async.ThirdpartyLogin;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.MessageDialog;
import com.almerex.babycan.utilts.ParmsUtil;
import com.almerex.babycan.utilts.SPUtils;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.almerex.babycan.utilts.Util;
import com.almerex.babycan.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener, DataListener, PlatformActionListener, Handler.Callback {


    private Context mycontext;
    private ImageView img_clear_phone;

    private ImageView img_clear_password;

    /**
     * Set in onCreate and cleared in onDestroy only when it still points at the instance being
     * destroyed.
     */
    static  LoginActivity loginActivity;

    /**
     * Filled by onComplete from the platform profile and later forwarded to NicknameActivity when
     * the server answers "isnewuser".
     */
    private String icon, id, name;
    private TextView tv_reg;
    private TextView tv_findkey;
    private Button btn_login;
    private RelativeLayout tv_back;

    private RelativeLayout ll_qq;
    private RelativeLayout ll_weix;
    private RelativeLayout ll_xinl;


    private ClearEditText et_password;

    private ClearEditText et_phone;

    private String phone;

    private String userid;

    private String password;

    private LinearLayout linearLayout;


    private ProgressDialog dialog;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * Set to "qq", "wechat" or "weibo" when a third-party button is tapped; stays "" for phone
     * login.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        loginActivity = this;
        mycontext = this;
        // Injection must come before initTransparentTitle, since it is what fills tv_title.
        ViewUtils.inject(this);
        TitleBarUtils.initTransparentTitle(this,tv_title);
        initview();

        String login=getIntent().getStringExtra("login");
        // A caller passing "reg" through getIntent hides the register link.
        if("reg".equals(login)){
            tv_reg.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the launch intent with the "login" extra that onCreate checks.
     */
    public static Intent getIntent(Context mContext,String login){
        Intent intent=new Intent(mContext,LoginActivity.class);
        intent.putExtra("login",login);
        return intent;
    }

    @Override
    public void initview() {

        tv_back = (RelativeLayout) findViewById(R.id.tv_back_load);
        tv_back.setOnClickListener(this);

        tv_reg = (TextView) findViewById(R.id.tv_registe_load);
        tv_reg.setOnClickListener(this);

        tv_findkey = (TextView) findViewById(R.id.tv_find_load);
        tv_findkey.setOnClickListener(this);


        btn_login = (Button) findViewById(R.id.btn_login_load);
        btn_login.setOnClickListener(this);

        img_clear_password = (ImageView) findViewById(R.id.img_clear_password_login);
        img_clear_password.setOnClickListener(this);

        et_phone = (ClearEditText) findViewById(R.id.et_ph_load);
        et_password = (ClearEditText) findViewById(R.id.et_paw_load);


        ll_qq = (RelativeLayout) findViewById(R.id.ll_qq_login);
        ll_qq.setOnClickListener(this);
        ll_weix = (RelativeLayout) findViewById(R.id.ll_weix_login);
        ll_weix.setOnClickListener(this);
        ll_xinl = (RelativeLayout) findViewById(R.id.ll_xinl_login);
        ll_xinl.setOnClickListener(this);


        linearLayout = (LinearLayout) findViewById(R.id.ll_all_login);
        linearLayout.setOnClickListener(this);
        // Grabs focus for the container so the edit fields lose it. Returning false lets the click
        // still reach onClick, which hides the keyboard.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayout.setFocusable(true);
                linearLayout.setFocusableInTouchMode(true);
                linearLayout.requestFocus();
                return false;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.load, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //点击其他地方隐藏键盘
            case R.id.ll_all_login:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.tv_back_load:
                  finish();
                  break;
              case R.id.tv_registe_load:
                  MobclickAgent.onEvent(mycontext,"registerViewCount");
                  Intent intent = new Intent(this, Reg2Activity.class);
                  startActivity(intent);
                  break;
              case R.id.btn_login_load:
                  // Checks run in three layers: at least one field filled, then the phone both
                  // valid and non-empty, then the password. Example: empty phone with a filled
                  // password passes the first test, fails the second, and the else-if reports
                  // missing information rather than a bad format.
                  if (!TextUtils.isEmpty(et_phone.getText()) || !TextUtils.isEmpty(et_password.getText())){
                      if (ParmsUtil.checkPhone_2(et_phone.getText().toString().trim()) && !TextUtils.isEmpty(et_phone.getText())) {
                          if (!TextUtils.isEmpty(et_password.getText())) {
                              phone = et_phone.getText().toString().trim();
                              password = et_password.getText().toString();
                              userid=UserManager.getInstance().getUserId();
                              Map<String, Object> map = new HashMap<String, Object>();
                              // The stored user id is sent only when it is non-empty.
                              if (!"".equals(userid)){
                                  map.put("userid",userid);
                              }

                              map.put("phone", phone);
                              map.put("password", password);

                              // loginType is 1 when no user id is stored and 0 otherwise;
                              // Login_Async receives it. Both branches show the same loading
                              // dialog.
                              int loginType;
                              String url = "https://203.0.113.10/login36";
                              if ("".equals(UserManager.getInstance().getUserId())){
                                  loginType=1;
                                  LoadingDailog.show(this,"登录中",false);
                              }else {
                                  loginType=0;
                                  LoadingDailog.show(this,"登录中",false);
                              }
                              Login_Async login_async = new Login_Async(LoginActivity.this, this,map ,loginType);
                              // The result arrives later in getData, which also dismisses the
                              // loading dialog.
                              login_async.execute(url);

                          }else{
                              Toast.makeText(LoginActivity.this, "信息填写不全哦", Toast.LENGTH_SHORT).show();
                          }
                      }else if(TextUtils.isEmpty(et_phone.getText()) ) {

                          Toast.makeText(LoginActivity.this, "信息填写不全哦", Toast.LENGTH_SHORT).show();


                        }else {
                          Toast.makeText(LoginActivity.this, "手机号码格式错误，请重新输入", Toast.LENGTH_SHORT).show();

                      }
                  }else
                  Toast.makeText(LoginActivity.this, "请填写手机号和密码", Toast.LENGTH_SHORT).show();


                  break;
            case R.id.tv_find_load:
                MobclickAgent.onEvent(mycontext,"forgetPwdCount");
                Intent intent2 = new Intent(this, FindkeyActivity.class);
                // Pre-fills the recovery screen with whatever phone number has been typed.
                intent2.putExtra("phone",et_phone.getText().toString());
                startActivity(intent2);
                break;
            case R.id.ll_weix_login:
                MobclickAgent.onEvent(mycontext,"onclickWeiChat");
                // Only WeChat is checked for an installed client; QQ and Weibo start the login
                // without this check.
                if (Util.isWeixinExist(LoginActivity.this)) {
                    LoadingDailog.show(LoginActivity.this,"正在加载",false);
                    // The SDK is initialised before getPlatform each time.
                    ShareSDK.initSDK(this);
                    Platform weix = ShareSDK.getPlatform(this, Wechat.NAME);
                    Log.e("login","=======222222==================");
                    weix.setPlatformActionListener(this);
                    weix.showUser(null);//执行登录，登录后在回调里面获取用户资料
                    type="wechat";
                }else {
                    ToastUtils.showShort(R.string.wechat_client_inavailable);
                }
                break;
            case R.id.ll_qq_login:
                MobclickAgent.onEvent(mycontext,"onclickQQ");
                LoadingDailog.show(LoginActivity.this,"正在加载",false);
                ShareSDK.initSDK(this);
                Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
                Log.e("login","=======11111111==================");
                qq.setPlatformActionListener(this);
                qq.showUser(null);//执行登录，登录后在回调里面获取用户资料
                type="qq";
                break;
            case R.id.ll_xinl_login:
                MobclickAgent.onEvent(mycontext,"onclickSina");
                LoadingDailog.show(LoginActivity.this,"正在加载",false);
                ShareSDK.initSDK(this);
                Platform xinl = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                Log.e("login","=======333333==================");
                xinl.setPlatformActionListener(this);
                xinl.showUser(null);//执行登录，登录后在回调里面获取用户资料
                type="weibo";
                break;
        }

    }




    @Override
    public void getData(String result) {

        LoadingDailog.dismiss();
        Log.e("===string  b==",result);
        switch (result){
            case "11":
                Intent intent=new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case "fail":
                ToastUtils.showShort("账号与密码不匹配，请重新输入");
                break;
            case "validatelogin":
                Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                break;
            case "010":
                issync();
                break;
            case "011":
                issync();
                break;
            case "000":
                toshow();
                break;
            case "001":
                addchild();
                break;
            case "sync":
                toshow();
                break;
            case "success":
                toshow();
                break;
            case "needconfirmsync":
                issync();
                break;
            case "isnewuser":
                // Confirming opens NicknameActivity with the third-party id, name, icon and
                // platform type collected in onComplete.
                final MessageDialog messageDialog=new MessageDialog(this);
                messageDialog.setMessage("你的账户并不存在，不如马上注册一个吧，还差一步哦！","#555555");
                messageDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(LoginActivity.this,NicknameActivity.class).putExtra("icon",icon).putExtra("nickname","isnewuser").putExtra("id",id).putExtra("name",name).putExtra("type",type));
                    }
                });
                messageDialog.show();
                break;
        }

    }

    /**
     * Closes a still-open RegisterActivity through its static reference, then opens the main
     * screen and closes this one.
     */
    void toshow() {
        Intent intent = new Intent(this, ShowActivity.class);
        if (RegisterActivity.registerActivity != null) {
            RegisterActivity.registerActivity.finish();
        }

        startActivity(intent);
        finish();
    }

    /**
     * Asks how to reconcile the new login with an existing account's data. Each button posts a
     * message to a local Handler, which builds the sync request.
     */
    private void issync(){

        final Handler mhandler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // syncType starts at 0: what 1 sets it to 1 and falls through, giving (1+1)%2 = 0;
                // what 2 enters directly, giving (0+1)%2 = 1.
                int syncType=0;
                switch (msg.what){
                    // what 1 falls through to 2: 1 -> synctype 0, 2 -> synctype 1
                    case 1:
                        syncType=1;
                    case 2:
                        syncType=(syncType+1)%2;
                        Map<String, Object> map1 = new HashMap<String, Object>();

                        map1.put("newuserid",UserManager.getInstance().getUserId());
                        // The existing account id comes from shared preferences, with "" as the
                        // default when nothing was stored.
                        map1.put("existinguserid",SPUtils.getString("existinguserid",""));
                        map1.put("synctype", syncType);
                        Log.e("======type======","-->"+syncType);
                        Log.e("======userid======","-->"+UserManager.getInstance().getUserId());
                        Log.e("======exguserid======","-->"+SPUtils.getString("existinguserid",""));
                        LoadingDailog.show(LoginActivity.this,"正在加载数据",false);
                        // The sync reply comes back through getData, where "sync" or "success"
                        // leads to the main screen.
                        Login_Async login_async1 = new Login_Async(mycontext, LoginActivity.this, map1, 1);
                        String url1 = "http://203.0.113.10/syncdata36";
                        login_async1.execute(url1);

                        break;
                }
            }

        };

        View titleview= LayoutInflater.from(this).inflate(R.layout.title_layout,null);
        final MessageDialog dialog=new MessageDialog(this);
        // Not cancelable, so the user must pick one of the three buttons.
        dialog.setCancelable(false);
        dialog.setView(titleview);
        Button btn_denglu = (Button) titleview.findViewById(R.id.btn_denglu);
        btn_denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=new Message();
                msg.what=2;
                mhandler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        Button btn_zhuce = (Button) titleview.findViewById(R.id.btn_zhuce);
        btn_zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=new Message();
                msg.what=1;
                mhandler.sendMessage(msg);
                dialog.dismiss();

            }
        });
        Button btn_quxiao = (Button) titleview.findViewById(R.id.btn_quxiao);
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=new Message();
                // No case in the handler matches 0, so this button only closes the dialog and
                // sends nothing.
                msg.what=0;
                mhandler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Used for code "001": opens registration and drops this screen from the back stack.
     */
    private void addchild(){
        startActivity(new Intent(this,RegisterActivity.class));
        finish();
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {

        // Only a user-info result builds the server request; any other action goes straight to the
        // analytics call below.
        if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = plat.getDb(); // 获取数平台数据DB
            String token = platDB.getToken();
            String gender = platDB.getUserGender();
            icon=platDB.getUserIcon();
            Log.e("login","icon-->"+icon);
            // QQ's avatar address ends in its size; the larger 100 px one is sent instead.
            if ("qq".equals(type) && icon != null && icon.length() > 2){
                // Drops the last two characters and appends "100", e.g. a size suffix of "40"
                // becomes "100".
                String iconBase=icon.substring(0, icon.length()-2);
                String largeIcon = iconBase + "100";
                Log.e("login","icon-->"+largeIcon);
                icon = largeIcon;
            }else if("wechat".equals(type)){

            }else if("weibo".equals(type)){

            }


            id = platDB.getUserId();
            name = platDB.getUserName();
            // The profile fields are read before the platform's stored account is removed.
            plat.removeAccount();
            Log.e("login","type-->"+type);
            Log.e("login","id-->"+id);
            Log.e("login","name-->"+name);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type",type);
            map.put("thirdpartyid",id);
            map.put("nickname",name);
            map.put("avatarul",icon);
            // A logged-in user's id is attached only when non-empty.
            if(!TextUtils.isEmpty(UserManager.getInstance().getUserId())){
                Log.e("login","userid-->"+UserManager.getInstance().getUserId());
                map.put("userid",UserManager.getInstance().getUserId());
            }


            String url= "https://203.0.113.10/thirdpartylogin36";
            ThirdpartyLogin thirdpartyLogin=new ThirdpartyLogin(mycontext,this,map);
            // Its result code is delivered to getData like the phone login's.
            thirdpartyLogin.execute(url);

        }
        if ("qq".equals(type)){
            MobclickAgent.onEventEnd(this,"qq");
        }else if ("wechat".equals(type)){
            MobclickAgent.onEventEnd(this,"wechat");
        }else {
            MobclickAgent.onEventEnd(this,"weibo");
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        // Clears the loading dialog shown on the button tap and reports the failure.
        LoadingDailog.dismiss();
        ToastUtils.showShort("登录失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancelled authorization only clears the loading dialog, with no message.
        LoadingDailog.dismiss();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means the message is left for other handling.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept only while this screen lives, so a closed screen is not held.
        if (loginActivity == this) {
            loginActivity = null;
        }
    }
}

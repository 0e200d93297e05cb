/*
 * Screen shown after a third-party login that offers a Sina Weibo share and then completes the
 * account. When no current child id is set, it forwards the third-party identity to
 * RegisterActivity. Otherwise it sends the current child's details plus that identity to
 * CreateUserandChild2 and waits for getData. A "success" result refreshes the user fragment and
 * closes the registration screen, the login screen and this screen.
 */
package com.almerex.babycan.activity;

import android.app.Activity;
import android.app.MediaRouteButton;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.almerex.babycan.R;
import com.almerex.babycan.async.CreateUserandChild2;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.manager.ShareManager;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.TitleBarUtils;

import java.util.HashMap;
import java.util.Map;

public class Weibo extends Activity implements DataListener {
	private CheckBox cb_weibo;
	private Button btn_weibo;
	private TextView tv_title;
	private MediaRouteButton ll_yiyoudenglu;
	private boolean isnewuser;
	/**
	 * Third-party id, type, avatar and name are filled only when the launching intent carries
	 * "reg" equal to "isnewuser"; otherwise they stay null and are passed on as null.
	 */
	private String id3th, type3th, icon3th, name3th;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		TitleBarUtils.initTransparentTitle(this, tv_title);
		
		Intent intent = getIntent();
		if(intent != null){
			if("isnewuser".equals(intent.getStringExtra("reg"))){
				isnewuser = true;
				id3th = intent.getStringExtra("id");
				name3th = intent.getStringExtra("name");
				icon3th = intent.getStringExtra("icon");
				type3th = intent.getStringExtra("type");
				
			}
		}
		cb_weibo = (CheckBox) findViewById(R.id.cb_weibo);
		btn_weibo = (Button) findViewById(R.id.btn_weibo);
		// With no current child, the button reads "next step", matching the click path that goes
		// on to registration.
		if(TextUtils.isEmpty(UserManager.getInstance().getCurrentchildid())){
			btn_weibo.setText("下一步");
		}
	
		btn_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share runs first, on its own, whichever path follows.
				if (cb_weibo.isChecked()) {
					ShareManager.shareSina(Weibo.this);
				}
				if(TextUtils.isEmpty(UserManager.getInstance().getCurrentchildid())){
					// The same third-party extras are handed on unchanged, and this screen closes.
					startActivity(new Intent(Weibo.this,RegisterActivity.class).putExtra("reg", "isnewuser").putExtra("id", id3th)
							   .putExtra("name", name3th).putExtra("icon", icon3th).putExtra("type", type3th));
					     finish();
				}else{
					// Map keys are the request parameter names: the child's nickname, birthday,
					// gender and avatar from UserManager, then the third-party type, id, avatar
					// and nickname.
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("childnickname", UserManager.getInstance().getCurrentchildname());
					args.put("childbirthday", UserManager.getInstance().getCurrentchildbirthday());
					args.put("gendar", UserManager.getInstance().getCurrentchildgender());
					args.put("childavatar", UserManager.getInstance().getCurrentchildavatarurl());
					args.put("type", type3th);           //第三方登录类型
					args.put("thirdpartyid",id3th);  //第三方登录id
					args.put("useravatar", icon3th); 
					args.put("usernickname", name3th);                                    
					LoadingDailog.show(Weibo.this, "正在加载数据", false);
					// This activity is passed as both of the first two arguments; as the
					// DataListener, it receives the result in getData.
					new CreateUserandChild2(Weibo.this, Weibo.this, args).execute("https://203.0.113.10/createuserandchild36");
				}
			
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_weibo, menu);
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
	public void getData(String result) {
		// Only the exact string "success" acts; any other result leaves this screen open.
		if ("success".equals(result)) {
			if (Fragment_user.getInstance() != null) {
				Fragment_user.getInstance().refreshlist();
			}
			// Reg2Activity and LoginActivity keep static references to their running instances;
			// each one that is set is finished, so the flow does not return to it.
			if (Reg2Activity.reg2Activity != null) {
				Reg2Activity.reg2Activity.finish();
			}
			if (LoginActivity.loginActivity != null) {
				LoginActivity.loginActivity.finish();
			}
			finish();
		}
	}
}

/*
 * Lets the user set a nickname, either as the last step of signing up (by phone or through a third
 * party) or as a one-off change later. The mode is chosen by the "nickname" intent extra read in
 * onCreate. The confirm button checks the text locally, then asks the server whether the name is
 * free, and every server reply arrives in getData as a string. A "1" reply starts the next step
 * for the current mode: a confirmation dialog and nickname update, a hand-off to another activity,
 * or a create-user-and-child request built from UserManager's current child. A "success" reply
 * refreshes the user fragment and closes this screen along with the login and registration
 * activities.
 */
package com.almerex.babycan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.almerex.babycan.R;
import com.almerex.babycan.async.Async_forum;
import com.almerex.babycan.async.CreateUserandChild2;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.async.Setusernick;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.MessageDialog;
import com.almerex.babycan.utilts.ParmsUtil;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.almerex.babycan.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements DataListener so that getData receives the nickname check's reply; the later
 * Setusernick and CreateUserandChild2 requests are also constructed with this activity.
 */
public class NicknameActivity extends Activity implements View.OnClickListener,
		DataListener {
	// 控件
	private Context mycontext;
	/**
	 * 根布局
	 */
	private LinearLayout linearLayout;

	/**
	 * 确定按钮
	 */
	private TextView tv_finish;
	/**
	 * 后退按钮
	 */
	private RelativeLayout tv_back;
	/**
	 * 标题
	 */
	private TextView tv_title;
	/**
	 * 昵称的edittext
	 */
	private ClearEditText et_nickname;
	/**
	 * 提示语句
	 */
	private TextView tv_warning;
	/**
	 * 是否是修改昵称的标识。
	 */
	private boolean ismodification = false;
	/**
	 * Set when the extra is "isnewuser", meaning a third-party signup whose type, id, name and
	 * icon fields are then filled from the intent.
	 */
	private boolean isnewuser = false;
	/**
	 * 手机号注册传过来的数据
	 */
	private String password;

	/**
	 * Phone and password are read only in the phone-signup case and are sent with the create
	 * request in getData.
	 */
	private String phone;

	/**
	 * 是否是注册的标志，如果是注册，则需要finish特定的activity
	 */
	private boolean isreg = false;
	/**
	 * 第三方weibo传过来的数据
	 */
	private String type;
	private String id;
	private String name;
	private String icon;
	/**
	 * Filled by ViewUtils.inject in onCreate, apart from the tv_title found by initview; it is
	 * used only to set up the transparent title bar.
	 */
	@ViewInject(R.id.tv_title)
	TextView tv_title2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		ViewUtils.inject(this);
		TitleBarUtils.initTransparentTitle(this, tv_title2);
		mycontext = this;
		initview();
		// 判断是否是第一次设置昵称，还是自己修改昵称
		Intent intent = getIntent();
		// Three modes: "modification", "isnewuser", or anything else, including no extra, which is
		// treated as a phone signup.
		String judge = intent.getStringExtra("nickname");
		Log.e("===nickname===", judge);
		if ("modification".equals(judge)) {
			Log.e("===nickname===", "zheshi  zhende  zhe bushimeng");
			ismodification = true;
			et_nickname.setText(UserManager.getInstance().getnickname());
		} else if ("isnewuser".equals(judge)) {
			isnewuser = true;
			icon = intent.getStringExtra("icon");
			id = intent.getStringExtra("id");
			name = intent.getStringExtra("name");
			et_nickname.setText(name);
			type = intent.getStringExtra("type");

		} else {
			password = intent.getStringExtra("password");
			phone = intent.getStringExtra("phone");
			Log.e("==devlog==", "pphone" + phone);
		}
		// 根据ismodification
		if (ismodification == false) {
			// 返回按钮隐藏
			tv_back.setVisibility(View.GONE);
			// Both signup modes land here; the warnings differ because a nickname set at signup
			// can still be changed once, while a modified one cannot.
			tv_title.setText("完善信息");
			tv_warning.setText("本次设定完成后，昵称只能再修改一次了哦！");

		} else {
			// 返回按钮出现
			tv_back.setVisibility(View.VISIBLE);
			tv_title.setText("修改昵称");
			tv_warning.setText("本次设定完成之后，昵称不能再修改了哦！");
		}
	}

	private void initview() {
		tv_finish = (TextView) findViewById(R.id.tv_ok_nickname);
		tv_finish.setOnClickListener(this);
		tv_back = (RelativeLayout) findViewById(R.id.tv_back_nickname);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title_nickname);
		et_nickname = (ClearEditText) findViewById(R.id.et_nickname_nickname);
		tv_warning = (TextView) findViewById(R.id.tv_nicknane);
		linearLayout = (LinearLayout) findViewById(R.id.rootview_nickname);
		linearLayout.setOnClickListener(this);
		// Moving focus to the root layout takes it away from the EditText; returning false lets
		// the touch still become a click, which onClick answers by hiding the keyboard.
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
		getMenuInflater().inflate(R.menu.menu_nickname, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the nickname as typed with request code 1006; getData reads the reply as "1" (free),
	 * "0" (taken) or "2" (sensitive words).
	 */
	void checkname() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nickname", et_nickname.getText().toString());
		Async_forum async_forum = new Async_forum(this, this, map, 1006);
		async_forum.execute("http://203.0.113.10/checknick");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rootview_nickname:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.tv_back_nickname:
			finish();
			break;

		case R.id.tv_ok_nickname:

			// Rules run in order and the first failing one wins: in modification mode an unchanged
			// name just closes the screen, then come empty, illegal characters, more than 12 and
			// fewer than 2. Length is String.length(), so "小明" counts as 2 and passes, while "a"
			// gets the too-short toast if its characters are allowed.
			if (ismodification
					&& et_nickname.getText().toString()
							.equals(UserManager.getInstance().getnickname())) {
				finish();
			} else if ("".equals(et_nickname.getText().toString())) {

				ToastUtils.showShort("昵称不能为空");
			} else if (!ParmsUtil.checknickname(et_nickname.getText()
					.toString())) {
				ToastUtils.showShort("昵称含有非法字符，请重新设置");
			} else if (et_nickname.getText().toString().length() > 12) {
				ToastUtils.showShort("不能超过12个字哦");
			} else if (et_nickname.getText().toString().length() < 2) {
				ToastUtils.showShort("不能少于2个字哦");
			} else
				checkname();
			break;
		}

	}

	@Override
	public void getData(String result) {
		// Runs for every reply string, so a loading dialog left up by the third-party create
		// request is closed whatever comes back.
		LoadingDailog.dismiss();
		if ("1".equals(result)) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (ismodification) {
				// Not cancelable, so the dialog closes only through its two buttons, and only OK
				// sends the update.
				final MessageDialog messageDialog = new MessageDialog(this);
				messageDialog.setCancelable(false);
				messageDialog.setMessage("昵称只能修改这一次，点击确定后就不能再修改了哦");

				messageDialog.getOkButton().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("userid", UserManager.getInstance()
										.getUserId());
								map.put("usernickname", et_nickname.getText()
										.toString());
								// Sends the user id and the new nickname; because isreg is false
								// here, a "success" reply takes the branch with the save toast.
								new Setusernick(mycontext, NicknameActivity.this,
										map)
										.execute("http://203.0.113.10/setusernick36");

								messageDialog.dismiss();

							}
						});
				messageDialog.getCancelButton().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								messageDialog.dismiss();

							}
						});
				messageDialog.show();
			} else if (isnewuser) {
				// Weibo signups go on to the Weibo activity, which gets the chosen nickname in
				// place of the third-party name.
				if ("weibo".equals(type)) {
					startActivity(new Intent(this, Weibo.class)
							.putExtra("reg", "isnewuser")
							.putExtra("id", id)
							.putExtra("name", et_nickname.getText().toString())
							.putExtra("icon", icon).putExtra("type", type));
					finish();
				} else {
					// 注册数据传过去
					if (TextUtils.isEmpty(UserManager.getInstance()
							.getCurrentchildid())) {

						// With no current child id yet, registration continues in RegisterActivity
						// and this screen stays open.
						startActivity(new Intent(this, RegisterActivity.class)
								.putExtra("reg", "isnewuser").putExtra("id", id)
								.putExtra("name",
										et_nickname.getText().toString())
								.putExtra("icon", icon).putExtra("type", type));
					} else {
						// Marks a registration, so the "success" branch closes without the save
						// toast.
						isreg = true;
						map.put("childnickname", UserManager.getInstance()
								.getCurrentchildname());
						map.put("childbirthday", UserManager.getInstance()
								.getCurrentchildbirthday());
						map.put("gendar", UserManager.getInstance()
								.getCurrentchildgender());
						map.put("childavatar", UserManager.getInstance()
								.getCurrentchildavatarurl());
						map.put("type", type);
						map.put("thirdpartyid", id);
						map.put("useravatar", icon);
						map.put("usernickname", et_nickname.getText()
								.toString());
						Log.e("==devlog==", "type-->" + type + "  id3th-->"
								+ id + "  name3th-->" + name);
						// Shown before the request; getData dismisses it when any reply arrives.
						LoadingDailog.show(this, "正在加载数据", false);
						new CreateUserandChild2(this, this, map)
								.execute("https://203.0.113.10/createuserandchild36");
					}
				}

			}

			else {
				// Phone signup: isreg stays false, so its "success" reply shows the save toast.
				map.put("phone", phone);
				map.put("password", password);
				if (!"".equals("userid")) {
					map.put("childnickname", UserManager.getInstance()
							.getCurrentchildname());
					map.put("childbirthday", UserManager.getInstance()
							.getCurrentchildbirthday());
					map.put("gendar", UserManager.getInstance()
							.getCurrentchildgender());
					map.put("childavatar", UserManager.getInstance()
							.getCurrentchildavatarurl());
					map.put("childavatar", UserManager.getInstance()
							.getCurrentchildavatarurl());
					map.put("usernickname", et_nickname.getText().toString());
					// Phone signups have no third-party avatar, so an empty string is sent.
					map.put("useravatar", "");
					new CreateUserandChild2(this, this, map)
							.execute("https://203.0.113.10/createuserandchildwithphone36");
				}
			}
		} else if ("2".equals(result)) {
			ToastUtils.showLong("您的昵称带有敏感词，请重新输入");
		} else if ("0".equals(result))
			ToastUtils.showLong("昵称已存在，试试别的呀");
		else if ("success".equals(result)) {
			// Both branches refresh the user fragment if it exists and finish the login and
			// registration activities held in static fields. They differ only in the toast and in
			// which of the two activities is finished first.
			if (isreg) {
				if (Fragment_user.getInstance() != null) {
					Fragment_user.getInstance().refreshlist();
				}
				if (Reg2Activity.reg2Activity != null)
					Reg2Activity.reg2Activity.finish();
				if (LoginActivity.loginActivity != null)
					LoginActivity.loginActivity.finish();
				finish();
			} else {
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				if (Fragment_user.getInstance() != null) {
					Fragment_user.getInstance().refreshlist();

				}

				if (LoginActivity.loginActivity != null)
					LoginActivity.loginActivity.finish();
				if (Reg2Activity.reg2Activity != null)
					Reg2Activity.reg2Activity.finish();
				finish();
			}

		} else

			finish();

	}

}

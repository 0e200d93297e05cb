/*
 * Screen for creating a child profile, or editing one passed in as the "child" extra. The user
 * edits nickname, gender, birthday and avatar. Saving validates the nickname, then either uploads
 * the picture through OssUtil with the handler, or calls callBackOSS directly to post a create or
 * update request. The handler turns upload messages into an avatar URL and continues the save.
 * Server replies arrive in getData, which refreshes the user fragment's list and closes the
 * screen. The flags ischange, ischange_baby, ischange_ava and ischoose together decide which
 * requests are sent.
 */
package com.almerex.babycan.activity;

import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almerex.babycan.R;
import com.almerex.babycan.async.Async_forum;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.async.Deletechild;
import com.almerex.babycan.async.UpdateChild;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Children;
import com.almerex.babycan.utilts.BitmapUtil;
import com.almerex.babycan.utilts.FileUtils;
import com.almerex.babycan.utilts.ImageLoaderUtil;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.MessageDialog;
import com.almerex.babycan.utilts.OssUtil;
import com.almerex.babycan.utilts.ParmsUtil;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.almerex.babycan.view.ClearEditText;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/* 宝宝信息界面
 *
 * */
public class BabyActivity extends BaseActivity implements View.OnClickListener ,DataListener{

	/**
	 * Today's date is captured when the activity is constructed and is the default birthday.
	 * Calendar.MONTH is zero-based, so March gives m = 2 + 1 = 3.
	 */
	Calendar calendar = Calendar.getInstance();
	int y = calendar.get(Calendar.YEAR);
	int m = calendar.get(Calendar.MONTH)+1;
	int d = calendar.get(Calendar.DAY_OF_MONTH);
	
	private LinearLayout linearLayout,time_chooser;
	
	private View prent;
	private TextView tv_time;
	private Button dele;
	
	private TextView tv_wangzi_baby, tv_gongzhu_baby;	// 选择性别的按钮
	
	private RelativeLayout tv_back,tv_save;
	private ClearEditText babynick;
	
	private ImageView img_head;
	private LinearLayout ll_popup_justphoto, ll_name_baby;
	private ImageView iv_wangzi_baby, iv_gongzhu_baby;
	private PopupWindow pop_justphoto;
	
	private Bitmap bit_headicon;
	/**
	 * url_headicon receives the uploaded avatar URL from the handler; childid is set only when an
	 * existing child is shown.
	 */
	private String gender_baby,name_baby,birthday_baby,url_headicon="",babyhead,childid; 		// 性别、名字、生日、头像(网络下载到的)
	TextView tv_title;
	/**
	 * ischange selects the update endpoints instead of create. ischange_baby marks edits to name,
	 * gender or birthday. ischange_ava marks a newly chosen picture.
	 */
	private boolean ischange=false;	// 是否是查看保存过的孩子的信息
	private boolean ischange_baby = false;
	private boolean ischange_ava = false;
	
	/**
	 * imagePath stays "" until a picture is taken or picked; save checks it to decide whether an
	 * upload is needed.
	 */
	private String carma_url = "",imagePath ="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prent = getLayoutInflater().inflate(R.layout.activity_baby, null);
		setContentView(prent);	
		
		initview();
		Intent intent=getIntent();
		Children child = (Children) intent.getSerializableExtra("child");
		// No child extra means create mode, where there is nothing to delete.
		if(child == null){
			dele.setVisibility(View.GONE);
		}else {
			// getStringExtra returns null for a missing extra, and "".equals(null) is false, so
			// delete stays visible only when "isone" is present and empty.
			if(!"".equals(intent.getStringExtra("isone"))){
				dele.setVisibility(View.GONE);
			}
			ischange=true;
			// An existing child already has a gender, so the save check passes without pressing a
			// gender button again.
			ischoose=true;
			Log.e("===id===", "--->"+child.getChildid());
			inilayout(child);
		}
		
		TitleBarUtils.initTransparentTitle(this,tv_title);
	}

	private void inilayout (Children child){
		babynick.setText(child.getNickname());
		String babybirthday = child.getBirthday();
		childid = child.getChildid()+"";
		Log.e("===childid===", "--->"+childid);
		babyhead = child.getAvatarurl();
		gender_baby = child.getGendar();
		
		Log.e("baby182", "babyhead-->"+babyhead);
		if(!TextUtils.isEmpty(babyhead)){
			ImageLoaderUtil.getInstance(this).loadImage(babyhead, img_head);
		}else {
			img_head.setImageResource(R.drawable.baobaoxinxi21x);
		}
		// Gender matches only "male" or "Male"; any other value, including null, shows the female
		// choice.
		if("male".equals(gender_baby)||"Male".equals(gender_baby)){
			iv_wangzi_baby.setImageResource(R.drawable.baobaoxinxiwangzix);
			tv_wangzi_baby.setTextColor(getResources().getColor(R.color.back_main));
		}else {
			tv_gongzhu_baby.setTextColor(getResources().getColor(R.color.red));
			iv_gongzhu_baby.setImageResource(R.drawable.baobaoxinxizhongzhux);
		}
		// Keeps the first 10 characters, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd". The
		// string must have at least 10 characters or substring throws. y, m and d keep today's
		// values, so the date picker still opens on today.
		tv_time.setText(babybirthday.substring(0, 10));		
	}
	
	/**
	 * Built during field initialisation on the UI thread, so its messages run on the main looper
	 * and may touch views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 2000 only stores the URL and does not continue the save.
			case 2000:
				
				url_headicon =(String) msg.obj;
				break;

			// In edit mode only the avatar is sent via oss; in create mode callBackOSS puts
			// url_headicon into the new child's childavatar.
			case 2003:
				url_headicon =(String) msg.obj;
				imagePath = url_headicon;
				if(ischange){
					oss(url_headicon);
				}else {
					callBackOSS();
				}
				break;
			
			// On failure the loader is closed and the screen stays open, so the user can save
			// again.
			case 2002:
				ToastUtils.showLong("上传失败,请重试");
				LoadingDailog.dismiss();
				break;
			}
		}
	};

	@Override
	public void initview() {
		
		ll_name_baby=(LinearLayout) findViewById(R.id.ll_name_baby);
		ll_name_baby.setOnClickListener(this);
		
		tv_back=(RelativeLayout) findViewById(R.id.tv_back_baby);
		tv_back.setOnClickListener(this);
		
		tv_gongzhu_baby = (TextView) findViewById(R.id.tv_gongzhu_baby);
		tv_wangzi_baby = (TextView) findViewById(R.id.tv_wangzi_baby);
		
		babynick=(ClearEditText) findViewById(R.id.et_babynick_baby);
		// Touching the nickname field counts as an edit, so a later save in edit mode sends an
		// update. Returning false lets the field still handle the touch.
		babynick.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ischange_baby= true;
				return false;
			}
		});
		
		img_head=(ImageView) findViewById(R.id.img_headicon_baby);
		img_head.setOnClickListener(this);
		
		tv_time=(TextView)findViewById(R.id.tv_time_baby);
		// Month and day are not zero-padded, so month 3 and day 5 show as y-3-5.
		tv_time.setText(y+"-"+m+"-"+d);
		
		tv_save=(RelativeLayout)findViewById(R.id.tv_save_baby);
		tv_save.setOnClickListener(this);

		dele=(Button)findViewById(R.id.btn_dele_baby);
		dele.setOnClickListener(this);
		
		iv_wangzi_baby=(ImageView)findViewById(R.id.iv_wangzi_baby);
		iv_wangzi_baby.setOnClickListener(this);

		iv_gongzhu_baby=(ImageView)findViewById(R.id.iv_gongzhu_baby);
		iv_gongzhu_baby.setOnClickListener(this);
		
		linearLayout=(LinearLayout)findViewById(R.id.rootview_baby);
		linearLayout.setOnClickListener(this);
		// Taking focus on the root pulls it off the nickname field. Returning false lets the click
		// through to onClick, which hides the keyboard.
		linearLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				linearLayout.setFocusable(true);
				linearLayout.setFocusableInTouchMode(true);  
		        linearLayout.requestFocus();  
				return false;
			}
		});
		time_chooser = (LinearLayout) findViewById(R.id.time_chooser_baby);
		time_chooser.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		initpop_justphoto();
	}

	public void initpop_justphoto() {
		pop_justphoto = new PopupWindow(this);
		View view_justphoto = getLayoutInflater().inflate(R.layout.item_pop_justphoto, null);
		ll_popup_justphoto = (LinearLayout) view_justphoto.findViewById(R.id.ll_popup_justphoto);
		pop_justphoto.setWidth(LayoutParams.MATCH_PARENT);
		pop_justphoto.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background lets the focusable popup close on outside touches and back press
		// on older platform versions.
		pop_justphoto.setBackgroundDrawable(new BitmapDrawable());
		pop_justphoto.setFocusable(true);
		pop_justphoto.setOutsideTouchable(true);
		pop_justphoto.setContentView(view_justphoto);
		RelativeLayout parent_photo = (RelativeLayout) view_justphoto
				.findViewById(R.id.parent_justphoto);
		Button bt_photo = (Button) view_justphoto
				.findViewById(R.id.item_popup_justphoto_photo);
		Button bt_select = (Button) view_justphoto
				.findViewById(R.id.item_popup_justphoto_select);
		Button bt_cancel = (Button) view_justphoto
				.findViewById(R.id.item_popup_justphoto_cancel);
		// Tapping the area around the menu closes it.
		parent_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop_justphoto.dismiss();
			}
		});

		bt_photo.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
				photo();
				pop_justphoto.dismiss();
				ll_popup_justphoto.clearAnimation();
			}
		});
		bt_select.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picked image comes back in onActivityResult under request code 2.
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop_justphoto.dismiss();
				ll_popup_justphoto.clearAnimation();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop_justphoto.dismiss();
				ll_popup_justphoto.clearAnimation();
			}
		});
	}
	
	/**
	 * Stores the file path for the capture; case 5 of onActivityResult later reads it as the new
	 * avatar.
	 */
	public void photo() {
		carma_url = FileUtils.capturePicture(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// The image file is read as bytes and compressed with BitmapUtil.comp only for the
		// preview; imagePath keeps the original file path for upload.
		case 5:
			if (resultCode == Activity.RESULT_OK) {
				
				imagePath = carma_url;
				ischange_ava = true;
				BitmapFactory.decodeFile(imagePath);
				byte[] dataBytes = BitmapUtil.getBytes(imagePath);
				Bitmap bm = BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.length);
				byte[] newdata = BitmapUtil.comp(bm);
				img_head.setImageBitmap(BitmapFactory.decodeByteArray(newdata, 0, newdata.length));
			}
			break;
		// resultCode is not checked here, only a null Intent. The year, month and day extras must
		// be numeric strings, or parseInt throws NumberFormatException.
		case 1000:
			if (data != null) {
				y = Integer.parseInt(data.getStringExtra("year"));
				m = Integer.parseInt(data.getStringExtra("month"));
				d = Integer.parseInt(data.getStringExtra("day"));

				tv_time.setText(y + "-" + m + "-" + d);
					}
			break;
		
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
				// The content Uri is resolved to a file path through the MediaStore DATA column of
				// the first row. That path then goes through the same preview steps as a camera
				// capture.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				carma_url = cursor.getString(columnIndex);
				cursor.close();
				
				imagePath = carma_url;
				ischange_ava = true;
				bit_headicon=BitmapFactory.decodeFile(carma_url);
				
				byte[] dataBytes = BitmapUtil.getBytes(imagePath);
				Bitmap bm = BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.length);
				byte[] newdata = BitmapUtil.comp(bm);

				img_head.setImageBitmap(BitmapFactory.decodeByteArray(newdata, 0, newdata.length));
				}else {
					return;
				}
			}
			break;
		}
		
		
	}

	/**
	 * Set by either gender button or when an existing child is loaded; save refuses while it is
	 * false.
	 */
	private boolean ischoose=false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rootview_baby:
			InputMethodManager imm=(InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
			
		case R.id.tv_back_baby:
				BabyActivity.this.finish();
				
			break;
			
		case R.id.tv_save_baby:
			// The nickname must be 2 to 12 characters, counted as chars, and pass
			// ParmsUtil.checknickname. A 13-character name stops at the first check.
			if(ischoose && !TextUtils.isEmpty(babynick.getText())){
				if(babynick.getText().length() > 12){
					 ToastUtils.showShort("孩子的昵称不能超过12个字");
					return;
				}
				if(babynick.getText().length() <2 ){
					 ToastUtils.showShort("孩子的昵称不能少于2个字");
					return;
				}
				if(!ParmsUtil.checknickname(babynick.getText().toString())){
	                ToastUtils.showShort("昵称含有非法字符，请重新设置");
	                return;
	            }
				
				LoadingDailog.show(this, "正在加载", false);
				// Create mode with a picture uploads first, and handler message 2003 then calls
				// callBackOSS. Without a picture, the child is created with url_headicon still "".
				if(!ischange){
					if(!"".equals(imagePath)){
						OssUtil.ossPhotoOrVideo(handler, imagePath);
					}else {
						callBackOSS();
					}
					
				}else {
					if(!ischange_ava){
						if(ischange_baby){
							callBackOSS();
						}else {
							// Nothing changed, so no request is sent; the placeholder string
							// reaches getData's last branch, which closes the screen.
							getData("shenmedoumeidong");
						}
					}else {
						// The upload and the field update are started independently. callBackOSS
						// does not wait for the avatar, and each request reports to getData.
						if(!"".equals(imagePath)){
							OssUtil.ossPhotoOrVideo(handler, imagePath);
						}
						if(ischange_baby){
							callBackOSS();
						}
					}
				}
			}else {
				// An empty name is reported first; otherwise the only failure left is a missing
				// gender.
				if(TextUtils.isEmpty(babynick.getText())){
					ToastUtils.showShort("名字不能为空");
				}else {
					ToastUtils.showShort("请选择宝宝的性别");
				}
				
			}
			
			
			break;
			
		case R.id.img_headicon_baby:
			ll_popup_justphoto.startAnimation(AnimationUtils.loadAnimation(BabyActivity.this,R.anim.activity_translate_in));
			// The photo menu slides in at the bottom of the root view.
			pop_justphoto.showAtLocation(prent, Gravity.BOTTOM, 0, 0);
			break;
			
		case R.id.time_chooser_baby:
			// Counted as an edit even if the picker returns nothing. The current y, m and d are
			// handed over so the picker starts from them.
			ischange_baby = true;
			Intent intent_date = new Intent(this,DatepickerActivity.class);
				Bundle bundle_time = new Bundle();
				bundle_time.putInt("y", y);
				bundle_time.putInt("m", m);
				bundle_time.putInt("d", d); 
				intent_date.putExtras(bundle_time);
				startActivityForResult(intent_date,
						1000);
			break;
			
		case R.id.iv_wangzi_baby:		//设置具体的性别
			ischoose=true;
			ischange_baby = true;
			gender_baby="Male";
			tv_gongzhu_baby.setTextColor(getResources().getColor(R.color.weixuanzi));
			tv_wangzi_baby.setTextColor(getResources().getColor(R.color.back_main));
			iv_wangzi_baby.setImageResource(R.drawable.baobaoxinxiwangzix);
			iv_gongzhu_baby.setImageResource(R.drawable.baobaoxinxizhongzhu);
			break;
			
		case R.id.iv_gongzhu_baby:
			ischange_baby = true;
			ischoose=true;
			gender_baby="Female";
			tv_gongzhu_baby.setTextColor(getResources().getColor(R.color.red));
			tv_wangzi_baby.setTextColor(getResources().getColor(R.color.weixuanzi));
			iv_wangzi_baby.setImageResource(R.drawable.baobaoxinxiwangzi);
			iv_gongzhu_baby.setImageResource(R.drawable.baobaoxinxizhongzhux);

			break;
		case R.id.btn_dele_baby:
			// Deletion runs only after the OK button of this confirmation dialog.
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle("温馨提示");
			dialog.setMessage("确认要删除宝宝"+babynick.getText()+"吗?");
			dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delechild();
					dialog.dismiss();
				}
			});
			dialog.show();
			
			break;

		}
		
	}
	
	/**
	 * Sends userid and childid to the delete endpoint; the reply arrives in getData like every
	 * other request.
	 */
	void delechild(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", UserManager.getInstance().getUserId());
		map.put("childid", childid);
		
		Log.e("shishi", "删除孩子"+childid);
		LoadingDailog.show(this, "正在加载", false);
		new Deletechild(BabyActivity.this, this, map).execute("http://203.0.113.10/deletechild36");
	}

	@Override
	public void getData(String result) {
		LoadingDailog.dismiss();
		if(Fragment_user.getInstance()!=null){
			Fragment_user.getInstance().refreshlist();
		}
		if ("fail".equals(result)) {
			Log.e("babyactivity", "shibai");
			BabyActivity.this.finish();
		} else if("success_childava".equals(result)){
			Log.e("babyactivity", "修改 孩子头像 成功");
			BabyActivity.this.finish();
		}
		 else {
			BabyActivity.this.finish();
		}
	}
	
	/**
	 * Checks the nickname again because handler message 2003 can reach here without passing the
	 * save validation. In edit mode it sends nickname, birthday, childid and gendar to the update
	 * endpoint, without the avatar. In create mode it sends childavatar (possibly "") with the
	 * user's id.
	 */
	public void callBackOSS() {
		if ("".equals(babynick.getText().toString())) {
			Toast.makeText(BabyActivity.this, "昵称不能为空的!", Toast.LENGTH_SHORT)
					.show();
		} else {
			name_baby = babynick.getText().toString();
			birthday_baby = tv_time.getText().toString();
			Map<String, String> map = new HashMap<String, String>();
			map.put("gendar", gender_baby);
			Log.e("gendar", "======== ===========" + gender_baby);
			String userid = UserManager.getInstance().getUserId();
			LoadingDailog.show(this, "正在加载", false);
			if (ischange) {
				map.put("nickname", name_baby);
				map.put("birthday", birthday_baby);
				map.put("childid", childid);
				Log.e("xiugaihaizi",
						"======== ===========" + birthday_baby);
				new UpdateChild(BabyActivity.this, this, map)
						.execute("http://203.0.113.10/updateChild30");
			} else {
				map.put("childavatar", url_headicon);
				map.put("childnickname", name_baby);
				map.put("childbirthday", birthday_baby);
				map.put("userid", userid);

				new UpdateChild(BabyActivity.this, this, map)
						.execute("http://203.0.113.10/createchild36");
			}
		}
	}
	/**
	 * Posts the new avatar URL for an existing child with tag 1013; the reply comes back through
	 * getData.
	 */
	public void oss(String url) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("childid", childid);
			map.put("avatarurl", url);
			new Async_forum(BabyActivity.this, this, map, 1013).execute("http://203.0.113.10/updateChildAvatar30");
	}
}

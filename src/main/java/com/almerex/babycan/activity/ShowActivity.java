/*
 * Main tabbed screen: four bottom tabs each swap one fragment into the vp_show container and
 * recolour the tab icons and labels, with changeImage and changeFragment called as a pair with the
 * same tab id everywhere in this class. Fragments are created on first visit and afterwards
 * detached and re-attached, so each tab keeps its fragment object across switches. A static
 * instance and a public Handler let other code reach this screen: message 0 refreshes the three
 * feed adapters and message 4001 updates the unread-message badge. onResume hands that handler to
 * UserManager.isRead. Back is handled as press twice to exit.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.application.BabyCanApplication;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.fragment.AllFeedFragment;
import com.almerex.babycan.fragment.Fragment_forum;
import com.almerex.babycan.fragment.Fragment_game;
import com.almerex.babycan.fragment.Fragment_home;
import com.almerex.babycan.fragment.Fragment_user;
import com.almerex.babycan.fragment.NewFeedFragment;
import com.almerex.babycan.fragment.SerumFeedFragment;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.SPUtils;
import com.almerex.babycan.utilts.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ShowActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so it is shared by all instances; true for two seconds after the first back press.
	 */
	private static boolean isExit = false;
	private RadioButton tabhome,tabgame,tabforum,tabuser;
	private RadioGroup rg;
	private Context context;
	private String picturePath;
	/**
	 * Set in onCreate to the latest created ShowActivity; getInstance returns null only until the
	 * first onCreate.
	 */
	private static ShowActivity instance;

	@ViewInject(R.id.img_firstpage) ImageView img_firstpage;
	@ViewInject(R.id.tv_firstpage) TextView tv_firstpage;
	@ViewInject(R.id.img_game) ImageView img_game;
	@ViewInject(R.id.tv_game) TextView tv_game;
	@ViewInject(R.id.img_community) ImageView img_community;
	@ViewInject(R.id.tv_community) TextView tv_community;
	@ViewInject(R.id.img_me) ImageView img_me;
	@ViewInject(R.id.tv_me) TextView tv_me;
	@ViewInject(R.id.img_isread) ImageView img_isread;

	
	/**
	 * Created lazily by changeFragment; null means that tab has never been shown.
	 */
	private Fragment_home home;
	private Fragment_game game;
	private Fragment_forum forum;
	private Fragment_user user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		instance = this;
		context = this;
		ViewUtils.inject(this);

		initview();
		
		// initview has already shown the home tab, so a "forum" extra switches away right after,
		// leaving home added but detached.
		if (getIntent() != null) {
			String show = getIntent().getStringExtra("show");
			if ("forum".equals(show)) {
				changeImage(R.id.ll_community);
				changeFragment(R.id.ll_community);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		UserManager.getInstance().isRead(context, handler);
	}
	
	public static ShowActivity getInstance(){
		if (instance != null) {
			return instance;
		}
		return null;
	}
	
	/**
	 * A no-argument Handler created with the activity binds to the main thread's looper, so
	 * handleMessage can touch views.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Each feed fragment is refreshed only when it reports a live instance.
				if (AllFeedFragment.getInstance() != null) {
					AllFeedFragment.getInstance().adapter.notifyDataSetChanged();
				}
				if (SerumFeedFragment.getInstance() != null) {
					SerumFeedFragment.getInstance().adapter.notifyDataSetChanged();
				}
				if (NewFeedFragment.getInstance() != null) {
					NewFeedFragment.getInstance().adapter.notifyDataSetChanged();
				}
				break;
			case 4001:
				// 未读消息状态，0表示没有未读消息
				int status = msg.arg1;
				// The status is saved under "isRead" before any view changes, so it is kept even
				// when Fragment_user has no instance yet.
				SPUtils.putInt("isRead", status);
				
				// Zero hides the tab badge and sets the plain message icon in the user fragment;
				// any other value, e.g. 3, shows the badge and the alternate icon.
				if (status == 0) {
					if (Fragment_user.getInstance() != null) {
						Fragment_user.getInstance().message.setImageResource(R.drawable.icon_msg);
					}
					img_isread.setVisibility(View.GONE);
				}else {
					if (Fragment_user.getInstance() != null) {
						Fragment_user.getInstance().message.setImageResource(R.drawable.xiaoxi2x);
					}
					img_isread.setVisibility(View.VISIBLE);
				}	
				
				break;
			}
		}
	};

	
	@Override
	public void initview() {
		changeImage(R.id.ll_firstpage);
		changeFragment(R.id.ll_firstpage);		
	}

	
	
	@OnClick({R.id.ll_firstpage,R.id.ll_game,R.id.ll_community,R.id.ll_me})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ll_firstpage:
			changeImage(R.id.ll_firstpage);
			changeFragment(R.id.ll_firstpage);
			break;

		case R.id.ll_game:
			changeImage(R.id.ll_game);
			changeFragment(R.id.ll_game);
			break;
			
		case R.id.ll_community:
			changeImage(R.id.ll_community);
			changeFragment(R.id.ll_community);
			break;
			
		case R.id.ll_me:
			changeImage(R.id.ll_me);
			changeFragment(R.id.ll_me);
			break;
		}
	}
	
	/**
	 * 处理fragment
	 */
	public void changeFragment(int id) {
		// Two transactions: initFragment commits one that detaches every existing tab fragment,
		// then this one adds or attaches the chosen tab; they run in commit order, so the detach
		// applies first. Picking the tab already shown detaches and re-attaches it.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		
		initFragment(fm);
		switch (id) {
		case R.id.ll_firstpage:
			// First visit adds a new instance to vp_show; later visits re-attach the kept
			// instance, which rebuilds its view but reuses the fragment object.
			if (home == null) {
				home=new Fragment_home();
				fragmentTransaction.add(R.id.vp_show, home);
			} else{
				fragmentTransaction.attach(home);
			}
			break;
		case R.id.ll_game:
			if(game==null){
				game=new Fragment_game();
				fragmentTransaction.add(R.id.vp_show, game);
            }else{
                fragmentTransaction.attach(game);
            }
			break;
		case R.id.ll_community:
			if(forum==null){
				forum=new Fragment_forum();
				fragmentTransaction.add(R.id.vp_show, forum);
			}else{
				fragmentTransaction.attach(forum);
			}
			break;
		case R.id.ll_me:
			if(user==null){
				user=new Fragment_user();
				fragmentTransaction.add(R.id.vp_show, user);
			}else{
				fragmentTransaction.attach(user);
			}
			break;
		}
		fragmentTransaction.commit();
	}
	
	public void initFragment(FragmentManager fm) {
		FragmentTransaction ft = fm.beginTransaction();
		if (home != null) {
			ft.detach(home);
		}
		if (game != null) {
			ft.detach(game);
		}
		if (forum != null) {
			ft.detach(forum);
		}
		if (user != null) {
			ft.detach(user);
		}
		// Allows committing after state was saved, while the paired transaction in changeFragment
		// uses plain commit.
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * The selected tab gets the "2" icon variant and the back_main colour, the rest get the plain
	 * icon and black, so one tab is highlighted per call; an id matching none of the four leaves
	 * all plain.
	 */
	public void changeImage(int id){
		img_firstpage.setImageResource(id == R.id.ll_firstpage ? R.drawable.sy2 :R.drawable.sy);
		tv_firstpage.setTextColor(id==R.id.ll_firstpage ? getResources().getColor(R.color.back_main) : getResources().getColor(R.color.black));	
		
		img_game.setImageResource(id == R.id.ll_game? R.drawable.yx2 :R.drawable.yx);
		tv_game.setTextColor(id==R.id.ll_game ? getResources().getColor(R.color.back_main) : getResources().getColor(R.color.black));	
		
		img_community.setImageResource(id == R.id.ll_community ? R.drawable.sq2 :R.drawable.sq);
		tv_community.setTextColor(id==R.id.ll_community ? getResources().getColor(R.color.back_main) : getResources().getColor(R.color.black));	
		
		img_me.setImageResource(id == R.id.ll_me ? R.drawable.gr2 :R.drawable.gr);
 		tv_me.setTextColor(id==R.id.ll_me ? getResources().getColor(R.color.back_main) : getResources().getColor(R.color.black));	
	}

	/**
	 * 两秒内再按一次返回键退出程序
	 */
	private void exit() {
		// The first press arms the flag and starts a Timer that clears it 2000 ms later on the
		// timer's own thread; a second press inside that window finishes this activity and calls
		// BabyCanApplication.closeAllActivity.
		if (!isExit) {
			isExit = true;
			ToastUtils.showShort("在按一次退出程序");
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
			BabyCanApplication.closeAllActivity();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back or not, returns false without calling the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return false;
	}
	
}

/*
 * Shows the current child's favourites as two pages, games and posts, in a NoScrollViewPager, with
 * an edit mode for selecting and deleting entries. onCreate injects the title, stores itself in
 * the static instance, finds the views, starts an Async_get request under a loading dialog and
 * gives the pager an Adapter_show over a still-empty fragment list. getData parses the reply into
 * Favorites, builds one fragment per page with its string list as an argument, adds both to the
 * shared list and notifies the adapter. onClick sends edit, select-all and delete presses to
 * whichever fragment is on the current page, while transferdata and the public clickable setters
 * update the bottom bar.
 */
package com.almerex.babycan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.adpter.Adapter_show;
import com.almerex.babycan.async.Async_get;
import com.almerex.babycan.async.DataListener;
import com.almerex.babycan.async.OnFragmentData;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.fragment.Fragment1_favorites;
import com.almerex.babycan.fragment.Fragment2_favorites;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Favorites;
import com.almerex.babycan.utilts.LoadingDailog;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏界面
 */
public class FavoritesActivity extends BaseActivity implements View.OnClickListener,DataListener,OnFragmentData{

	private ImageView tv_back;               //返回按钮
	private TextView tv_dele;                //删除按钮
	private TextView tv_game;                //游戏tab
	private TextView tv_post;                //帖子tab
	private TextView tv_lineleft;            //游戏tab下划线
	private TextView tv_lineright;           //帖子tab下划线
	private TextView tv_all;                 //全选按钮
	private LinearLayout ll_all_favorites;   //全选部分
	private TextView tv_count;               //数字
	private LinearLayout ll_bottom;          //底部
	private LinearLayout ll_dodele;          //删除部分
	private NoScrollViewPager vp_favorites;          //viewpager
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	
	/**
	 * True while not in delete mode; the edit button toggles it and setgone sets it back to true.
	 */
	private boolean isdele = true;            //是否进入删除界面
	/**
	 * True when the next select-all press should select everything rather than clear it.
	 */
	private boolean isall = true;             //是否select all
	private Adapter_show adapter;
	/**
	 * Shared with Adapter_show; empty until getData adds the game fragment as page 0 and the post
	 * fragment as page 1.
	 */
	private List<Fragment> list;
	private Fragment1_favorites fragment1_favorites;
	private Fragment2_favorites fragment2_favorites;
	private Favorites favorites;
	
	   /**
	    * Set in onCreate and cleared in onDestroy only when it still points at the closing screen,
	    * so a newer screen's reference is kept.
	    */
	   private static FavoritesActivity instance;
	    public static FavoritesActivity getInstance(){
	    	return instance;
	    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		//第一步注入view
		ViewUtils.inject(this);
		TitleBarUtils.initTransparentTitle(this,tv_title);
		//单例
		instance = FavoritesActivity.this;
		//初始化view
		initview();
		//初始化数据
		initdata();
		// getData calls notifyDataSetChanged on this adapter, so it must already be set when the
		// reply is handled.
		adapter = new Adapter_show(getSupportFragmentManager(), list);
		vp_favorites.setAdapter(adapter);
	}

	//初始化数据
	public void initdata() {
		//childid
		String childid=  UserManager.getInstance().getCurrentchildid();
		LoadingDailog.show(FavoritesActivity.this, "正在加载");
		// The current child's id and request code 1009 go to Async_get, and the reply is delivered
		// to getData.
		new Async_get(FavoritesActivity.this,FavoritesActivity.this,childid,1009).execute("http://203.0.113.10/allFavoriteList30?childid=");
	}

	@Override
	public void initview() {
		super.initview();
		list = new ArrayList<Fragment>();
		
		tv_dele = (TextView) findViewById(R.id.tv_dele_favorites);
		tv_dele.setOnClickListener(this);
		
		tv_game = (TextView) findViewById(R.id.tv_game_favorites);
		tv_game.setOnClickListener(this);
		
		tv_post = (TextView) findViewById(R.id.tv_post_favorites);
		tv_post.setOnClickListener(this);
		
		tv_lineleft = (TextView) findViewById(R.id.tv_lineleft_favorites);

		tv_lineright = (TextView) findViewById(R.id.tv_lineright_favorites);
		
		tv_all = (TextView) findViewById(R.id.tv_all_favorites);

		ll_all_favorites = (LinearLayout) findViewById(R.id.ll_all_favorites);
		ll_all_favorites.setOnClickListener(this);
		
		tv_count = (TextView) findViewById(R.id.tv_count_favorites);
		
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom_favorites);
		
		ll_dodele = (LinearLayout) findViewById(R.id.ll_dodele_favorites);
		ll_dodele.setOnClickListener(this);
		
		vp_favorites = (NoScrollViewPager) findViewById(R.id.vp_favorites);
		vp_favorites.setNoScroll(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_favorites, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@OnClick({R.id.tv_back_favorites,R.id.tv_dele_favorites,R.id.rl_game_favorites,R.id.rl_post_favorites,R.id.ll_all_favorites,R.id.ll_dodele_favorites})
	@Override
	public void onClick(View v)
	{
		// Page 0 is games and page 1 is posts, matching the order getData adds the fragments.
		int page = vp_favorites.getCurrentItem();
		// Until the favourites have loaded there are no pages: only back works.
		if (fragment1_favorites == null && v.getId() != R.id.tv_back_favorites) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_back_favorites:
			finish();
			break;
		case R.id.tv_dele_favorites://删除按钮
			// Entering edit mode shows the bottom bar and calls getdele on the current page;
			// leaving it resets both labels, hides the bar and calls cleardele.
			if(isdele)
			{
				isdele = false;
				tv_dele.setText("取消");
				ll_bottom.setVisibility(View.VISIBLE);
				if(page == 0)
				{
					fragment1_favorites.getdele();
				}
				if (page == 1) {
					fragment2_favorites.getdele();
				}
			}
			else {
				isdele = true;
				tv_dele.setText("编辑");
				tv_all.setText("全部选择");
				ll_bottom.setVisibility(View.GONE);	
				if(page == 0)
				{
					fragment1_favorites.cleardele();
				}
				if (page == 1) {
					fragment2_favorites.cleardele();
				}
			}
			break;
		// Highlights the games tab, moves to page 0, leaves edit mode through setgone and clears
		// the post page's delete state.
		case R.id.rl_game_favorites:
			tv_game.setTextColor(getResources().getColor(R.color.back_main));
			tv_lineleft.setBackgroundColor(getResources().getColor(R.color.back_main));
			tv_post.setTextColor(Color.BLACK);
			tv_lineright.setBackgroundColor(Color.WHITE);
			vp_favorites.setCurrentItem(0);
			setgone();
			fragment2_favorites.cleardele();
			break;
		// Mirror of the games tab for page 1: the games page's delete state is cleared instead.
		case R.id.rl_post_favorites:
			tv_post.setTextColor(getResources().getColor(R.color.back_main));
			tv_lineright.setBackgroundColor(getResources().getColor(R.color.back_main));
			tv_game.setTextColor(Color.BLACK);
			tv_lineleft.setBackgroundColor(Color.WHITE);
			vp_favorites.setCurrentItem(1);
			fragment1_favorites.cleardele();
			setgone();
			break;
		case R.id.ll_all_favorites:
			// Toggles between calling all and clearall on the current page, flipping the label to
			// match.
			if(isall)
			{
				isall = false;
				tv_all.setText("取消全选");
				if(page == 0)
				{
					fragment1_favorites.all();
				}
				if (page == 1) {
					fragment2_favorites.all();
				}
			}
			else {
				isall = true;
				tv_all.setText("全部选择");
				if(page == 0)
				{
					fragment1_favorites.clearall();
				}
				if (page == 1) {
					fragment2_favorites.clearall();
				}
			}
			break;
		case R.id.ll_dodele_favorites:
			// Deletes only on the current page; transferdata makes this button unclickable while
			// the selected count is zero.
			if(page == 0)
			{
				fragment1_favorites.dodele();
			}
			if(page == 1)
			{
				fragment2_favorites.dodele();
			}
			break;
		}
	}
	
	
	//实现收藏数据的接口回调  并设置给相应的fragment
	@Override
	public void getData(String data) {
		Gson gson = new Gson();
		 favorites = gson.fromJson(data, new TypeToken<Favorites>(){}.getType()); 
		 fragment1_favorites = new Fragment1_favorites();
		 Bundle args1 = new Bundle();
		 // The cast needs getGames to return an actual ArrayList at runtime, or it throws
		 // ClassCastException; the same holds for getPosts below.
		 args1.putStringArrayList("games", (ArrayList<String>) favorites.getGames());
		 fragment1_favorites.setArguments(args1);
		 fragment2_favorites = new Fragment2_favorites();
		 Bundle args2 = new Bundle();
		 args2.putStringArrayList("posts", (ArrayList<String>) favorites.getPosts());
		 fragment2_favorites.setArguments(args2);
		 // The order of these adds fixes the page indices that onClick checks, and assigning the
		 // fragments here lets onClick get past its early return.
		 list.add(fragment1_favorites);
		 list.add(fragment2_favorites);
		 adapter.notifyDataSetChanged();
		 LoadingDailog.dismiss();
	}

	@Override
	public void transferdata(int count) {
		tv_count.setText(count+"");
		if(count == 0)
		{
			ll_dodele.setClickable(false);
			ll_dodele.setBackgroundResource(R.drawable.reg_button2);
		}
		else {
			ll_dodele.setClickable(true);
			ll_dodele.setBackgroundResource(R.drawable.choose_button_red);
		}
	}
	
	//当点击游戏或者帖子的时候  更换底部状态
	public void setgone()
	{
		ll_bottom.setVisibility(View.GONE);
		isdele = true;
		tv_dele.setText("编辑");
	}
	
	//设置all可以被点击
	public void setallbtnclickbletrue()
	{
		ll_all_favorites.setClickable(true);
	}
	
	//设置all不可被点击
	public void setallbtnclickblefalse()
	{
		ll_all_favorites.setClickable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Kept only while this screen lives, so a closed screen is not held.
		if (instance == this) {
			instance = null;
		}
	}
}

/*
 * Home screen fragment that fills a list of tag categories from the local SQLite database, shows
 * the current child's avatar, name and age from SPUtils, and lets a logged-in user switch between
 * up to two children through a dropdown popup. onCreate runs initdata before any view exists, so
 * that first pass only fills lis; init then wraps lis in the adapter and calls refresh, which
 * reloads rows and rebuilds the popup. Pull-to-refresh downloads delta data, applies its create,
 * update and delete actions to the database, and rebuilds the rows through initdata. The scroll
 * callbacks and the touch listener share isBottom and scrollState to stretch and bounce the list's
 * bottom padding.
 */
package com.almerex.babycan.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.ChildActivity;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.adpter.AdapterForHome;
import com.almerex.babycan.async.HttpClientHelper;
import com.almerex.babycan.base.BaseFragment;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.httpbabycan.HttpGetAPI;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.responseBeans.Children;
import com.almerex.babycan.responseBeans.DeltaData;
import com.almerex.babycan.responseBeans.Tag;
import com.almerex.babycan.responseBeans.Tagcategory;
import com.almerex.babycan.utilts.RoundImageLoaderUtil;
import com.almerex.babycan.utilts.SPUtils;
import com.almerex.babycan.utilts.TimeUtiles;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.almerex.babycan.utilts.ToastUtils;
import com.almerex.babycan.view.HomeTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 首页fragment
 *
 */
public class Fragment_home extends BaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Outer refresh wrapper; the header view, adapter and listeners are attached to the inner
	 * ListView it exposes, held in actualListView.
	 */
	private PullToRefreshListView pullToRefreshListView;
	private ListView actualListView;
	public static final String LAYOUT_INFLATER_SERVICE = "layout_inflater";
	private LinkedList<View> mList;
	private AdapterForHome adapter;
	/**
	 * Each entry is a map with "name" (the category text) and "list" (a list of tag maps); this
	 * one instance is given to the adapter and is cleared and refilled by initdata.
	 */
	private List<Map<String, Object>> lis = new ArrayList<Map<String, Object>>();
	private float pidY;
	private boolean istouchup = false;
	private int i = 0;
	private Timer timer = new Timer();
	private float perY = 0;
	private TextView baby_name;
	private TextView tv_age_child_home;
	private ImageView imageView;
	private ImageView baby_picture;  
	/**
	 * Set in initView and returned by getInstance, so it stays null until the first view has been
	 * built.
	 */
	private static Fragment_home instance;
	/**
	 * Filled by refresh from UserManager; the popup shows only the first two entries.
	 */
	private List<Children> children = new ArrayList<Children>();
	@ViewInject(R.id.img_sanjiao)
	ImageView imgsanjiao;
	@ViewInject(R.id.ll_choose)
	LinearLayout ll_choose;
	private PopupWindow popupWindow;
	/**
	 * Tracks the popup toggle for onClick; the dismiss listener also clears it, so the arrow icon
	 * stays in sync when an outside touch closes the popup.
	 */
	private boolean popupWindowIsShow = false;
	/**
	 * The four padding fields are only set here, so 0 is the base that the bounce animations
	 * return the list to.
	 */
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	/**
	 * Finger position recorded on ACTION_DOWN; each move measures its drag from here.
	 */
	private float lastY = 0;
	/**
	 * Recomputed on every move; on ACTION_UP it picks the top-padding or bottom-padding bounce
	 * branch.
	 */
	private boolean isPull = true;
	private boolean isTop = true;
	/**
	 * isBottom and scrollState come from the scroll callbacks and are read by the touch listener
	 * to decide whether to stretch the bottom padding.
	 */
	private boolean isBottom = false;
	private int scrollState = 0;
	/**
	 * Created on the main thread, so every delayed padding step runs there.
	 */
	private Handler mHandler = new Handler();
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.fragment_home, null);
		// Injection must come before init, because refresh, called from init, already uses the
		// injected imgsanjiao and ll_choose.
		ViewUtils.inject(this, view);
		instance = this;
		init(view);
		setlistenner();
		//设置沉浸式状态栏的样式
		TitleBarUtils.initTransparentTitle(getActivity(), tv_title);
		return view;
	}
 
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No view or adapter exists yet, so this pass only fills lis, which init then hands to the
		// new adapter.
		initdata();
	}

	public static Fragment_home getInstance() {
		return  instance;
	}

	// //////////////////////////刷新程序////////////////////////////////
	public void refresh() {
		initdata();
		// Loads the stored avatar as a round image whose radius is half the image view's layout
		// width.
		RoundImageLoaderUtil.getInstance(getActivity(),baby_picture.getLayoutParams().width/2).loadImage(SPUtils.getString("currentchildavatarurl", ""), baby_picture);
		tv_age_child_home.setText(TimeUtiles.getagestring(SPUtils.getString("currentchildbirthday", "")));
		// The name text changes only when a nickname is stored; an empty value leaves the current
		// text in place.
		if(!SPUtils.getString("currentchildnickname","").equals("")){
			baby_name.setText(SPUtils.getString("currentchildnickname",""));
		}
		children.clear();
		// Which children come back for the current child id is decided by UserManager; the list is
		// cleared first so refreshes never pile up entries.
		children.addAll(UserManager.getInstance().getChildrens(context, UserManager.getInstance().getCurrentchildid()));
		// With no children the dropdown arrow is hidden and the selector row stops taking clicks.
		if(children.size()==0) {
			imgsanjiao.setVisibility(View.INVISIBLE);
			ll_choose.setClickable(false);
		}else {
			imgsanjiao.setVisibility(View.VISIBLE);
			ll_choose.setClickable(true);
		}
		// A new PopupWindow replaces the old one on each refresh, so it always shows the latest
		// children list.
		chooesChildPopupWindow();
	}

	// 控件的加载和触发
	private void init(View v) {
		pullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new AdapterForHome(getActivity(), lis);
		
		actualListView = pullToRefreshListView.getRefreshableView();
		actualListView.setOnScrollListener(this);
		// The listener always returns false, so the list still scrolls and the pull-to-refresh
		// header still gets every event.
		actualListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
                float y = ev.getY();
				switch(ev.getAction()){
			
				case MotionEvent.ACTION_DOWN:
					lastY = y;
					break;
					
				case MotionEvent.ACTION_UP:
					if(isPull){
						// Steps the top padding back by 10 px every 10 ms until it passes
						// paddingTop; from 30 it posts 20, 10 and 0 at 10, 20 and 30 ms, and each
						// runnable keeps its own copy t.
						int p = v.getPaddingTop();
						int milli = 0;
						int perLevel = 10;
						
						while(p > paddingTop){
							p -= perLevel;
							milli += 10;
							final int t = p;
							mHandler.postDelayed(new Runnable(){
	
								@Override
								public void run() {
								
									actualListView.setPadding(paddingLeft, t, paddingRight, paddingBottom);
								}
								
							}, milli);
						}
					}else{
						// Starts from the bottom padding that the move branch stretched.
						int p = actualListView.getPaddingBottom();
						int milli = 0;
						int perLevel = 10;
						
						while(p > paddingTop){
							p -= perLevel;
							// The step grows by 2 px each 10 ms tick (10, 12, 14, …), so the
							// bottom bounce-back speeds up as it closes. A 100 px padding needs 7
							// steps (10+12+14+16+18+20 = 90, then 22).
							perLevel += 2;
							
							milli += 10;
							// The last step stops at the base padding instead of going below it.
							final int b = Math.max(p, paddingBottom);
							mHandler.postDelayed(new Runnable(){
	
								@Override
								public void run() {
								
									actualListView.setPadding(paddingLeft, paddingTop, paddingRight, b);
								}
								
							}, milli);
						}
					}
					break;
				
				case MotionEvent.ACTION_MOVE: 
					y = ev.getY();
					// Dividing by 3 damps the drag: a 90 px upward move gives space -30.
					int space = (int)((y - lastY) / 3.0f);
					isPull = space > 0 ? true : false;
					// Overscroll padding is applied only when pushing up at the end of the list
					// and the list is not flinging. A downward pull is left to the pull-to-refresh header.
					if(!isPull && isBottom && scrollState != SCROLL_STATE_FLING){
						// With paddingBottom 0, space -30 becomes a bottom padding of 30;
						// selecting past the last row keeps the list at its end while the padding
						// grows.
						space -= paddingBottom;
						actualListView.setPadding(paddingLeft, paddingTop, paddingRight, -space);
						actualListView.setSelection(adapter.getCount()); 
					}
					break;
				}
				return false;
			}
			
		});
		// The header is added before setAdapter, which older Android releases require for header
		// views.
		actualListView.addHeaderView(new HomeTopView(getActivity()));
		actualListView.setAdapter(adapter);
		imageView = (ImageView) v.findViewById(R.id.iv_child_to);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChildActivity.class);
				startActivity(intent);
				
			}
		});

		// 获得宝宝头像，姓名
		baby_picture = (ImageView) v.findViewById(R.id.ima_head_child_home);
		baby_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
			}
		});
		baby_name = (TextView) v.findViewById(R.id.tv_name_child_home);
		tv_age_child_home = (TextView) v.findViewById(R.id.tv_age_child_home);
		// Runs last, after every view it writes into has been found.
		refresh();
	} 
    //通过id查询数据
	private void initdata() {
		// Clearing first stops repeated calls from duplicating categories.
		lis.clear();
		 DbUtils dbUtils = DbUtil.getDefaultDbUtils(getActivity());
		 db = dbUtils.getDatabase(); 
		if (db != null) {

				// Each category flagged isonhomepage = 1 becomes one row, in ascending id order.
				Cursor c = db
						.rawQuery(
								"select tagcategoryid,text1 from tagcategory where isonhomepage = 1 order by tagcategoryid ASC",
								null);
				while (c.moveToNext()) {
					//根据tagcategoryid查询出db对应的text1
					String text1 = c.getString(1);
					//查询tagcategoryid表对应id
					int tagcategoryid = c.getInt(0);
					//放入list集合
					List<Map<String, Object>> lis_tag = new ArrayList<Map<String, Object>>();
					// For each category, only tags with ageid 1 are read, highest homepageorder
					// first; the category id goes in as a bind argument.
					Cursor c_tag = db
							.rawQuery(
									"SELECT tagid, text, coverimage_1, isnew, tagcategoryid, homepageorder FROM Tag WHERE tagcategoryid = (?) and ageid = 1 order by homepageorder DESC",
									new String[] { tagcategoryid + "" });
					while (c_tag.moveToNext()) {
						//根据Tag表中对应tagcategoryid查找属性
						String tagid = c_tag.getString(0);
						String title = c_tag.getString(1);
						String coverimage_1 = c_tag.getString(2); 
						String isnew = c_tag.getString(3);
						String tagcategoryid_tag = c_tag.getString(4);
						String homepageorder = c_tag.getString(5);
						// Every column is read with getString, so tagid, isnew and homepageorder
						// are stored in the map as strings.
						Map<String, Object> map_tag = new HashMap<String, Object>();
						map_tag.put("tagid", tagid);
						map_tag.put("title", title);
						map_tag.put("coverimage_1", coverimage_1);
						map_tag.put("isnew", isnew);
						map_tag.put("tagcategoryid", tagcategoryid_tag);
						map_tag.put("homepageorder", homepageorder);

						lis_tag.add(map_tag);
					}
					c_tag.close();

					// A category with no matching tags is still added, with an empty tag list.
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("name", text1);
					map1.put("list", lis_tag);
					lis.add(map1);
					if(adapter!=null) {
					
					// Assigning the same list each time and notifying once per category shows the
					// rows as they build.
					adapter.lis = lis;
					adapter.notifyDataSetChanged();
					}
				}
				c.close();
			}
		
	}
     private SQLiteDatabase db;
	// 设置事件监听
	public void setlistenner() {

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						//启动mode、tag 数据下载的内容
						HomeTopView.getInstance().initdata();
						//启动动态个单独更新数据的内容
						
						HttpGetAPI.getDeltaData(
								UserManager.getInstance().getUserId(),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> json) {
								
										Log.e("wanzhegndizhi ", "json-->" + json.result);
										Gson gson = new Gson();
											DeltaData data = gson.fromJson(json.result, new TypeToken<DeltaData>() {}.getType());
										
										Log.e("wanzhegndizhi ", data.getTags().size()+ "    " + data.getTagcategory().size());
										// The refresh indicator stops as soon as the response
										// arrives, before any database writes.
										pullToRefreshListView.onRefreshComplete();
										for(Tagcategory t : data.getTagcategory()) {
											// "C" and "U" both go to saveOrUpdate, "D" deletes,
											// and any other action is skipped; categories are
											// applied before tags.
											if(("C".equals(t.getUpdateaction())) | ("U".equals(t.getUpdateaction()))) {
										
												
												DbUtil.saveOrUpdate(context, t);
											}else if("D".equals(t.getUpdateaction())) {
											 
												DbUtil.deleteObj(context, t);
											} 
										}
										
										for (Tag tag : data.getTags()) {
											if(("C".equals(tag.getUpdateaction())) | ("U".equals(tag.getUpdateaction()))) {
												Log.e("cu==", "ss" + tag.getTagid());
												DbUtil.saveOrUpdate(context, tag);
											}else if("D".equals(tag.getUpdateaction())) {
												Log.e("d==", "ss" + tag.getTagid());
												DbUtil.deleteObj(context, tag);
											} 
										}
										
											Log.e("shujuku wancheng ", "ok");
													
										// After the delta is applied, the current time is stored
										// as the last update time, then initdata rebuilds the rows
										// from the updated database.
										UserManager.getInstance().setLastTime(
												TimeUtiles.getStringDate2());
										
										//刷新adpter的数据
										initdata();
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										// On failure the database and the stored last update time
										// stay as they were; only the indicator is stopped.
										ToastUtils.showShort(R.string.noNetwork);
										
										pullToRefreshListView.onRefreshComplete();
									}
								});
					}

				});

	}

 
	
	// 点击事件的触发
	@Override
	@OnClick({R.id.ll_choose})
	public void onClick(View v) {
		switch(v.getId()){
				case R.id.ll_choose:
							// A user who is not logged in goes to the login screen instead of
							// getting the popup.
							if(UserManager.getInstance().isLogin()){
								// Each click toggles the popup and swaps the arrow between up and
								// down.
								if(!popupWindowIsShow){
									popupWindow.showAsDropDown(ll_choose,0,0);
									
									popupWindowIsShow = true;
									imgsanjiao.setImageResource(R.drawable.iconfont_shangsanjiao);
								}else{
									popupWindow.dismiss();
									popupWindowIsShow = false;
									imgsanjiao.setImageResource(R.drawable.iconfont_xiasanjiao);
								}
							}else{
								startActivity(LoginActivity.getIntent(getActivity(), ""));
							}
						    break;	
		}
	}

	@Override
	public void  onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept so the touch listener can skip the padding stretch while the list is flinging.
		this.scrollState = scrollState;
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		this.isTop = firstVisibleItem == 0 ? true : false;
		// True once the last visible position reaches the item count; for example first 5, visible
		// 3, total 8 gives true.
		this.isBottom = (firstVisibleItem + visibleItemCount == totalItemCount) ? true : false;
		
	}

	/**
	 * 切换孩子的popupWindow
	 */
	public void chooesChildPopupWindow() {
		
		View popupwindow_View = ((LayoutInflater) getActivity().
				 getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						 R.layout.dialog_choosechild, null);
		
		// Focusable, and with a background drawable set, so a touch outside the popup dismisses
		// it.
		popupWindow = new PopupWindow(popupwindow_View, LinearLayout.LayoutParams.WRAP_CONTENT,
						  LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOutsideTouchable(true);
		
		// Runs however the popup closes, resetting the flag and the arrow icon.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				popupWindowIsShow = false;
				imgsanjiao.setImageResource(R.drawable.iconfont_xiasanjiao);
			}
		});
		LinearLayout ll_child1 = (LinearLayout) popupwindow_View.findViewById(R.id.ll_child1);
	    ImageView img_head1 = (ImageView) popupwindow_View.findViewById(R.id.img_head1);
	    TextView tv_name1 = (TextView) popupwindow_View.findViewById(R.id.tv_name1);
	    TextView tv_age1 = (TextView) popupwindow_View.findViewById(R.id.tv_age1);
	    LinearLayout ll_child2 = (LinearLayout) popupwindow_View.findViewById(R.id.ll_child2);
	    ImageView img_head2 = (ImageView) popupwindow_View.findViewById(R.id.img_head2);
	    TextView tv_name2 = (TextView) popupwindow_View.findViewById(R.id.tv_name2);
	    TextView tv_age2 = (TextView) popupwindow_View.findViewById(R.id.tv_age2);
	    // No children hides both slots, one child shows only the first, and two or more fill both
	    // slots while any further children are not shown.
	    if(children!=null && children.size() != 0 ){
	    	RoundImageLoaderUtil.getInstance(getActivity(),img_head1.getLayoutParams().width/2).loadImage(children.get(0).getAvatarurl(),img_head1);
	    	tv_age1.setText(TimeUtiles.getagestring(children.get(0).getBirthday()));
	    	tv_name1.setText(children.get(0).getNickname());
	    	
	    	if(children.size() < 2){
	    		
	    		ll_child1.setVisibility(View.VISIBLE);
	    		ll_child2.setVisibility(View.GONE);
	    	}else{
	    		
	    		RoundImageLoaderUtil.getInstance(getActivity(),img_head2.getLayoutParams().width/2).loadImage(children.get(1).getAvatarurl(),img_head2);
	    		tv_age2.setText(TimeUtiles.getagestring(children.get(1).getBirthday()));
	    		tv_name2.setText(children.get(1).getNickname());
	    		
	    		ll_child1.setVisibility(View.VISIBLE);
	    		ll_child2.setVisibility(View.VISIBLE);
	    	}
	    }else{
	    	
	    	ll_child1.setVisibility(View.GONE);
	    	ll_child2.setVisibility(View.GONE);
	    	
	    }
	    
	    // Both slot listeners are attached even when a slot is hidden; they index children 0 and
	    // 1, which only a visible slot can reach.
	    ll_child1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RoundImageLoaderUtil.getInstance(getActivity(),baby_picture.getLayoutParams().width/2).loadImage(children.get(0).getAvatarurl(),baby_picture);
				baby_name.setText(children.get(0).getNickname());
				tv_age_child_home.setText(TimeUtiles.getagestring(children.get(0).getBirthday()));
				// The child id and the SPUtils keys are written before refresh, because refresh
				// reads those same keys to redraw the header and rebuild the list.
				UserManager.getInstance().setCurrentchildid(children.get(0).getChildid()+"");
				SPUtils.putString("currentchildavatarurl",children.get(0).getAvatarurl());
				SPUtils.putString("currentchildbirthday",children.get(0).getBirthday());
				SPUtils.putString("currentchildgender",children.get(0).getGendar());
				SPUtils.putString("currentchildnickname",children.get(0).getNickname());
				popupWindow.dismiss();
				popupWindowIsShow = false;
				imgsanjiao.setImageResource(R.drawable.iconfont_xiasanjiao);
				// Rebuilds the rows and the popup for the newly chosen child.
				refresh();
				//孩子的宝宝里面性别和年龄也要跟着变化
				if(Fragment_game.getInstance()!=null){
					Fragment_game.getInstance().refreshAge();
				}
				
			}
		});
	    
	    // Same steps as the first slot, using the child at index 1.
	    ll_child2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RoundImageLoaderUtil.getInstance(getActivity(),baby_picture.getLayoutParams().width/2).loadImage(children.get(1).getAvatarurl(),baby_picture);
				baby_name.setText(children.get(1).getNickname());
				tv_age_child_home.setText(TimeUtiles.getagestring(children.get(1).getBirthday()));
				UserManager.getInstance().setCurrentchildid(children.get(1).getChildid()+"");
				SPUtils.putString("currentchildavatarurl",children.get(1).getAvatarurl());
				SPUtils.putString("currentchildbirthday",children.get(1).getBirthday());
				SPUtils.putString("currentchildgender",children.get(1).getGendar());
				SPUtils.putString("currentchildnickname",children.get(1).getNickname());
				popupWindow.dismiss();
				popupWindowIsShow = false;
				imgsanjiao.setImageResource(R.drawable.iconfont_xiasanjiao);
				refresh();
				//孩子的宝宝里面性别和年龄也要跟着变化
				if(Fragment_game.getInstance()!=null){
					Fragment_game.getInstance().refreshAge();
				}
			} 
		});
	    
	}
	
	// 异步加载
	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Log.e("json================", "kaishi jiazai ");
			return HttpClientHelper.doGetSubmit(
					params[0],
					"?userid="
							+ UserManager.getInstance().getUserId()
							+ "?lastupdatetime="
							+ UserManager.getInstance()
									.getLastTime());
		}

		@Override
		protected void onPostExecute(String str) {
			Log.e("json================", str);
			pullToRefreshListView.onRefreshComplete();
			super.onPostExecute(str);
			
		}
	}

	/**
	 * The background step returns null and does no work; the task only stops the refresh indicator
	 * on the main thread.
	 */
	private class GetDataTask1 extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
			pullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}

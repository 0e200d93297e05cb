/*
 * Shows every Content record from the local database as a grid of cover images inside a scroll
 * view, with a row of character buttons plus like and parent-guide entries above it. onCreate sets
 * the layout, lets xUtils inject the annotated fields and click bindings, then initdata loads the
 * records once and hands that list to the inner adapter. The adapter binds each record's third
 * cover image into a recycled cell, and SetViewHeight then sets the grid's height from the record
 * count.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.responseBeans.Content;
import com.almerex.babycan.utilts.ImageLoaderUtil;
import com.almerex.babycan.utilts.SetViewHeight;

import java.util.ArrayList;
import java.util.List;

public class ChildActivity extends BaseActivity implements View.OnClickListener{

	
	@ViewInject(R.id.sv_child)
	private ScrollView sv_child;                //滑动View
	@ViewInject(R.id.gv_child)
	private GridView gv_child;                     //内容图片的容器
	@ViewInject(R.id.iv_pixiaomei)
	private ImageView iv_pixiaomei;                //皮小美按钮
	@ViewInject(R.id.iv_pipi)
	private ImageView iv_pipi;                     //皮皮按钮
	@ViewInject(R.id.iv_pipima)
	private ImageView iv_pipima;                   //皮皮妈按钮
	@ViewInject(R.id.iv_pipiba)
	private ImageView iv_pipiba;                   //皮皮爸按钮
	@ViewInject(R.id.iv_pixiaomei2)
	private ImageView iv_pixiaomei2;               //皮小美矩形按钮
	@ViewInject(R.id.iv_pipi2)
	private ImageView iv_pipi2;                    //皮皮矩形按钮
	@ViewInject(R.id.iv_pipima2)
	private ImageView iv_pipima2;                  //皮皮妈矩形按钮
	@ViewInject(R.id.iv_pipiba2)
	private ImageView iv_pipiba2;                  //皮皮爸矩形按钮
	@ViewInject(R.id.ll_like_child)
	private LinearLayout ll_like_child;            //宝宝喜欢
	@ViewInject(R.id.iv_prent_child)
	private ImageView iv_prent_child;              //父母指南
	
	private Aadapter_child adapter;
	/**
	 * Same list instance the adapter reads from, filled by initdata.
	 */
	private List<Content> list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child);
		//第一步 注入View
		ViewUtils.inject(this);
		//初始化数据
		initdata();
	}

	//初始化数据
	private void initdata() {
		list = new ArrayList<Content>();
		// The empty list above is replaced by whatever findAllObj returns; the size log, the
		// adapter count and the height call below all use this result, so it must not be null.
		list = DbUtil.findAllObj(Content.class);
		Log.e("contene", ""+list.size());
		adapter = new Aadapter_child(this, list);
		gv_child.setAdapter(adapter);
		// Runs after setAdapter and passes the record count as the number of grid items, e.g. 6
		// records gives 6 cells to size from.
		SetViewHeight.setGridViewHeightBasedOnChildren(gv_child,list.size());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_child, menu);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * xUtils binds these ten view ids to this method during ViewUtils.inject in onCreate, so no
	 * setOnClickListener calls are made for them.
	 */
	@OnClick({R.id.iv_pixiaomei,R.id.iv_pixiaomei2,R.id.iv_pipi,R.id.iv_pipi2,R.id.iv_pipima,R.id.iv_pipima2,R.id.iv_pipiba,R.id.iv_pipiba2,R.id.ll_like_child,R.id.iv_prent_child})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pixiaomei://皮小美
			break;
		case R.id.iv_pixiaomei2://皮小美儿时记录
			break;
		case R.id.iv_pipi://皮皮
			break;
		case R.id.iv_pipi2://皮皮儿时记录
			break;
		case R.id.iv_pipima://皮皮妈
			break;
		case R.id.iv_pipima2://皮皮妈儿时记录
			break;
		case R.id.iv_pipiba://皮皮爸
			break;
		case R.id.iv_pipiba2://皮皮爸儿时记录
			break;
		case R.id.ll_like_child://喜欢
			break;
		case R.id.iv_prent_child://父母指南
			break;
		default:
			break;
		}
	}
	
	/**
	 * Grid adapter over the Content list; getView reads records straight from list_content by
	 * position rather than through getItem.
	 */
	class Aadapter_child extends BaseAdapter
	{
		private List<Content> list_content;
		private Context context;
		
		Aadapter_child(Context context,List<Content> list_content)
		{
			this.list_content = list_content;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			
			// A null list yields zero cells instead of failing.
			return list_content == null?0:list_content.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder1 holder = null;
			// Only a fresh cell inflates the layout and looks up its ImageView; a recycled cell
			// reuses the Holder1 stored in its tag.
			if(view == null)
			{
				view = LayoutInflater.from(context).inflate(R.layout.item_content_child, null);
				holder = new Holder1();
				holder.iv = (ImageView) view.findViewById(R.id.iv_content_item);
				view.setTag(holder);
			}
			else
			{
				holder = (Holder1) view.getTag();
			}
			// Runs on every bind, including for recycled cells, so a reused cell is given the
			// image of its new position.
			ImageLoaderUtil.getInstance(context).loadImage(list_content.get(position).getCoverimage_3(), holder.iv);
			return view;
		}
		class Holder1
		{
			ImageView iv;
		}
		
	}
	
}

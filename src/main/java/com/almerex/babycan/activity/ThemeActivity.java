/*
 * Shows the content items of one theme in a pull-to-refresh list, with the theme's text as the
 * heading. onCreate runs initdata before initview. initdata fills title1 and the list of row maps
 * from the local database, and initview then shows title1 and binds those maps to Adapter_theme
 * below a header view. The theme is chosen by the tag id passed under the "theme" extra.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almerex.babycan.R;
import com.almerex.babycan.adpter.Adapter_theme;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.db.DbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_theme,tv_share;
	private ListView actualListView;
	private PullToRefreshListView pullToRefreshListView;
	private RelativeLayout tv_back;
	/**
	 * Public and static; initview sets it to the display width in pixels each time this screen is
	 * built.
	 */
	public static int screenWidth;
	/**
	 * Each map is one content row, keyed by the column names read in initdata; the adapter is
	 * given this same list.
	 */
	private List<Map<String, Object>> lis = new ArrayList<Map<String, Object>>();
	private SQLiteDatabase db;
	private Adapter_theme adapter;
	private String  title1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		initdata();
		initview();
		
	}
	@Override
	public void initview() {
		
		tv_back = (RelativeLayout) findViewById(R.id.tv_back_theme1);
		tv_back.setOnClickListener(this);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		tv_theme = (TextView) findViewById(R.id.tv_theme_theme);
		tv_theme.setText(title1);

		tv_share = (TextView) findViewById(R.id.tv_fenxiang_theme);
		tv_share.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptlv_theme);
		// Only the top edge can be pulled; the three labels read "pull down to refresh", "loading"
		// and "release to refresh".
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		pullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		pullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("加载中....");
		pullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开手指刷新");

		
		adapter = new Adapter_theme(this, lis);
		View view = new View(this);
		View headerview = LayoutInflater.from(this).inflate(
				R.layout.headerview, null);
		actualListView = pullToRefreshListView.getRefreshableView();
		// The header is added before setAdapter, which older Android releases require for list
		// header views.
		actualListView.addHeaderView(headerview);
		actualListView.setAdapter(adapter);
	}

	private void initdata() {
		// 根据主题id 查询列表
		Intent intent = getIntent();
		// The extra holds a tag id, which is bound as a query argument to find the theme's row in
		// the tag table.
		String tagid = intent.getStringExtra("theme");
		
		db = DbUtil.getDefaultDbUtils(this).getDatabase();
		if (db != null) {
			
			Cursor cursor = db.rawQuery("select text,ageid,contentids from tag where tagid = ?",
											new String[] { tagid });

			while (cursor.moveToNext()) {
				// contentids is placed directly inside the IN list, so it has to be a
				// comma-separated list of ids. Example: "3,7" gives "where contentid in (3,7)".
				String contentids = cursor.getString(2);
				 // If several tag rows match, the heading ends up as the text of the last one.
				 title1 = cursor.getString(0);
				
				//根据主题下资源id， 查询具体资源
				String sql =  "select contentid, islike, israted, commentcount, sharecount, animationurl, coverimage_2, title, likecount, " +
						"ageid1, ageid3 from content where contentid in (" + contentids +")";
				Cursor c = db.rawQuery(sql,null);
				
				int ageid = cursor.getInt(0);
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				while (c.moveToNext()) {
					String contentid = c.getString(0);
					String islike = c.getString(1);
					String israted = c.getString(2);
					String commentcount = c.getString(3);
					String sharecount = c.getString(4);
					String animationurl = c.getString(5);
					String coverimage_2 = c.getString(6);
					String title = c.getString(7);
					String likecount = c.getString(8);
					String ageid1 = c.getString(9);
					String ageid3 = c.getString(10);
					Log.e("list.size","=age1=->"+ageid1+"age2-->"+ageid3);
					// Every content row becomes a map of eleven entries, each keyed by its column
					// name, and is appended to lis in cursor order.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("contentid", contentid);
					map.put("islike", islike);
					map.put("israted", israted);
					map.put("commentcount", commentcount);
					map.put("sharecount", sharecount);
					map.put("animationurl", animationurl);
					map.put("coverimage_2", coverimage_2);
					map.put("title", title);
					map.put("likecount", likecount);
					map.put("ageid1", ageid1);
					map.put("ageid3", ageid3);
					lis.add(map);
					
				}
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_theme, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_back_theme1:
			 finish();
			break;
		// Sharing only shows a short toast here.
		case R.id.tv_fenxiang_theme:
			Toast.makeText(this, "jianzhuangfenxiang", Toast.LENGTH_SHORT).show();
			break;
			
		}
	}
	/**
	 * Builds the launch intent; the tag id goes under "theme", the key initdata reads.
	 */
	public static Intent getIntent(Context context, String tagid) {
		Intent itn = new Intent(context, ThemeActivity.class);
		itn.putExtra("theme", tagid);
		return itn;

	}
}

/*
 * Shows a grid of the tags in one tag category, chosen by the name passed in the launching intent.
 * onCreate builds the adapter in initview before initdata fills the shared list, because initdata
 * hands that list to the adapter and refreshes it. initdata reads the category and its tags from
 * the local database. It keeps tags with age id "1" and drops any that are among the first four
 * home-page tags. Tapping a tag clears its new-badge, reports the change to the server, saves it
 * locally on success and opens GameTypeActivity for that tag.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.db.DbUtil;
import com.almerex.babycan.httpbabycan.HttpPostAPI;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.requestBeans.IsNew;
import com.almerex.babycan.responseBeans.Tag;
import com.almerex.babycan.responseBeans.Tagcategory;
import com.almerex.babycan.utilts.ImageLoaderUtil;
import com.almerex.babycan.utilts.TitleBarUtils;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.img_left)
	ImageView img_left;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	private TextView tv_title_tag;
	private GridView gv_tag;
	private String tagname;
	private List<Tag> list_tag;
	private Adapter_tag adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		ViewUtils.inject(this);
		// Must match the key written by getIntent(Context, String); the same string also becomes
		// the heading in initview.
		tagname = getIntent().getStringExtra("tagname");

		// Created before initview so the adapter and this activity hold the same list instance.
		list_tag = new ArrayList<Tag>();
		initview();
		TitleBarUtils.initTransparentTitle(this, tv_title);
		initdata();
	}

	private void initdata() {
		list_tag.clear();
		List<Tagcategory> list;
		list = null;
		try {
			// The like operator gets tagname with no wildcards added, so text1 is matched against
			// the name as given.
			list = DbUtil
					.getDefaultDbUtils(this)
					.findAll(
							Selector.from(Tagcategory.class).where("text1",
									"like", tagname));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// When several categories match, only the first one found is used.
		Tagcategory tagcategory = list.get(0);
		Log.e("tagactivity", list.size() + "");
		List<Tag> list_tag2, list_tag3, hasNew;
		
		try {
			hasNew = new ArrayList<Tag>();
			list_tag2 = DbUtil
					.getDefaultDbUtils(this)
					.findAll(
							Selector.from(Tag.class).where("tagcategoryid",
									"==", tagcategory.getTagcategoryid()));
			list_tag3 =new ArrayList<Tag>();
			// Only tags whose age id is "1" go on; list_tag2 is then reused as the home-page list.
			for (Tag tag2 : list_tag2) {
				if ("1".equals(tag2.getAgeid())) {
					list_tag3.add(tag2);
				} 
			}
			// Cleared and refilled with only the tags whose home-page order is "1" to "7", in that
			// order. Tags sharing an order keep their database order, and tags with any other
			// order are left out.
			list_tag2.clear();
			// 按首页顺序 1~7 排列
			for(int c=1;c<8;c++){
				for(int i=0;i<list_tag3.size();i++){
					if(list_tag3.get(i).getHomepageorder().equals(""+c)){
						Log.e("adfkjk", "----."+c);
						list_tag2.add(list_tag3.get(i));
					}
				}
			}
				for(int i=0;i<list_tag3.size();i++){
					 boolean yn = true;
					//list3中的数据与list2的前4条挨个匹配，如果没有重复，就添加到集合中
					int num =-1;
					// num is the smaller of the list size and 4, so only the top four home-page
					// tags are excluded. Example: with tags at home-page orders 1 to 6, the tags
					// at orders 5 and 6 still appear in the grid.
					if(list_tag2.size()>3){
						num =4;
					}else{
						num = list_tag2.size();
					}

					for (int p = 0; p < num; p++) {
						if (list_tag3.get(i).getTagid()
								.equals(list_tag2.get(p).getTagid())) {
							yn = false;// 有重复的值
						}
					}
				// Kept tags stay in database order, not home-page order.
				if (yn) {
					list_tag.add(list_tag3.get(i));
				} 
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Reassigns the list the adapter already holds; notifyDataSetChanged makes the grid redraw
		// with the filtered tags.
		adapter.list_name = list_tag;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initview() {
		tv_title_tag = (TextView) findViewById(R.id.tv_title_tag);
		tv_title_tag.setText(tagname);
		gv_tag = (GridView) findViewById(R.id.gv_tag);
		adapter = new Adapter_tag(this, list_tag);
		// A transparent selector hides the grid's default press highlight.
		gv_tag.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_tag.setAdapter(adapter);
	}
	/**
	 * The annotation binds this method to img_left through ViewUtils.inject in onCreate.
	 */
	@OnClick(R.id.img_left)
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_left:
			finish();
			break;
		}
	}

	/**
	 * Builds the launch intent; the category name travels under "tagname", which onCreate reads
	 * back.
	 */
	public static Intent getIntent(Context context, String tagname) {
		Intent itn = new Intent(context, TagActivity.class);
		itn.putExtra("tagname", tagname);
		return itn;
	}

	/**
	 * Adapter over the filtered tags. After initdata, list_name and list_tag are the same list, so
	 * either name gives the same item for a position.
	 */
	class Adapter_tag extends BaseAdapter {
		List<Tag> list_name;
		Context context;

		Adapter_tag(Context context, List<Tag> list_name) {
			this.context = context;
			this.list_name = list_name;
		}

		@Override
		public int getCount() {
			return list_name.size();
		}

		@Override
		public Object getItem(int position) {
			return list_name == null ? null : list_name.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list_name == null ? 0 : position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Taghold taghold;
			// Row views are inflated once, and their child views are cached in a Taghold stored on
			// the view's tag so later positions can reuse them.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_gridview_tag, null);
				taghold = new Taghold();
				taghold.tag = (ImageView) convertView
						.findViewById(R.id.iv_suole_item_tag);
				taghold.hasnew = (ImageView) convertView
						.findViewById(R.id.iv_hasnew_item_tag);
				taghold.name = (TextView) convertView
						.findViewById(R.id.tv_name_item_tag);
				taghold.name.setTextSize(10);
				convertView.setTag(taghold);
			} else {
				taghold = (Taghold) convertView.getTag();
			}

			// 判断是否为新标签
			if ("1".equals(list_name.get(position).getIsnew())) {
				taghold.hasnew.setVisibility(View.VISIBLE);
			} else {
				taghold.hasnew.setVisibility(View.GONE);
			}
			// The badge view is captured for the click handler. Because rows are recycled, the
			// listener is replaced on every bind so that it uses the current position.
			final ImageView iv = taghold.hasnew;
			taghold.tag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The badge is hidden at once, but the stored flag changes only when the
					// server call succeeds. After a failure, rebinding this row shows the badge
					// again.
					iv.setVisibility(View.GONE);
					IsNew isnew = new IsNew(UserManager.getInstance()
							.getUserId(), list_name.get(position).getTagid());
					// The request does not block: GameTypeActivity below is started right away,
					// whatever the server answers.
					HttpPostAPI.tagchange(isnew,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// Reads the tag by the captured position when the response
									// arrives, sets its flag to "0" in memory and writes it to the
									// local database.
									Tag tag = list_name.get(position);
									tag.setIsnew("0");
									Log.e("zhixingl ", "tagid"+tag.getTagid() + "isnew -->" +tag.getIsnew());
									DbUtil.saveOrUpdate(context, tag);
									LogUtils.i("================2=============");
								}
							});

					// The game screen gets the tag's text as its title and a page address built
					// from the tag id.
					startActivity(GameTypeActivity.getIntent(context,
							list_tag.get(position).getText(),
							"http://wv.playlearn.example/tag.html?id=" + list_tag.get(position).getTagid()));
				}
			});

			ImageLoaderUtil.getInstance(context).loadImage(
					list_tag.get(position).getCoverimage_1(), taghold.tag);
			taghold.name.setText(list_tag.get(position).getText());
			return convertView;
		}

	}

	/**
	 * Holds one grid cell's cover image, new-badge and name views.
	 */
	class Taghold {
		ImageView tag, hasnew;
		TextView name;

	}
}

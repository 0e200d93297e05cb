/*
 * Shows up to three pinned forum posts from ForumDBManager.findTopList as rows, each with a title
 * and two flag icons. The constructor inflates the layout, binds the views, runs refresh, sets
 * click listeners that open ForumDetailActivity for the post at that row's index, then records
 * itself in a static weak reference. refresh replaces the datas list, so the listeners open posts
 * from the latest query.
 */
package com.almerex.babycan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.ForumDetailActivity;
import com.almerex.babycan.db.ForumDBManager;
import com.almerex.babycan.responseBeans.ForumListBean;

import java.util.ArrayList;
import java.util.List;
import java.lang.ref.WeakReference;

public class FeedTopView extends LinearLayout {
	private static WeakReference<FeedTopView> instance;
	private TextView tv_top1,tv_top2,tv_top3;
	private LinearLayout ll_top1,ll_top2,ll_top3;
	private ImageView img_jing1,img_jing2,img_jing3;
	private ImageView img_jian1,img_jian2,img_jian3;
	
	/**
	 * Row n shows entry n - 1; the click listeners read this field when clicked, not when they are
	 * set.
	 */
	private List<ForumListBean> datas = new ArrayList<ForumListBean>();
	
	public FeedTopView(Context context) {
		super(context);
		init(getContext());
		// Holds the last view built so other code can call refresh on it; the reference is weak,
		// so it does not keep the view and its Context alive once the list drops it.
		instance=new WeakReference<FeedTopView>(this);
	}
	
	/**
	 * Null before any FeedTopView is built or after the last one is collected.
	 */
	public static FeedTopView getInstance(){
		return instance == null ? null : instance.get();
	}
	
	

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.feedtop_view, this,
				true);

		
		tv_top1 = (TextView) findViewById(R.id.tv_top1);
		tv_top2 = (TextView) findViewById(R.id.tv_top2);
		tv_top3 = (TextView) findViewById(R.id.tv_top3);
		
		ll_top1 = (LinearLayout) findViewById(R.id.ll_top1);
		ll_top2 = (LinearLayout) findViewById(R.id.ll_top2);
		ll_top3 = (LinearLayout) findViewById(R.id.ll_top3);
		
		img_jing1 = (ImageView) findViewById(R.id.img_jing1);
		img_jing2 = (ImageView) findViewById(R.id.img_jing2);
		img_jing3 = (ImageView) findViewById(R.id.img_jing3);
		
		img_jian1 = (ImageView) findViewById(R.id.img_jian1);
		img_jian2 = (ImageView) findViewById(R.id.img_jian2);
		img_jian3 = (ImageView) findViewById(R.id.img_jian3);
		
		// refresh must follow the findViewById calls, since it sets the text and visibility of
		// those views.
		refresh();
		
		
		tv_top1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Row one opens entry 0 of the list held at click time; rows two and three use
				// entries 1 and 2 the same way.
				getContext().startActivity(ForumDetailActivity.getIntent(getContext(), datas.get(0).postid));
			}
		});
		tv_top2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext().startActivity(ForumDetailActivity.getIntent(getContext(), datas.get(1).postid));
			}
		});
		tv_top3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext().startActivity(ForumDetailActivity.getIntent(getContext(), datas.get(2).postid));
			}
		});
		
	}
	
	public void refresh(){
		
		datas = new ArrayList<ForumListBean>();
		
		datas.clear();
		
		// The query result, which may be null, becomes the list the click listeners read.
		datas =ForumDBManager.findTopList(getContext());
		
		
		// With no pinned posts (or a failed query) the rows are hidden, so none opens a post that
		// is gone.
		if(datas==null || datas.size()==0){
			ll_top1.setVisibility(View.GONE);
			ll_top2.setVisibility(View.GONE);
			ll_top3.setVisibility(View.GONE);
		}
		if(datas!=null){
		LogUtils.i("datas=="+datas.toString());
		// Each size case fills the rows it has entries for and hides the rest, so a shorter list
		// after a longer one leaves no stale row visible.
		if(datas.size()==1){
			// A flag icon shows only when the field is the string "1"; any other value, or null,
			// hides it without throwing.
			if("1".equals(datas.get(0).isessence))
				img_jing1.setVisibility(View.VISIBLE);
			else
				img_jing1.setVisibility(View.GONE);
				
			
			if("1".equals(datas.get(0).isrecommended))
				img_jian1.setVisibility(View.VISIBLE);
			else
				img_jian1.setVisibility(View.GONE);
				
			
			tv_top1.setText(datas.get(0).title);
			ll_top1.setVisibility(View.VISIBLE);
			
			ll_top2.setVisibility(View.GONE);
			ll_top3.setVisibility(View.GONE);
		}
		if(datas.size()==2){
			if("1".equals(datas.get(0).isessence))
				img_jing1.setVisibility(View.VISIBLE);
			else
				img_jing1.setVisibility(View.GONE);
				
			
			if("1".equals(datas.get(0).isrecommended))
				img_jian1.setVisibility(View.VISIBLE);
			else
				img_jian1.setVisibility(View.GONE);
			
			if("1".equals(datas.get(1).isessence))
				img_jing2.setVisibility(View.VISIBLE);
			else
				img_jing2.setVisibility(View.GONE);
				
			
			if("1".equals(datas.get(1).isrecommended))
				img_jian2.setVisibility(View.VISIBLE);
			else
				img_jian2.setVisibility(View.GONE);
			
			tv_top1.setText(datas.get(0).title);
			ll_top1.setVisibility(View.VISIBLE);
			
			tv_top2.setText(datas.get(1).title);
			ll_top2.setVisibility(View.VISIBLE);
			
			ll_top3.setVisibility(View.GONE);
		}
		// More than three entries still fill only the first three rows.
		if(datas.size()>=3){
			if("1".equals(datas.get(0).isessence))
				img_jing1.setVisibility(View.VISIBLE);
			else
				img_jing1.setVisibility(View.GONE);
				
			
			if("1".equals(datas.get(0).isrecommended))
				img_jian1.setVisibility(View.VISIBLE);
			else
				img_jian1.setVisibility(View.GONE);
			
			if("1".equals(datas.get(1).isessence))
				img_jing2.setVisibility(View.VISIBLE);
			else
				img_jing2.setVisibility(View.GONE);
				
			
			if("1".equals(datas.get(1).isrecommended))
				img_jian2.setVisibility(View.VISIBLE);
			else
				img_jian2.setVisibility(View.GONE);
			
			if("1".equals(datas.get(2).isessence))
				img_jing3.setVisibility(View.VISIBLE);
			else
				img_jing3.setVisibility(View.GONE);
				
			
			if("1".equals(datas.get(2).isrecommended))
				img_jian3.setVisibility(View.VISIBLE);
			else
				img_jian3.setVisibility(View.GONE);
			
			tv_top1.setText(datas.get(0).title);
			ll_top1.setVisibility(View.VISIBLE);
			
			tv_top2.setText(datas.get(1).title);
			ll_top2.setVisibility(View.VISIBLE);
			
			tv_top3.setText(datas.get(2).title);
			ll_top3.setVisibility(View.VISIBLE);
		}

		}
	}
}

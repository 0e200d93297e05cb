package com.almerex.babycan.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the home banner: each page is one of the given views.
 */
public class AdapterForPage extends PagerAdapter {

	private List<View> list;

	public AdapterForPage(List<View> list) {
		this.list = list;
	}

	/**
	 * The caller refills the same list with new views, so every old page is dropped and rebuilt.
	 */
	public void setList(List<View> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

package com.almerex.babycan.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the favorites screen: one page per fragment of the list, which may grow after creation.
 */
public class Adapter_show extends FragmentPagerAdapter {

	private List<Fragment> list;

	public Adapter_show(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}

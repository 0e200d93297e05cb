/*
 * Feeds a ListView from a list of Tianjunmei items. Count, item and id come straight from the list
 * by position, and getView fills a recycled or newly inflated row with the item's date text.
 */
package com.almerex.babycan.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almerex.babycan.R;
import com.almerex.babycan.responseBeans.Tianjunmei;

import java.util.List;

/**
 * Rows of the points history, one per day, showing the value the server gave for that day.
 */
public class Adapter_credits extends BaseAdapter {

	private Context context;
	private List<Tianjunmei> list;

	public Adapter_credits(Context context, List<Tianjunmei> list) {
		this.context = context;
		// Keeps the caller's list reference, so later changes to that list appear after
		// notifyDataSetChanged is called.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated without a parent, or the offered one is reused. Only its text view
		// is set, and it is overwritten for each position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_credits, null);
		}
		((TextView) convertView.findViewById(R.id.tv_item_credits)).setText(list.get(position).getDate());
		return convertView;
	}
}

package com.almerex.babycan.utilts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class SetViewHeight {

	/**
	 * Gives a GridView inside a ScrollView the height of all its rows (rows of the first item's
	 * height), count being the number of items.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int count) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || count == 0) {
			return;
		}
		int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 1;
		int rows = (count + columns - 1) / columns;
		View item = adapter.getView(0, null, gridView);
		item.measure(0, 0);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = rows * item.getMeasuredHeight() + (rows - 1) * gridView.getVerticalSpacing();
		gridView.setLayoutParams(params);
	}
}

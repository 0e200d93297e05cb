/*
 * A LinearLayout built in code that inflates empty_layout as its own children.
 */
package com.almerex.babycan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.almerex.babycan.R;

public class EmptyView extends LinearLayout{

	public EmptyView(Context context) {
		super(context);
		initview(getContext());
	}
	
	void initview(Context context){
		LayoutInflater.from(context).inflate(R.layout.empty_layout, this, true);
	}

}

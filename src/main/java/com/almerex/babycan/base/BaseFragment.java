/*
 * Base for fragments that keep the context they were attached to and build their root view in
 * initView, which onCreateView returns as is, ignoring the inflater, container and saved state.
 */
package com.almerex.babycan.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	protected Context context;
	protected View view;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView();
	}

	/** builds and returns the fragment's root view */
	public abstract View initView();
}

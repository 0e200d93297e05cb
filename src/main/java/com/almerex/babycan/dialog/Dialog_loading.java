/*
 * A support-library dialog fragment whose onCreateView inflates nothing and returns null, so it
 * adds no content view.
 */
package com.almerex.babycan.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Dialog_loading extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
}

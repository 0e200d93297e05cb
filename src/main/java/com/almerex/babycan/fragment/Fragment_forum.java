/*
 * Hosts the forum screen, with three tabs that each show a child feed fragment in fl_forum, plus
 * an add button for writing a post. Tapping a tab recolours the tab headers, swaps the child
 * fragment and records which feed is showing in type. The add button passes that type to the post
 * editor when the user is logged in, and opens the login screen otherwise. The tab views are bound
 * by ViewUtils.inject in initView, which has to happen before the first colour and fragment
 * change.
 */
package com.almerex.babycan.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.activity.LoginActivity;
import com.almerex.babycan.activity.SendpostActivity;
import com.almerex.babycan.base.BaseFragment;
import com.almerex.babycan.manager.UserManager;
import com.almerex.babycan.utilts.TitleBarUtils;
import com.umeng.analytics.MobclickAgent;

public class Fragment_forum extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.fl_forum)
	FrameLayout fl_forum;

	@ViewInject(R.id.img_add_forum)
	ImageView img_add_forum;
	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@ViewInject(R.id.tv_allfeed_text)
	TextView tv_allfeed_text;
	@ViewInject(R.id.tv_allfeed_line)
	TextView tv_allfeed_line;

	@ViewInject(R.id.tv_serumfeed_text)
	TextView tv_serumfeed_text;
	@ViewInject(R.id.tv_serumfeed_line)
	TextView tv_serumfeed_line;

	@ViewInject(R.id.tv_new_text)
	TextView tv_new_text;
	@ViewInject(R.id.tv_new_line)
	TextView tv_new_line;

	private AllFeedFragment allFeedFragment;
	private SerumFeedFragment serumFeedFragment;
	private NewFeedFragment newFeedFragment;

	/**
	 * Feed type passed to SendpostActivity: 1 for all, 2 for serum, 3 for new. It follows the feed
	 * shown.
	 */
	private int type = 1;

	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.fragment_forum, null);
		// Injection must come first, because initadapter uses the injected text views and the
		// @OnClick bindings.
		ViewUtils.inject(this, view);

		initadapter();
		TitleBarUtils.initTransparentTitle(getActivity(), tv_title);
		return view;
	}

	/**
	 * Starts on the "all" feed so that a tab is highlighted and a fragment is shown from the first
	 * frame.
	 */
	private void initadapter() {
		changColor(R.id.ll_allfeed);
		changeFragment(R.id.ll_allfeed);
		type = 1;
	}

	@Override
	@OnClick(value = { R.id.img_add_forum, R.id.ll_allfeed, R.id.ll_serumfeed,
			R.id.ll_newfeed })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_allfeed:
			changColor(R.id.ll_allfeed);
			changeFragment(R.id.ll_allfeed);
			type = 1;
			break;

		case R.id.ll_serumfeed:
			changColor(R.id.ll_serumfeed);
			changeFragment(R.id.ll_serumfeed);
			type = 2;
			break;
		case R.id.ll_newfeed:

			changColor(R.id.ll_newfeed);
			changeFragment(R.id.ll_newfeed);
			type = 3;
			break;

		case R.id.img_add_forum:
			// The event is logged before the login check, so it counts taps from users who are not
			// logged in as well.
			MobclickAgent.onEvent(context, "sendPost");
			if (UserManager.getInstance().isLogin()) {

				startActivity(SendpostActivity.getIntent(context, type));

			} else {
				startActivity(LoginActivity.getIntent(context, ""));

			}
			break;

		}
	}

	/**
	 * Each feed fragment is created only the first time its tab is chosen and kept in a field
	 * afterwards. Every switch detaches all existing ones and then adds or attaches the chosen
	 * one, so only one feed is in the container at a time, and returning to a tab reuses the same
	 * instance.
	 */
	public void changeFragment(int id) {

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();

		initFragment(fragmentTransaction);

		switch (id) {
		case R.id.ll_allfeed:
			if (allFeedFragment == null) {
				allFeedFragment = new AllFeedFragment();
				fragmentTransaction.add(R.id.fl_forum, allFeedFragment);
			} else {

				fragmentTransaction.attach(allFeedFragment);
			}

			break;

		case R.id.ll_serumfeed:
			if (serumFeedFragment == null) {
				serumFeedFragment = new SerumFeedFragment();
				fragmentTransaction.add(R.id.fl_forum, serumFeedFragment);
			} else {

				fragmentTransaction.attach(serumFeedFragment);
			}
			break;
		case R.id.ll_newfeed:
			if (newFeedFragment == null) {
				newFeedFragment = new NewFeedFragment();
				fragmentTransaction.add(R.id.fl_forum, newFeedFragment);
			} else {

				fragmentTransaction.attach(newFeedFragment);
			}
			break;

		default:
			break;
		}

		// The detaches and the add or attach are committed together as one transaction, so the
		// container never holds two feeds.
		fragmentTransaction.commit();

	}

	/**
	 * Detaching keeps each fragment in the child manager while removing its view, which lets
	 * changeFragment attach it again later.
	 */
	public void initFragment(FragmentTransaction ft) {
		if (allFeedFragment != null) {
			ft.detach(allFeedFragment);
		}
		if (serumFeedFragment != null) {
			ft.detach(serumFeedFragment);
		}
		if (newFeedFragment != null) {
			ft.detach(newFeedFragment);
		}
	}

	/**
	 * The chosen tab gets back_main for both its text and its underline; the other two get
	 * titlecolor for text and linecolor for the underline.
	 */
	public void changColor(int id) {

		tv_allfeed_text.setTextColor(id == R.id.ll_allfeed ? getResources()
				.getColor(R.color.back_main) : getResources().getColor(
				R.color.titlecolor));
		tv_allfeed_line
				.setBackgroundColor(id == R.id.ll_allfeed ? getResources()
						.getColor(R.color.back_main) : getResources().getColor(
						R.color.linecolor));
		tv_serumfeed_text.setTextColor(id == R.id.ll_serumfeed ? getResources()
				.getColor(R.color.back_main) : getResources().getColor(
				R.color.titlecolor));
		tv_serumfeed_line
				.setBackgroundColor(id == R.id.ll_serumfeed ? getResources()
						.getColor(R.color.back_main) : getResources().getColor(
						R.color.linecolor));
		tv_new_text.setTextColor(id == R.id.ll_newfeed ? getResources()
				.getColor(R.color.back_main) : getResources().getColor(
				R.color.titlecolor));
		tv_new_line
				.setBackgroundColor(id == R.id.ll_newfeed ? getResources()
						.getColor(R.color.back_main) : getResources().getColor(
						R.color.linecolor));
	}
}

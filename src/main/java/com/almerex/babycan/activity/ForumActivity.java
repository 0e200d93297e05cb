/*
 * Hosts two tabs over one container. onCreate and each tab click go through changeFragment, which
 * recolors both tab labels and swaps in a freshly built fragment. The back label finishes the
 * screen.
 */
package com.almerex.babycan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;
import com.almerex.babycan.fragment.MyForumPulishFragment;
import com.almerex.babycan.fragment.MyForumReplyFragment;
import com.almerex.babycan.utilts.TitleBarUtils;

/**
 * 我的帖子: the user's own posts and replies, one fragment each, switched by the two tabs.
 */
public class ForumActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_pulish_forum)
	TextView tv_pulish;
	@ViewInject(R.id.tv_reply_forum)
	TextView tv_reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);
		ViewUtils.inject(this);
		TitleBarUtils.initTransparentTitle(this, tv_title);
		// The published-posts tab is the one shown first.
		changeFragment(R.id.tv_pulish_forum);
	}

	@OnClick({R.id.tv_back_forum, R.id.tv_pulish_forum, R.id.tv_reply_forum})
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back_forum) {
			finish();
		} else {
			changeFragment(v.getId());
		}
	}

	/**
	 * Highlights the chosen tab and shows a new fragment for it, which loads its list afresh.
	 */
	private void changeFragment(int id) {
		// The chosen tab gets back_main and the other gets titlecolor, so exactly one label is
		// highlighted at a time.
		tv_pulish.setTextColor(getResources().getColor(id == R.id.tv_pulish_forum ? R.color.back_main : R.color.titlecolor));
		tv_reply.setTextColor(getResources().getColor(id == R.id.tv_reply_forum ? R.color.back_main : R.color.titlecolor));
		// Any id other than the publish tab gets the replies fragment. replace drops the old
		// fragment, so clicking even the tab already shown builds and loads a new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_myforum,
				id == R.id.tv_pulish_forum ? new MyForumPulishFragment() : new MyForumReplyFragment()).commit();
	}
}

/* Replacement for PullToRefresh (com.handmark, not served): a layout holding the refreshable view, with modes and refresh listeners; pullDown()/pullUp() stand for the user's pull and release. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	/** the indicator is not drawn here, so its labels are not kept */
	private final ILoadingLayout mLoadingLayout = new ILoadingLayout() {
		public void setLastUpdatedLabel(CharSequence label) {
		}

		public void setPullLabel(CharSequence pullLabel) {
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
		}
	};

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		mRefreshableView = refreshableView;
		addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * The user pulls the start of the view and lets go: as the real widget, unless already
	 * refreshing, with mode PULL_FROM_START or BOTH and a listener set, it starts refreshing and calls
	 * OnRefreshListener.onRefresh or OnRefreshListener2.onPullDownToRefresh. Returns whether it did.
	 */
	public boolean pullDown() {
		return pull(Mode.PULL_FROM_START);
	}

	/** the same at the end of the view (mode PULL_FROM_END or BOTH): onRefresh or onPullUpToRefresh */
	public boolean pullUp() {
		return pull(Mode.PULL_FROM_END);
	}

	private boolean pull(Mode from) {
		if (mRefreshing || (mMode != from && mMode != Mode.BOTH) || (mOnRefreshListener == null && mOnRefreshListener2 == null)) {
			return false;
		}
		mRefreshing = true;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (from == Mode.PULL_FROM_START) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		} else {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
		return true;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayout;
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return mLoadingLayout;
	}
}

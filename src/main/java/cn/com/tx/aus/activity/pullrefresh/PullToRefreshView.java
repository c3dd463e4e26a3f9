/*
 * SwipeRefreshLayout fixed to pull-from-start mode. It adapts its refresh callback to
 * OnHeaderRefreshListener and exposes the completion calls.
 */
package cn.com.tx.aus.activity.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.tx.aus.activity.view.SwipeRefreshLayout;

/**
 * 下拉刷新（只有头部刷新）
 */
public class PullToRefreshView extends SwipeRefreshLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(Mode.PULL_FROM_START);
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener l) {
		// Replaces any earlier refresh listener and calls l with this view.
		setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				l.onHeaderRefresh(PullToRefreshView.this);
			}
		});
	}

	public void onHeaderRefreshComplete() {
		setRefreshing(false);
	}

	/**
	 * Clears the loading state kept by the base layout.
	 */
	public void onFooterRefreshComplete() {
		setLoading(false);
	}
}

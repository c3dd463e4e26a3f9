/*
 * Wraps the first inflated child in a vertical layout with hidden 正在刷新/正在加载 bars above and below
 * it. On ACTION_DOWN, dispatchTouchEvent notes whether the content is at its top or bottom edge.
 * On ACTION_UP, a long enough drag from that edge calls setRefreshing(true) and onRefresh, or
 * setLoading(true) and onLoad. While either flag is set no new gesture starts anything, so callers
 * must clear it with setRefreshing(false) or setLoading(false).
 */
package cn.com.tx.aus.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载：在顶部下拉松手刷新，在底部上拉松手加载
 */
public class SwipeRefreshLayout extends LinearLayout {

	public enum Mode {
		BOTH, PULL_FROM_START
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private Mode mode = Mode.BOTH;
	private boolean loadNoFull = true, refreshing, loading, atTop, atBottom;
	private float downY;
	private View target;
	private TextView header, footer;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the header is inserted at index 0, after which getChildAt(0) would return
		// the header instead of the content.
		target = getChildAt(0);
		header = bar("正在刷新…");
		footer = bar("正在加载…");
		addView(header, 0);
		addView(footer);
	}

	private TextView bar(String text) {
		TextView v = new TextView(getContext());
		v.setText(text);
		v.setGravity(android.view.Gravity.CENTER);
		v.setPadding(0, 16, 0, 16);
		v.setVisibility(GONE);
		return v;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		loadListener = l;
	}

	public void setColor(int c1, int c2, int c3, int c4) {
		header.setTextColor(getResources().getColor(c1));
		footer.setTextColor(getResources().getColor(c2));
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** false：内容不满一屏时不上拉加载 */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		header.setVisibility(refreshing ? VISIBLE : GONE);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		footer.setVisibility(loading ? VISIBLE : GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			atTop = !target.canScrollVertically(-1);
			// Content that fits on screen is at both edges; with loadNoFull false, atBottom then
			// stays false, so only a pull-down refresh can start.
			atBottom = !target.canScrollVertically(1) && (loadNoFull || !atTop);
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			// A drag must exceed a sixth of this layout's height: at 1200 px tall, slop is 200, so
			// a 150 px drag starts nothing.
			int slop = getHeight() / 6;
			if (refreshing || loading) {
				break;
			}
			// dy > 0 means the finger moved down; refresh is checked first, and refreshListener
			// must already be set.
			if (dy > slop && atTop) {
				setRefreshing(true);
				refreshListener.onRefresh();
			} else if (-dy > slop && atBottom && mode != Mode.PULL_FROM_START) {
				setLoading(true);
				loadListener.onLoad();
			}
			break;
		}
		// Every event still reaches the children, so the content scrolls normally.
		return super.dispatchTouchEvent(ev);
	}
}

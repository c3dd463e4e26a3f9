/*
 * List view with hand-made pull-to-refresh and scroll-to-end paging. dispatchTouchEvent grows the
 * header as the finger moves down from the top and starts a refresh when it is released past the
 * threshold. onScrollStateChanged starts loading when the list is idle at its last row. The owner
 * ends each phase by calling setRefreshSuccess or setRefreshFail, and setLoadMoreSuccess or
 * stopLoadMore; until then, the loading and refreshing flags block overlapping starts.
 */
package cn.com.tx.aus.activity.pullrefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 在顶部下拉刷新，开启加载更多时滑到底部加载下一页
 */
public class ZrcListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnStartListener {
		void onStart();
	}

	private SimpleHeader header;
	private SimpleFooter footer;
	private OnStartListener refreshListener, loadListener;
	/**
	 * loadMore means paging is enabled, loading means a page request is in flight, and refreshing
	 * means a refresh is in flight.
	 */
	private boolean loadMore, loading, refreshing;
	/**
	 * first and last hold the previous visible window, which gives the scroll direction for item
	 * animations; an animation id of 0 turns that animation off.
	 */
	private int topIn, bottomIn, first, last;
	/**
	 * The Y of the touch that began a possible pull, negative when no pull is being tracked.
	 */
	private float downY = -1;

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setHeadable(SimpleHeader header) {
		this.header = header;
		// The header starts collapsed, and pulling grows it.
		header.setHeight(0);
		addHeaderView(header);
	}

	public void setFootable(SimpleFooter footer) {
		this.footer = footer;
		// Added as not selectable.
		addFooterView(footer, null, false);
		showFooter();
	}

	public void setItemAnimForTopIn(int anim) {
		topIn = anim;
	}

	public void setItemAnimForBottomIn(int anim) {
		bottomIn = anim;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadListener = listener;
	}

	public void startLoadMore() {
		loadMore = true;
		showFooter();
	}

	public void stopLoadMore() {
		loadMore = false;
		loading = false;
		showFooter();
	}

	public void setLoadMoreSuccess() {
		loading = false;
		showFooter();
	}

	public void setRefreshSuccess(String msg) {
		endRefresh(msg);
	}

	public void setRefreshFail(String msg) {
		endRefresh(msg);
	}

	private void endRefresh(String msg) {
		refreshing = false;
		// The result text stays at full height for one second, then collapses, unless a new pull
		// or refresh has started in the meantime.
		showHeader(msg, maxPull());
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!refreshing && downY < 0) {
					showHeader("", 0);
				}
			}
		}, 1000);
	}

	private void showHeader(String text, int height) {
		if (header != null) {
			header.setText(text);
			header.setHeight(height);
		}
	}

	private void showFooter() {
		if (footer != null) {
			footer.setText(loading ? "加载中..." : loadMore ? "上拉加载更多" : "没有更多了");
		}
	}

	private int maxPull() {
		// The threshold is 48 dp, which is 96 pixels on a density 2 screen.
		return (int) (48 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Half the finger travel, which damps the pull: moving 250 px gives a pull of 125. The
		// value is used only while downY is not negative.
		int pull = (int) (ev.getY() - downY) / 2;
		if (action == MotionEvent.ACTION_DOWN) {
			// 头部高为 0 时可能不在列表里，第一行顶着顶部也算到顶
			boolean top = getChildCount() == 0 || getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= 0;
			// Tracking starts only at the top, when no refresh is running and a header is set.
			downY = top && !refreshing && header != null ? ev.getY() : -1;
		} else if (downY >= 0 && action == MotionEvent.ACTION_MOVE && pull > 0) {
			showHeader(pull > maxPull() ? "松开刷新" : "下拉刷新", Math.min(pull, maxPull()));
			// Keeps the list pinned to the top while the header grows.
			setSelection(0);
		} else if (downY >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			downY = -1;
			// Only a release past 48 dp with a listener set starts a refresh; a cancel or a short
			// pull collapses the header.
			if (action == MotionEvent.ACTION_UP && pull > maxPull() && refreshListener != null) {
				refreshing = true;
				showHeader("刷新中...", maxPull());
				refreshListener.onStart();
			} else {
				showHeader("", 0);
			}
		}
		// Every event still goes on to the list, so normal scrolling and clicks keep working.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == SCROLL_STATE_IDLE && loadMore && !loading && !refreshing && loadListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			showFooter();
			loadListener.onStart();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstItem, int count, int total) {
		// An empty window is skipped, so getChildAt is never called when there are no children.
		if (count == 0) {
			return;
		}
		// Scrolling up animates the new top row and scrolling down animates the new bottom row;
		// for example, a window of rows 3 to 8 moving to rows 4 to 9 animates the bottom row.
		if (firstItem < first && topIn != 0) {
			getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), topIn));
		} else if (last > 0 && firstItem + count > last && bottomIn != 0) {
			getChildAt(count - 1).startAnimation(AnimationUtils.loadAnimation(getContext(), bottomIn));
		}
		first = firstItem;
		last = firstItem + count;
	}
}

/*
 * A ListView that refreshes when pulled down past its header, and loads the next page when
 * scrolled to or tapped at its footer. A negative top padding equal to the header's measured
 * height keeps the header hidden. onTouchEvent moves that padding with the finger and fires
 * onRefresh on release, and the caller ends the refresh with onRefreshComplete. Loading is guarded
 * by isLoading, isLoadFull and isRefreshing. The caller must report each page's row count through
 * setResultSize and call onLoadComplete; otherwise no further page is requested.
 */
package com.ralnevan.app.vidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevan.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView。头部是真正的列表头，所以点击的位置比数据多1。
 * 一页15条：setResultSize收到整页表示还有更多，少于一页表示已经到底。
 * 滚动停在底部或点脚部时加载下一页。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	// 两个调用者都是每页15条
	private static final int PAGE_SIZE = 15;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private View header;
	private ImageView arrow;
	private ProgressBar refreshing;
	private TextView tip, lastUpdate;
	private int headerHeight;

	private TextView loadFull, noData, more;
	private ProgressBar loading;

	// 下拉开始的位置，-1表示没在下拉
	private float startY = -1;
	// 拉过头部高度，松手就刷新
	private boolean isRelease;
	private boolean isRefreshing;
	private boolean isLoading;
	// 第一页回来之前也不加载更多
	private boolean isLoadFull = true;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		// Measuring with UNSPECIFIED before any layout gives the header's natural height, which is
		// needed right away to hide it.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		// The header is added as not selectable, so it gives no item clicks, but it still takes
		// position 0.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		// The footer is not selectable either; it loads through its own click listener instead.
		addFooterView(footer, null, false);
		// The loading footer stays visible until the first setResultSize arrives.
		showFooter(loading);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		onRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		onLoadListener = l;
	}

	/**
	 * The caller must call this after a refresh. Until then isRefreshing blocks loading and new
	 * pulls, and the header stays open.
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
		refreshing.setVisibility(View.GONE);
		arrow.setVisibility(View.VISIBLE);
		tip.setText(R.string.pull_to_refresh);
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		setHeaderPadding(-headerHeight);
	}

	public void onLoadComplete() {
		isLoading = false;
	}

	/** 这次取回的条数：整页还能再加载，不满一页就到底了 */
	public void setResultSize(int resultSize) {
		// For example: a result of 15 shows "more"; 7 shows loadFull; 0 while the adapter is empty
		// shows noData; 0 after earlier pages shows loadFull.
		isLoadFull = resultSize < PAGE_SIZE;
		if (!isLoadFull) {
			showFooter(more);
		} else if (resultSize == 0 && getAdapter().isEmpty()) {
			showFooter(noData);
		} else {
			showFooter(loadFull);
		}
	}

	private void load() {
		// A load starts only after setResultSize has reported a full page. onLoadListener must be
		// set by then.
		if (isLoading || isLoadFull || isRefreshing) {
			return;
		}
		isLoading = true;
		showFooter(loading);
		onLoadListener.onLoad();
	}

	private void showFooter(View v) {
		loadFull.setVisibility(v == loadFull ? View.VISIBLE : View.GONE);
		noData.setVisibility(v == noData ? View.VISIBLE : View.GONE);
		more.setVisibility(v == more ? View.VISIBLE : View.GONE);
		loading.setVisibility(v == loading ? View.VISIBLE : View.GONE);
	}

	private void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(),
				header.getPaddingBottom());
	}

	// 滚动停在最后一行（脚部露出来）就加载下一页
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last visible position equals getCount() - 1 only when the footer, the last child, is
		// on screen. With 15 rows, a header and a footer, that is position 16.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// 列表在最顶上时开始记下拉的距离
			if (startY < 0 && getFirstVisiblePosition() == 0 && !isRefreshing) {
				// The pull starts at the first move seen while the top item is visible, not at
				// ACTION_DOWN. A scroll that reaches the top mid-gesture starts measuring from
				// that point.
				startY = ev.getY();
			}
			if (startY >= 0) {
				// 头部跟着手指的一半距离下来
				int space = (int) (ev.getY() - startY) / 2;
				setHeaderPadding(Math.max(space, 0) - headerHeight);
				// With a 100 px header, a finger 250 px below the start gives space 125, padding
				// 25 and release armed. At 150 px the space is 75 and the padding -25, so the
				// release is not armed.
				isRelease = space > headerHeight;
				tip.setText(isRelease ? R.string.release_to_refresh : R.string.pull_to_refresh);
				arrow.setRotation(isRelease ? 180 : 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// ACTION_UP has no break and falls through to the cancel case, which resets startY and
			// isRelease at every gesture end. The header stays open at padding 0 only while
			// refreshing.
			if (isRelease) {
				isRefreshing = true;
				tip.setText("正在刷新...");
				setHeaderPadding(0);
				arrow.setRotation(0);
				arrow.setVisibility(View.GONE);
				refreshing.setVisibility(View.VISIBLE);
				// onRefreshListener must be set before any pull can pass the header height.
				onRefreshListener.onRefresh();
			}
			// 没拉够就收回头部
		case MotionEvent.ACTION_CANCEL:
			if (startY >= 0 && !isRefreshing) {
				setHeaderPadding(-headerHeight);
			}
			startY = -1;
			isRelease = false;
			break;
		}
		// Every event still reaches ListView, so the list keeps scrolling normally when no pull is
		// in progress.
		return super.onTouchEvent(ev);
	}
}

/*
 * Follows the finger in onTouchEvent: while the first row shows, downward moves grow the header's
 * content height and the height on release picks refresh or close; upward moves at the last row
 * add up in footerPull until release. Busy flags block a second refresh or load until the caller
 * ends it with stopRefresh or stopLoadMore.
 */
package com.quasatec.ewash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duola.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-down header and a load-more footer. The header is always the list's first
 * row, so adapter position p is list position p + 1. Pulling the header down past its height and
 * letting go calls onRefresh; pulling up at the end of the list, or a tap on the footer, calls
 * onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * A drag grows the header by its distance divided by this, so 90 px of travel adds 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private View headerContent, footerContent;
	private TextView headerHint, headerTime, footerHint;
	/**
	 * 60 dp in pixels: the height past which a release refreshes, the height held while
	 * refreshing, and the upward drag needed to load more.
	 */
	private final int headerHeight;
	private boolean pullRefreshEnable = true, pullLoadEnable = true;
	private boolean refreshing, loading;
	/**
	 * -1 means no reference point yet; the next event of any kind sets it.
	 */
	private float lastY = -1;
	private int footerPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		setHeaderHeight(0);
		addHeaderView(header, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is built once, on the first setAdapter, and later adapters reuse it; its
		// visibility follows pullLoadEnable as set before that call.
		if (footerContent == null) {
			View footer = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_footer, null);
			footerContent = footer.findViewById(R.id.xlistview_footer_content);
			footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
			footerContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
			footerContent.setVisibility(pullLoadEnable ? VISIBLE : GONE);
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			// Only closes the header; a refresh already running stays flagged.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (footerContent != null) {
			footerContent.setVisibility(enable ? VISIBLE : GONE);
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			headerTime.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerHint.setText("查看更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			footerPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header only changes while it is already open or the move is downward, so an
			// upward move on a closed header scrolls the list.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
				headerHint.setText(getHeaderHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
			} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				// deltaY is negative here, so footerPull grows by the upward distance.
				footerPull -= deltaY;
			}
			break;
		default:
			// Any action other than down or move, such as up or cancel, ends the gesture.
			lastY = -1;
			if (getHeaderHeight() > 0) {
				// Example: with headerHeight 120, a release at 130 snaps to 120 and refreshes; at
				// 100 it closes to 0.
				if (getHeaderHeight() > headerHeight) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					setHeaderHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			} else if (footerPull > headerHeight) {
				startLoadMore();
			}
			footerPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading) {
			loading = true;
			footerHint.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Clamped at zero so upward drags never give a negative height.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}
}

/*
 * Draws a floating header over an expandable list: after every scroll and layout it asks the
 * adapter, which must also implement QQHeaderAdapter, for the state of the top row, then lays the
 * header at the top or shifted up and draws it after the rows. Group taps are handled here instead
 * of by the list, toggling a per-group status the adapter keeps and expanding or collapsing to
 * match. Without a view passed to setHeaderView nothing is pinned.
 */
package com.quasatec.ewash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that pins the header of the group at its top while the group's children
 * scroll under it, and pushes it up when the group's last child leaves. The adapter tells the
 * header's state and fills it.
 */
public class QQListView extends ExpandableListView implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * Values for getQQHeaderState: GONE hides the header, VISIBLE pins it at the top, PUSHED_UP
	 * slides it up by how far the first row's bottom overlaps it.
	 */
	public interface QQHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getQQHeaderState(int groupPosition, int childPosition);

		void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private View headerView;
	private boolean headerVisible;
	private QQHeaderAdapter adapter;

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	public void setHeaderView(View view) {
		headerView = view;
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException unless the adapter also implements QQHeaderAdapter.
		this.adapter = (QQHeaderAdapter) adapter;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Status 0 means collapsed and any other value expanded; returning true stops the list's
		// own toggle, so status and expansion stay in step.
		if (adapter.getGroupClickStatus(groupPosition) == 0) {
			adapter.setGroupClickStatus(groupPosition, 1);
			expandGroup(groupPosition);
			setSelectedGroup(groupPosition);
		} else {
			adapter.setGroupClickStatus(groupPosition, 0);
			collapseGroup(groupPosition);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is never added as a child, so it is measured here to give
			// configureHeaderView a height.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after the rows so it lies over them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}

	/**
	 * Shows, moves or hides the pinned header for the row at the top of the list.
	 */
	private void configureHeaderView(int position) {
		if (headerView == null || adapter == null) {
			return;
		}
		long packed = getExpandableListPosition(position);
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		int state = group < 0 ? QQHeaderAdapter.PINNED_HEADER_GONE : adapter.getQQHeaderState(group, child);
		int height = headerView.getMeasuredHeight();
		int top = 0;
		if (state == QQHeaderAdapter.PINNED_HEADER_PUSHED_UP && getChildCount() > 0) {
			int bottom = getChildAt(0).getBottom();
			// Example: header height 50 and first row bottom 30 give top -20, so the header's
			// lower edge meets that bottom; at 50 or more it stays at 0.
			top = bottom < height ? bottom - height : 0;
		}
		headerVisible = state != QQHeaderAdapter.PINNED_HEADER_GONE;
		headerView.setVisibility(headerVisible ? VISIBLE : GONE);
		if (headerVisible) {
			adapter.configureQQHeader(headerView, group, child, 255);
			headerView.layout(0, top, headerView.getMeasuredWidth(), top + height);
		}
	}
}

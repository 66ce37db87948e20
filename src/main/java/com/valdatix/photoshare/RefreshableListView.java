/*
 * Tracks a downward drag that starts with the list scrolled to its very top. When the finger lifts
 * after a pull of at least 80dp, it calls the refresh listener once, and the refreshing flag
 * blocks further calls until completeRefreshing is called. Every touch event is still passed on to
 * ListView, so normal scrolling keeps working.
 */
package com.valdatix.photoshare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that asks for a reload when pulled down from its top: a drag of 80dp or more from the
 * first row calls the OnRefreshListener once, until completeRefreshing() is called.
 */
public class RefreshableListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	OnRefreshListener onRefreshListener = null;
	boolean refreshing = false;
	float downY = -1;
	boolean pulled = false;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void completeRefreshing() {
		refreshing = false;
	}

	boolean atTop() {
		// The list is at the top when the first adapter item is showing and its top edge is not
		// above the padding; an empty list counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that starts mid-list and scrolls up to the top takes its start point from the
			// first move seen there.
			if (downY < 0 && atTop()) {
				downY = ev.getY();
			}
			// Threshold in pixels: at density 2 it is 160px, so a start at y=100 needs y>=260.
			// This is recomputed on each move, so dragging back up undoes the pull.
			pulled = downY >= 0 && ev.getY() - downY >= 80 * getResources().getDisplayMetrics().density;
			break;
		case MotionEvent.ACTION_UP:
			if (pulled && !refreshing && onRefreshListener != null) {
				refreshing = true;
				onRefreshListener.onRefresh(this);
			}
			downY = -1;
			pulled = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			pulled = false;
			break;
		}
		return super.onTouchEvent(ev);
	}
}

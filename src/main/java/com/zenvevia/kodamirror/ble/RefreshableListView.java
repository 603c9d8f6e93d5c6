package com.zenvevia.kodamirror.ble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that starts a refresh when it is pulled down from its top, or at once through
 * RefreshWithoutAnim(). The listener does the work and calls completeRefreshing() when done; no
 * refresh starts while one is running. It adds no header row, so adapter positions are list
 * positions.
 */
public class RefreshableListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	/** 下拉多少 dp 才刷新 */
	private static final float PULL_DISTANCE_DP = 60;

	private OnRefreshListener onRefreshListener;
	private boolean isRefreshing = false;
	/** y of the touch that went down while the list was at its top, or -1 */
	private float downY = -1;

	public RefreshableListView(Context context) {
		super(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void RefreshWithoutAnim() {
		if (!isRefreshing) {
			isRefreshing = true;
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			}
		}
	}

	public void completeRefreshing() {
		isRefreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
			downY = atTop ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			float pull = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (downY >= 0 && ev.getY() - downY > pull) {
				RefreshWithoutAnim();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}

/*
 * Pans a single oversized child in two dimensions by touch and reports each scroll to one
 * listener. Interception decides when a gesture becomes a drag; from then on onTouchEvent moves
 * the scroll position by the finger's travel, and scrollTo clamps every move to the child's
 * extent.
 */
package com.meldavo.fragment.widget.scheduleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one child larger than itself and scrolls it by dragging in both directions, telling its
 * OnScrollListener after each change. A drag starts once the finger has moved past the touch
 * slop, so taps still reach the child's views.
 */
public class ObservableScrollView extends FrameLayout {

	private OnScrollListener onScrollListener;
	private final int touchSlop;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/** The child takes the size it wants in both directions (FrameLayout measures it here). */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		// UNSPECIFIED in both directions lets the child report its full size rather than being
		// squeezed to this view.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	public void scrollTo(int x, int y) {
		// Keeps the child covering the view: from 0 up to the part of the child that doesn't fit.
		View child = getChildAt(0);
		int maxX = child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
		int maxY = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
		// E.g. a child 1000 px wide in a 400 px view: maxX is 600, so 700 becomes 600 and -50
		// becomes 0.
		super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null)
			onScrollListener.onScrollChanged(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Either axis past the slop starts the drag; returning true then takes the rest of the
			// gesture from the child.
			if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop)
				dragging = true;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Scrolls opposite to the finger's travel since the last event: a finger moving 30 px
			// left scrolls 30 px right. The float travel is cut to int on each step.
			scrollTo(getScrollX() + (int) (lastX - ev.getX()), getScrollY() + (int) (lastY - ev.getY()));
			lastX = ev.getX();
			lastY = ev.getY();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

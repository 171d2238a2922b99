/*
 * Positions each child from its own start and end minutes: the start gives the offset along the
 * hour axis and the column times columnSize the offset across. Measuring reads the same minutes
 * for the length, so a block covers exactly its time span; the orientation is fixed when the
 * layout is built.
 */
package com.meldavo.fragment.widget.scheduleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;

import java.util.Calendar;

/**
 * Lays BlockViews out as a grid: one column a location, and the hours from the start hour to the
 * end hour along the other axis. Locations run across and hours down, or with
 * SHOW_LOCATION_ON_Y_AXIS the other way round; the sizes of a column and an hour are those of the
 * column headers and the TimeRulerView beside it.
 */
public class BlocksLayout extends ViewGroup {

	private final boolean locationsOnYAxis;
	private final int columnSize;
	private final int hourSize;
	private int columns;
	/**
	 * Hours 8 to 18 until setTimePeriod changes them.
	 */
	private int startHour = 8;
	private int endHour = 18;

	public BlocksLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlocksLayout);
		// Columns from the XML attribute, 0 when not given; setColumns changes it later.
		columns = a.getInt(R.styleable.BlocksLayout_columns, 0);
		a.recycle();
		locationsOnYAxis = ConfgeniousPreferences.getInstance(context).SHOW_LOCATION_ON_Y_AXIS;
		columnSize = getResources().getDimensionPixelSize(locationsOnYAxis ? R.dimen.scheduleViewLocationYAxisHeight : R.dimen.scheduleViewLocationXAxisWidth);
		hourSize = getResources().getDimensionPixelSize(locationsOnYAxis ? R.dimen.scheduleViewTimeXAxisWidth : R.dimen.scheduleViewTimeYAxisHeight);
	}

	public void setColumns(int columns) {
		this.columns = columns;
		requestLayout();
	}

	public void setTimePeriod(int startHour, int endHour) {
		// No layout is requested here, so the new period takes effect on the next measure pass.
		this.startHour = startHour;
		this.endHour = endHour;
	}

	public void addBlock(BlockView blockView) {
		addView(blockView);
	}

	public void removeAllBlocks() {
		removeAllViews();
	}

	/** Where the current time lies along the hours, in pixels from the start hour. */
	public int getNowViewOffset() {
		Calendar now = Calendar.getInstance();
		// Negative before the start hour, and beyond the grid after the end hour.
		return offsetOf(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
	}

	private int offsetOf(int minuteOfDay) {
		// E.g. start hour 8, 120 px an hour, 09:30 = 570 min: (570 - 480) * 120 / 60 = 180 px;
		// multiplying before dividing keeps the integer division from dropping whole minutes.
		return (minuteOfDay - startHour * 60) * hourSize / 60;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int across = columns * columnSize;
		// The grid's own size, all columns across and whole hours along; resolveSize fits it to
		// the parent's spec.
		int along = (endHour - startHour) * hourSize;
		for (int i = 0; i < getChildCount(); i++) {
			BlockView block = (BlockView) getChildAt(i);
			// Exact length from end offset minus start offset, e.g. 09:00 to 10:30 at 120 px an
			// hour gives 180 px; the thickness is one column.
			int length = MeasureSpec.makeMeasureSpec(offsetOf(block.getEndMinute()) - offsetOf(block.getStartMinute()), MeasureSpec.EXACTLY);
			int thickness = MeasureSpec.makeMeasureSpec(columnSize, MeasureSpec.EXACTLY);
			if (locationsOnYAxis)
				block.measure(length, thickness);
			else
				block.measure(thickness, length);
		}
		if (locationsOnYAxis)
			setMeasuredDimension(resolveSize(along, widthMeasureSpec), resolveSize(across, heightMeasureSpec));
		else
			setMeasuredDimension(resolveSize(across, widthMeasureSpec), resolveSize(along, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View block = getChildAt(i);
			int start = offsetOf(((BlockView) block).getStartMinute());
			// A block sits in its column's slot, its left or top edge at column * columnSize.
			int side = ((BlockView) block).getColumn() * columnSize;
			if (locationsOnYAxis)
				block.layout(start, side, start + block.getMeasuredWidth(), side + block.getMeasuredHeight());
			else
				block.layout(side, start, side + block.getMeasuredWidth(), start + block.getMeasuredHeight());
		}
	}
}

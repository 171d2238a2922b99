/*
 * Draws hour divider lines, and with drawRuler their "HH:00" labels, at whole-hour steps of
 * hourHeight from the start hour. Sizes, colours and the hour range come from XML attributes;
 * setTimePeriod and setDrawRuler change them at run time.
 */
package com.meldavo.fragment.widget.scheduleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meldavo.R;

/**
 * The hours of the schedule grid, one mark and label an hour from the start hour up to the end
 * hour. With horizontalDivider the hours run down the view, else across it; hourHeight is the
 * length of one hour along that axis, the same that the BlocksLayout beside it uses. The
 * ScheduleFragment scrolls it along with the blocks.
 */
public class TimeRulerView extends View {

	private final int hourHeight;
	private final boolean horizontalDivider;
	private final int labelPaddingLeft;
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint();
	private int startHour;
	private int endHour;
	private boolean drawRuler;

	public TimeRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeRulerView);
		// 0 when the attribute is missing, which stacks every mark at offset 0.
		hourHeight = a.getDimensionPixelSize(R.styleable.TimeRulerView_hourHeight, 0);
		horizontalDivider = a.getBoolean(R.styleable.TimeRulerView_horizontalDivider, true);
		labelPaddingLeft = a.getDimensionPixelSize(R.styleable.TimeRulerView_labelPaddingLeft, 0);
		// The default 12 is taken as pixels, since getDimension returns pixels.
		labelPaint.setTextSize(a.getDimension(R.styleable.TimeRulerView_labelTextSize, 12));
		labelPaint.setColor(a.getColor(R.styleable.TimeRulerView_labelColor, Color.BLACK));
		dividerPaint.setColor(a.getColor(R.styleable.TimeRulerView_dividerColor, Color.GRAY));
		startHour = a.getInt(R.styleable.TimeRulerView_startHour, 8);
		endHour = a.getInt(R.styleable.TimeRulerView_endHour, 18);
		drawRuler = a.getBoolean(R.styleable.TimeRulerView_drawRuler, false);
		a.recycle();
	}

	/** Without the ruler only the hour marks are drawn, not their labels. */
	public void setDrawRuler(boolean drawRuler) {
		this.drawRuler = drawRuler;
		invalidate();
	}

	public void setTimePeriod(int startHour, int endHour) {
		this.startHour = startHour;
		// Does not invalidate; the new range shows at the next draw.
		this.endHour = endHour;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ascent is negative, so -ascent puts the top of the text on the line rather than its
		// baseline.
		float textTop = -labelPaint.ascent();
		// End hour excluded: 8 to 18 draws ten marks, 08:00 through 17:00.
		for (int hour = startHour; hour < endHour; hour++) {
			// E.g. hour 10 with start 8 and 120 px an hour lies at 240 px.
			int offset = (hour - startHour) * hourHeight;
			String label = String.format("%02d:00", hour);
			if (horizontalDivider) {
				canvas.drawLine(0, offset, getWidth(), offset, dividerPaint);
				if (drawRuler)
					canvas.drawText(label, labelPaddingLeft, offset + textTop, labelPaint);
			} else {
				canvas.drawLine(offset, 0, offset, getHeight(), dividerPaint);
				if (drawRuler)
					canvas.drawText(label, offset + labelPaddingLeft, textTop, labelPaint);
			}
		}
	}
}

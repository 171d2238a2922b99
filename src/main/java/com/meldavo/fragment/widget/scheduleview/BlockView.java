/*
 * A coloured button standing for a group of sessions, whose label lists their titles and whose
 * time span BlocksLayout reads to size and place it. Sessions are added through addSession, which
 * rebuilds the label each time.
 */
package com.meldavo.fragment.widget.scheduleview;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;

import com.meldavo.R;
import com.meldavo.database.CommonHolder;

import java.util.Calendar;
import java.util.Vector;

/**
 * A block of the schedule grid: one session, or several that overlap in the same location, in
 * the column of that location. It spans from the earliest start to the latest end of its
 * sessions and shows their titles, in the colour of its column.
 */
public class BlockView extends Button {

	/**
	 * Colours cycle by column: column 4 uses block_column_2, since 4 % 3 = 1.
	 */
	private static final int[] COLUMN_COLORS = { R.color.block_column_1, R.color.block_column_2, R.color.block_column_3 };

	/**
	 * Never empty, since the constructor adds the first session.
	 */
	private final Vector<ContentValues> sessions = new Vector<ContentValues>();
	private final int column;

	public BlockView(Context context, ContentValues session, int column) {
		super(context);
		this.column = column;
		setBackgroundColor(getResources().getColor(COLUMN_COLORS[column % COLUMN_COLORS.length]));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.blockViewTextSize));
		addSession(session);
	}

	public void addSession(ContentValues session) {
		sessions.add(session);
		// The whole label is rebuilt on each add, one title per line in insertion order.
		Vector<String> titles = new Vector<String>();
		for (ContentValues cv : sessions)
			titles.add(cv.getAsString("title"));
		setText(TextUtils.join("\n", titles));
	}

	public Vector<ContentValues> getSessions() {
		return sessions;
	}

	public int getColumn() {
		return column;
	}

	/** Minutes from midnight of the earliest start of its sessions. */
	public int getStartMinute() {
		// Starts at the largest int so any session lowers it; since sessions is never empty the
		// result is always a real minute.
		int start = Integer.MAX_VALUE;
		for (ContentValues cv : sessions)
			start = Math.min(start, minuteOfDay(cv.getAsString("start_time")));
		return start;
	}

	/** Minutes from midnight of the latest end of its sessions. */
	public int getEndMinute() {
		int end = 0;
		for (ContentValues cv : sessions)
			end = Math.max(end, minuteOfDay(cv.getAsString("end_time")));
		return end;
	}

	private static int minuteOfDay(String databaseTime) {
		Calendar c = CommonHolder.parseDatabaseTimeToCalendar(databaseTime);
		// E.g. a time of 09:30 gives 9 * 60 + 30 = 570.
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}
}

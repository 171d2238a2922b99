/*
 * Collects a track's fields from parser tags through addValue and writes them through the content
 * resolver. insert adds a row, while update and delete find the row by uuid. getContentValues
 * builds the same five columns for insert and update and leaves _id unset.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfgeniousPreferences;

/**
 * One track of sessions, stored in the Tracks table and keyed by uuid. Its colour is kept as an
 * integer ARGB.
 */
public class Track extends CommonHolder {

	private String uuid = "";
	private String title = "";
	private String shortTitle = "";
	/**
	 * Stored as an int in the integer column; it stays 0 until a color tag arrives.
	 */
	private int color;
	private String firstLetter = "";

	public static final class TrackMetaData implements BaseColumns {
		private TrackMetaData() {
		}

		public static final String TABLE_NAME = "Tracks";
		public static final int TABLE_CODE = 8;

		public static final Uri CONTENT_URI = Uri.withAppendedPath(ConfgeniousPreferences.getInstance(null).CONTENT_URI, TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.Tracks";

		/**
		 * uuid is the primary key and _id is a plain integer column that getContentValues never
		 * fills.
		 */
		public static final String CREATE_TABLE_QUERY = "create table Tracks (_id integer,uuid text primary key,title text,short_title text,color integer,first_letter text);";
	}

	@Override
	public void addValue(String tag, Object value, Context context) {
		if (tag.equals("uuid")) {
			uuid = (String) value;
		} else if (tag.equals("title")) {
			title = (String) value;
		} else if (tag.equals("short_title")) {
			shortTitle = (String) value;
		} else if (tag.equals("color")) {
			// The color text is parsed once, here; only the resulting int is kept and stored.
			color = parseColor((String) value);
		} else if (tag.equals("first_letter")) {
			firstLetter = (String) value;
		}
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		values.put("title", title);
		values.put("short_title", shortTitle);
		values.put("color", color);
		values.put("first_letter", firstLetter);
		return values;
	}

	@Override
	public void insert(Context context) {
		context.getContentResolver().insert(TrackMetaData.CONTENT_URI, getContentValues());
	}

	@Override
	public void update(Context context) {
		// Rewrites all five columns, uuid included with its own value; an unknown uuid changes no
		// row and adds none.
		context.getContentResolver().update(TrackMetaData.CONTENT_URI, getContentValues(), "uuid=?", new String[] { uuid });
	}

	@Override
	public void delete(Context context) {
		// Only the uuid is used to find the row to remove.
		context.getContentResolver().delete(TrackMetaData.CONTENT_URI, "uuid=?", new String[] { uuid });
	}
}

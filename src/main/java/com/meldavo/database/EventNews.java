/*
 * Gathers one news item's fields from parsed XML tags through addValue and writes them as a row of
 * the event_news table through the content resolver. insert adds a new row, while update and
 * delete find the row by guid, the table's primary key, so guid has to be filled before either is
 * called. The nested metadata class holds the table name, provider URI, schema and MIME type that
 * those calls use.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

public class EventNews extends CommonHolder implements ConAngelXmlTags.EventNewsXmlTags {
	private int id;
	private String guid = "";
	private String title = "";
	private String description = "";
	private String pubDate = "";
	private String displayDate = "";
	private String link;
	private boolean read = false;
	private String enclosureUrl;
	public static final String SORT_ORDER_TIME = "pub_date DESC ";
public static final String SORT_ORDER_READ = "read";
	public static final String DISPLAY_DATE = "displayDate";

	/**
	 * Takes the value of any tag addValue does not recognise; each such tag overwrites it, so only
	 * the last one survives.
	 */
	private String temp;

	/**
	 * Tag names match exactly and case-sensitively. Every branch except read casts value to
	 * String; read is true only when value's text is exactly "true", so "TRUE" or "1" give false.
	 */
	@Override
	public void addValue(String startTag, Object value,
			Context dbHelperContext) {

		if (startTag.equals("guid")) {
			guid = (String) value;
		} else if (startTag.equals("title")) {
			title = (String) value;
		} else if (startTag.equals("description")) {
			description = (String) value;
		} else if (startTag.equals("link")) {
			link = (String) value;
		} else if (startTag.equals("pub_date")) {

			pubDate = (String) value;
		} else if (startTag.equals("enclosure_url")) {
			enclosureUrl = (String) value;
		} else if (startTag.equals("read")) {
			read = value.toString().equals("true");
		} else {
			temp = (String) value;
		}

	}

	public ContentValues getContentValues() {

		ContentValues cv = new ContentValues();
		cv.put("guid", guid);
		cv.put("title", title);
		cv.put("description", description);
		cv.put("link", link);
		cv.put("pub_date", pubDate);
		cv.put("enclosure_url", enclosureUrl);
		cv.put("displayDate", displayDate);
		return cv;
	}

public void insert(Context context) {

		context.getContentResolver().insert(
				EventNewsMetaData.CONTENT_URI,
				getContentValues());

	}

public void update(Context context) {

		ContentValues cv = getContentValues();
	context.getContentResolver().update(
				EventNewsMetaData.CONTENT_URI,
				cv, "guid=?", new String[] { String.valueOf(guid) });

	}

public void delete(Context context) {

		context.getContentResolver().delete(
				EventNewsMetaData.CONTENT_URI,
				"guid=?", new String[] { String.valueOf(guid) });

	}

public static final class EventNewsMetaData implements BaseColumns {
		private EventNewsMetaData() {
		}

		public static final String TABLE_NAME = "event_news";
		/**
		 * Built once at class load by appending TABLE_NAME to the shared provider URI, so every
		 * insert, update and delete here targets the same .../event_news address.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				ConfgeniousPreferences.getInstance(null).CONTENT_URI, TABLE_NAME);
		public static final String CREATE_TABLE_QUERY = "create table event_news"
				+ " (_id integer,guid text primary key,title"
				+ " text,description text,link text,"
				+ "pub_date text,enclosure_url text,read"
				+ " integer,displayDate text);";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.event_news";

		public static final String[] columnArray = { _ID, "guid", "title",
				"description", "link", "pub_date", "enclosure_url", "read" };

		public static final int TABLE_CODE = 0;

	}
}

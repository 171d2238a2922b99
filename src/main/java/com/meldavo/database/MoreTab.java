/*
 * Holds one entry of the MoreTab table, filled tag by tag from parsed XML through the
 * four-argument addValue and written through the content resolver with insert, update or delete,
 * the last two matching on uuid. Some tags carry objects rather than text: event, phone and email
 * values are Event, Phone and Email objects whose temp text is stored, and uuid is taken from the
 * raw text instead of the value.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

public class MoreTab extends CommonHolder implements ConAngelXmlTags.MoreTabXmlTags {

	private String uuid = "";

	private int order;

	private String event = "";
	private String title = "";
	private String icon = "";
	private String iconUrl = "";
	/**
	 * Instance field holding the tag name for the retina icon URL; its value is stored in the
	 * table_image column.
	 */
	public String ICON_URL_RETINA = "icon_url_retina";
	private String iconUrlRetina = "";
	private String type = "";
	private String description = "";
	private String phone = "";
	private String value="";

	private String assetFilesize="";

	public static String TYPE_IMAGE = "image";
	public static String TYPE_LINK = "link";
	public static String TYPE_INFORMATION = "information";
	public static String TYPE_ABOUT = "about";
	public static String TYPE_PHONE = "phone";
	public static String TYPE_DETAIL = "detail";
	public static String TYPE_MARKET = "Market";
	public static String TYPE_WELCOME_VIDEO = "welcomeVideo";
	public static String TYPE_FIND = "find";

	private String email = "";
	private String website = "";

	/**
	 * Does nothing. This type is filled through the four-argument overload, which also receives
	 * rawText.
	 */
	@Override
	public void addValue(String startTag, Object value,
			Context dbHelperContext) {
	}

	/**
	 * Tags compare ignoring case, and each if is checked on every call; unknown tags are ignored.
	 * order is parsed as an integer, so "3" gives 3 while "3.0" throws NumberFormatException,
	 * which is not caught. A uuid tag with null rawText throws NullPointerException.
	 */
	@Override
	public void addValue(String startTag, Object value,
			Context dbHelperContext, String rawText) {
		if (startTag.equalsIgnoreCase("uuid")) {
			// uuid comes from rawText, not from value.
			uuid = rawText.trim();
		}

		if (startTag.equalsIgnoreCase("order")) {
			order = Integer.parseInt(value.toString());
		}

		if (startTag.equalsIgnoreCase("event")) {

			event = ((Event) value).getTemp();
		}

		if (startTag.equalsIgnoreCase("title")) {
			title = (String) value;
		}

		if (startTag.equalsIgnoreCase("icon")) {
			icon = (String) value;
		}

		if (startTag.equalsIgnoreCase("icon_url")) {
			iconUrl = (String) value;
		}

		if (startTag.equalsIgnoreCase(ICON_URL_RETINA)) {
			iconUrlRetina = (String) value;
		}

		if (startTag.equalsIgnoreCase("type")) {
			type = (String) value;
		}

		if (startTag.equalsIgnoreCase("description")) {
			description = (String) value;
		}

		if (startTag.equalsIgnoreCase("phone")) {
			phone = ((Phone) value).getTemp();
		}

		if (startTag.equalsIgnoreCase("value")) {
			this.value = (String) value;
		}
		if (startTag.equalsIgnoreCase("asset_filesize")) {
			assetFilesize = (String) value;
		}
		if (startTag.equalsIgnoreCase("email")) {
			email = ((Email) value).getTemp();
		}

		if (startTag.equalsIgnoreCase("website")) {
			website = (String) value;
		}
	}

	/**
	 * Two fields go under other names: order as item_order and iconUrlRetina as table_image; every
	 * other key equals its field's tag name and must match a column in CREATE_TABLE_QUERY.
	 */
	public ContentValues getContentValues() {

		ContentValues cv = new ContentValues();

		cv.put("uuid", uuid);
		cv.put("item_order", order);
		cv.put("event", event);
		cv.put("title", title);
		cv.put("icon", icon);
		cv.put("icon_url", iconUrl);
		cv.put("table_image", iconUrlRetina);
		cv.put("type", type);
		cv.put("description", description);
		cv.put("phone", phone);
		cv.put("value", value);
		cv.put("asset_filesize", assetFilesize);
		cv.put("email", email);
		cv.put("website", website);
		return cv;
	}
	public void insert(Context context){
		context.getContentResolver().insert(
				MoreTabMetaData.CONTENT_URI,
				getContentValues());

	}
	/**
	 * Overwrites every column of the row whose uuid matches; a uuid never set is "", which matches
	 * only rows stored with an empty uuid.
	 */
	public void update(Context context) {
		context.getContentResolver().update(
				MoreTabMetaData.CONTENT_URI,
				getContentValues(), "uuid=?", new String[] { String.valueOf(uuid) });

	}
	public void delete(Context context){
		context.getContentResolver().delete(
				MoreTabMetaData.CONTENT_URI, "uuid=?",
				new String[] { String.valueOf(uuid) });

	}

	public static final class MoreTabMetaData implements BaseColumns {
		private MoreTabMetaData() {
		}

		public static final String TABLE_NAME = "MoreTab";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				ConfgeniousPreferences.getInstance(null).CONTENT_URI, TABLE_NAME);
		/**
		 * uuid is the primary key that update and delete rely on; _id is a plain integer column
		 * here, not SQLite's row id alias.
		 */
		public static final String CREATE_TABLE_QUERY = "create table MoreTab"
				+ " (_id integer,uuid text primary key,item_order"
				+ " int,event text,title text,icon"
				+ " text,icon_url text,table_image text,"
				+ "type text,description text,phone text,"
				+ "value text,asset_filesize text,email text,"
				+ "website text);";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.MoreTab";

		public static final int TABLE_CODE = 1;
	}
}

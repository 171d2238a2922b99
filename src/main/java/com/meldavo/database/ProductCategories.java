/*
 * Gathers one product category's fields from parsed tag values and writes them to the
 * productcategories table through the ContentResolver. getContentValues maps the fields to
 * columns, taking row_top from the title when rowTop is empty. insert, update and delete use that
 * map, matching rows by uuid, and event stores the temp value of a nested Event object.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

public class ProductCategories extends CommonHolder implements
		ConAngelXmlTags.ProductCategoriesXmlTags {
	public static final String SORT_ORDER = "upper(title)"
			+ " ASC";
	/**
	 * All string fields start empty rather than null, so a tag that never arrived is written as an
	 * empty string, not NULL.
	 */
	private String uuid = "";
	public String event="";
	public String title="";
	public String firstLetter="";
	public String booths="";
	public String products="";
	public String rowTop="";
	public String rowBottom="";
	public String parentUuid="";
	private int id;

	@Override
	public void addValue(String tagName, Object object, Context context) {
		if (tagName.equals("uuid")) {
			uuid = (String) object;
		} else if (tagName.equals("event")) {
			// The value is cast to Event with no instanceof check, so any other object throws
			// ClassCastException. Only the Event's temp value is kept.
			event = ((Event) object).getTemp();
		} else if (tagName.equals("title")) {
			title = (String) object;
		} else if (tagName.equals("first_letter")) {
			firstLetter = (String) object;
		} else if (tagName.equals("booths")) {
			booths = (String) object;
		} else if (tagName.equals("products")) {
			products= (String) object;
		} else if (tagName.equals("row_top")) {
			rowTop= (String) object;
		} else if (tagName.equals("row_bottom")) {
			rowBottom= (String) object;
		} else if (tagName.equals("parent_uuid")) {
			parentUuid= (String) object;
		} 
	}

	public ContentValues getContentValues() {
		ContentValues initialValues = new ContentValues();
		initialValues.put("uuid", uuid);
		initialValues.put("event", event);
		initialValues.put("title", title);
		initialValues.put("first_letter", firstLetter);
		initialValues.put("booths", booths);
		initialValues.put("products", products);
		initialValues.put("row_top", getRowTopOrTitle());
		initialValues.put("row_bottom", rowBottom);
		initialValues.put("parent_uuid", parentUuid);
		return initialValues;
	}

	/**
	 * Returns the title when rowTop is empty, as it is by default. With no row_top tag and title
	 * "Audio", row_top is stored as "Audio".
	 */
	private String getRowTopOrTitle(){
		return TextUtils.isEmpty(rowTop)? title : rowTop;
	}

	public void insert(Context context) {
		context.getContentResolver().insert(
				ProductCategoriesMetaData.CONTENT_URI, getContentValues());

	}

	public void update(Context context) {
		ContentValues cv = getContentValues();
		// Every column in cv is rewritten on the row whose uuid matches.
		context.getContentResolver().update(ProductCategoriesMetaData.CONTENT_URI, cv,
				"uuid=?", new String[] { String.valueOf(uuid) });
	}

	public void delete(Context context) {
		context.getContentResolver().delete(ProductCategoriesMetaData.CONTENT_URI,
				"uuid=?", new String[] { String.valueOf(uuid) });
	}

	public final static class ProductCategoriesMetaData implements BaseColumns {

		// This class cannot be instantiated
		private ProductCategoriesMetaData() {
		}

		public static final int TABLE_CODE = 1;
		public static final String TABLE_NAME = "productcategories";
		/**
		 * uuid is the primary key. booths and products are plain text columns holding whatever
		 * strings their tags carried.
		 */
		public static final String CREATE_TABLE_QUERY = "create table "
				+ ProductCategoriesMetaData.TABLE_NAME + " ("
				+ ProductCategoriesMetaData._ID + " integer," + "uuid"
				+ " text primary key," + "event"
				+ " text," + "title text,"
				+ "first_letter text," + "booths"
				+ " text," + "products text,"
				+ "row_top text,"
				+ "row_bottom text,"
				+ "parent_uuid text);";

		/**
		 * The content:// style URL for this table.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				ConfgeniousPreferences.getInstance(null).CONTENT_URI,
				ProductCategoriesMetaData.TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.sampledev."
				+ ProductCategoriesMetaData.TABLE_NAME;
	}




}

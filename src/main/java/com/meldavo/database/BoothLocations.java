/*
 * Links a booth to a location and a map annotation, storing for each the string that the parsed
 * object returns from getTemp. Rows live in the booth_locations table, keyed by uuid. insert,
 * update and delete touch only that table, and getBoothLocationForBoothUuid looks a row up by its
 * booth column.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.utils.Utils;
import com.meldavo.xml.ConAngelXmlTags;

import java.util.HashMap;

public class BoothLocations extends CommonHolder implements ConAngelXmlTags.BoothLocationsXmlTags {

	public static String SORT_ORDER = "upper(title) ASC ";

	private String uuid = "";
	private String boothNumber;
	private String location = "";
	private String booth = "";
	private String annotation;
	private String temp;

	public static final class BoothLocationMetaData implements BaseColumns {
		private BoothLocationMetaData() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(ConfgeniousPreferences.getInstance(null).CONTENT_URI, BoothLocationMetaData.TABLE_NAME);

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.booth_locations";
		public static final String TABLE_NAME = "booth_locations";
		public static final int TABLE_CODE = 0;

		public static final String[] columnArray = { _ID, "uuid", "booth_number", "location", "booth", "annotation" };

		/**
		 * Maps every column name to itself. The static block comes after columnArray in the class
		 * body, so it runs after columnArray is initialized.
		 */
		public static final HashMap<String, String> boothLocationProjectionMap = new HashMap<String, String>();

		static {
			for (String str : columnArray) {
				boothLocationProjectionMap.put(str, str);
			}
		}

		public static final String CREATE_TABLE_QUERY = "create table booth_locations (_id integer,uuid text primary key,booth_number text,location text,booth text,annotation text);";
	}

	@Override
	public void addValue(String tag, Object value, Context context) {
		if (tag.equals("uuid")) {
			uuid = (String) value;
		} else if (tag.equals("booth_number")) {
			boothNumber = (String) value;
		} else if (tag.equals("location")) {
			// Each of these three tags expects the matching parsed object, and a different type
			// throws ClassCastException. Only the object's getTemp string is kept.
			location = ((Location) value).getTemp();
		} else if (tag.equals("booth")) {
			booth = ((Booth) value).getTemp();
		} else if (tag.equals("annotation")) {
			annotation = ((Annotation) value).getTemp();
		}
	}

	public String getTemp() {
		return temp;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		values.put("booth_number", boothNumber);
		values.put("location", location);
		values.put("booth", booth);
		values.put("annotation", annotation);
		return values;
	}

	/**
	 * Returns the first row whose booth column equals boothUuid, with its columns copied by
	 * Utils.copyCursorToContentValues, or null when no row matches. The cursor is closed in both
	 * cases.
	 */
	public static ContentValues getBoothLocationForBoothUuid(Context ctx, String boothUuid) {
		ContentValues cv = null;
		Cursor c = ctx.getContentResolver().query(BoothLocationMetaData.CONTENT_URI, null, "booth=?", new String[] { boothUuid }, null);
		if (c.moveToFirst()) {
			cv = new ContentValues();
			Utils.copyCursorToContentValues(c, cv);
		}
		c.close();
		return cv;
	}

	@Override
	public void insert(Context context) {
		context.getContentResolver().insert(BoothLocationMetaData.CONTENT_URI, getContentValues());
	}

	@Override
	public void delete(Context context) {
		// Rows are matched by uuid, whose default is the empty string, so delete and update target
		// uuid "" until the uuid tag has been parsed.
		context.getContentResolver().delete(BoothLocationMetaData.CONTENT_URI, "uuid=?", new String[] { uuid });
	}

	@Override
	public void update(Context context) {
		context.getContentResolver().update(BoothLocationMetaData.CONTENT_URI, getContentValues(), "uuid=?", new String[] { uuid });
	}
}

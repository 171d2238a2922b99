/*
 * Reads one map_annotation row and turns its fractional rectangle into pixel bounds for a bitmap
 * of the given size. The metadata class holds the table name, URI and schema under which those
 * rows are stored.
 */
package com.meldavo.database;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfgeniousPreferences;

/**
 * A tappable rectangle on a location's bitmap map. Rows are written by PlistToTableParser from the
 * location's annotation_data, with coordinates as fractions of the map; the constructor scales them
 * to the bitmap's pixels.
 */
public class MapAnnotation {

	public String locationUuid;
	public String boothUuid;
	public String referenceMapUuid;
	public int x;
	public int y;
	public int right;
	public int bottom;
	public boolean rotated;

	public static final class MapAnnotationMetaData implements BaseColumns {
		private MapAnnotationMetaData() {
		}

		public static final String TABLE_NAME = "map_annotation";
		public static final int TABLE_CODE = 5;

		/**
		 * Evaluated when the class loads, through getInstance(null), so ConfgeniousPreferences
		 * must already have been created with a Context.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(ConfgeniousPreferences.getInstance(null).CONTENT_URI, TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.map_annotation";

		public static final String CREATE_TABLE_QUERY = "create table map_annotation (_id integer primary key,contentUuid text,locationUuid text,boothUuid text,referenceMapUuid text,x real,y real,width real,height real);";
	}

	public MapAnnotation(Cursor c, int bitmapWidth, int bitmapHeight) {
		// getColumnIndex gives -1 for a missing column, so the cursor must contain every column
		// read here.
		locationUuid = c.getString(c.getColumnIndex("locationUuid"));
		boothUuid = c.getString(c.getColumnIndex("boothUuid"));
		referenceMapUuid = c.getString(c.getColumnIndex("referenceMapUuid"));
		float left = c.getFloat(c.getColumnIndex("x"));
		float top = c.getFloat(c.getColumnIndex("y"));
		// Example: x 0.1 and width 0.2 on a 1000 px wide bitmap give x 100 and right 300; right
		// and bottom are edges, not sizes, and the int casts truncate toward zero.
		x = (int) (left * bitmapWidth);
		y = (int) (top * bitmapHeight);
		right = (int) ((left + c.getFloat(c.getColumnIndex("width"))) * bitmapWidth);
		bottom = (int) ((top + c.getFloat(c.getColumnIndex("height"))) * bitmapHeight);
	}
}

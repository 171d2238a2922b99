/*
 * Base type for parsed records: each subclass receives tagged values through addValue and may
 * override insert, update and delete, which do nothing here. Static helpers convert time strings
 * to a compact database form and back, split and join comma-separated lists, and parse color
 * strings. They also size a ListView so all its rows show and read the first matching row from a
 * content provider.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

public abstract class CommonHolder {

	/**
	 * Drops rawText and forwards, so subclasses implement only the three-argument form.
	 */
	public void addValue(String tag, Object value, Context context, String rawText) {
		addValue(tag, value, context);
	}

	public abstract void addValue(String tag, Object value, Context context);

	/**
	 * Reads text of the form YYYY-MM-DDThh:mm:ss by splitting on the dashes, the T and the colons.
	 * Seconds are ignored, but a colon after the minutes is required or parsing throws. The result
	 * is the 12-digit yyyyMMddkkmm form that parseDatabaseTimeToCalendar reads back.
	 */
	public String parseTimeToString(String value) {
		int year = Integer.parseInt(value.substring(0, value.indexOf("-")).trim());

		value = value.substring(value.indexOf("-") + 1);
		int month = Integer.parseInt(value.substring(0, value.indexOf("-")).trim());

		value = value.substring(value.indexOf("-") + 1);
		int dayOfMonth = Integer.parseInt(value.substring(0, value.indexOf("T")).trim());

		value = value.substring(value.indexOf("T") + 1);
		int hour = Integer.parseInt(value.substring(0, value.indexOf(":")).trim());

		value = value.substring(value.indexOf(":") + 1);
		int minute = Integer.parseInt(value.substring(0, value.indexOf(":")).trim());
		// TODO SECOND VALUES;

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, 15);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DATE, dayOfMonth);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return DateFormat.format("yyyyMMddkkmm", c).toString();
	}

	/**
	 * Reads fixed positions: four digits of year, then two each of month, day and hour, and the
	 * rest as minutes. Calendar months are zero-based, hence month - 1, and seconds and
	 * milliseconds are zeroed.
	 */
	public static Calendar parseDatabaseTimeToCalendar(String value) {
		int year = Integer.parseInt(value.substring(0, 4));

		value = value.substring(4);
		int month = Integer.parseInt(value.substring(0, 2));

		value = value.substring(2);
		int dayOfMonth = Integer.parseInt(value.substring(0, 2));

		value = value.substring(2);
		int hour = Integer.parseInt(value.substring(0, 2));

		int minute = Integer.parseInt(value.substring(2));

		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, dayOfMonth, hour, minute, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public static Vector<String> getVector(String string) {
		Vector<String> tVector;
		if (string != null) {
			// A null string gives an empty vector, but an empty string gives a vector holding one
			// empty element.
			tVector = new Vector<String>(Arrays.asList(string.split(",")));
		} else {
			tVector = new Vector<String>();
		}
		return tVector;
	}

	public static String convertVectorToString(Vector<String> v) {
		if (v == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// Empties the passed vector while joining it, so the caller's vector is left empty;
		// ["a","b"] gives "a,b".
		while (v.size() > 0) {
			sb.append(v.remove(0));
			if (v.size() > 0) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	public static String getDay(Context context, int sessionDay) {
		// sessionDay is one-based: 1 reads the first week_days entry, and 0 or a value past the
		// array length throws.
		return context.getResources().getStringArray(R.array.week_days)[sessionDay - 1];
	}

	public static String convertToLocale(String string) {
		return string;
	}

	/**
	 * Accepted forms are anything containing "#", a "0x" prefix rewritten to "#", six characters
	 * without commas prefixed with "#", or four comma parts r,g,b,alpha with alpha a 0 to 1
	 * fraction. For "255,0,0,0.5", alpha is 0.5 * 255 = 127.5, truncated to 127. Null, empty or
	 * any other shape stays transparent.
	 */
	public static int parseColor(String str) {
		int color = Color.TRANSPARENT;
		if (str != null && str.length() > 0) {
			if (str.contains("#")) {
				color = Color.parseColor(str);
			} else if (str.startsWith("0x")) {
				color = Color.parseColor(str.replace("0x", "#"));
			} else {
				if (str.length() == 6 && !str.contains(",")) {
					color = Color.parseColor("#" + str);
				} else {
					String[] colorsStr = str.split(",");
					if (colorsStr != null && colorsStr.length == 4) {
						int r = Integer.parseInt(colorsStr[0]);
						int g = Integer.parseInt(colorsStr[1]);
						int b = Integer.parseInt(colorsStr[2]);
						color = Color.argb((int) (Float.parseFloat(colorsStr[3]) * 255), r, g, b);
					}
				}
			}
		}
		return color;
	}

	public void insert(Context context) {}

	public void update(Context context) {}

	public void delete(Context context) {}

	public static boolean initListWithAdapter(Context context, ListAdapter adapter, int sectionCount, ListView listView, String sectionName, Drawable divider) {
		return initListWithAdapter(context, adapter, sectionCount, listView, sectionName, divider, 65);
	}

	public static boolean initListWithAdapter(Context context, ListAdapter adapter, int sectionCount, ListView listView, String sectionName, Drawable divider, int itemHeight) {
		if (listView != null) {
			if (adapter != null && adapter.getCount() > 0) {
				listView.setVisibility(View.VISIBLE);
				int height = 0;
				int sectionHeight = 0;

				// Adds the header only when none exists, so repeated calls don't stack headers,
				// and adds it as not selectable.
				if (listView.getHeaderViewsCount() == 0 && sectionName != null) {
					View header = View.inflate(context, R.layout.listview_header, null);
					header.findViewById(R.id.separator).setVisibility(View.VISIBLE);
					((TextView) header.findViewById(android.R.id.text1)).setText(sectionName);
					listView.addHeaderView(header, null, false);
				}
				// With a section name, one extra itemHeight covers the header and each of
				// sectionCount sections adds list_category_height. For 3 rows of 65, no section
				// name and a converted divider of 2, the height is 3 * 67 + 2 * 2 = 205.
				if (sectionName != null) {
					height = itemHeight;
					sectionHeight = (int) context.getResources().getDimension(R.dimen.list_category_height);
				}

				float div = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, listView.getDividerHeight(), context.getResources().getDisplayMetrics());

				// Size the list so that all rows fit without scrolling
				height = (int) (height + (adapter.getCount() * (itemHeight + div) + 2 * div + sectionCount * sectionHeight));

				listView.setAdapter(adapter);

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = height;
				listView.setLayoutParams(params);
				return true;
			} else {
				// An empty or null adapter hides the list and returns false; a null listView also
				// returns false.
				listView.setVisibility(ListView.GONE);
			}
		}

		return false;
	}

	public static ContentValues getFirstRowValues(Context context, Uri CONTENT_URI, String uuid) {
		ContentValues cv = null;
		boolean hasUuid = !TextUtils.isEmpty(uuid);
		// A null or empty uuid drops the filter, so the first row of the whole table is returned.
		// Every value is read as a string, and null means no row or no cursor.
		Cursor c = context.getContentResolver().query(CONTENT_URI, null, hasUuid ? "uuid=?" : null, hasUuid ? new String[] { uuid } : null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				String[] columnNames = c.getColumnNames();
				cv = new ContentValues();
				for (int i = 0; i < columnNames.length; i++) {
					cv.put(columnNames[i], c.getString(i));
				}
			}
			c.close();
		}
		return cv;
	}

	public static void delete(Context context, Uri CONTENT_URI, String where) {
		context.getContentResolver().delete(CONTENT_URI, where, null);
	}
}

/*
 * Lists a session's location as rows that cannot be selected. initFrom points the query provider
 * at the location whose uuid the session entry names.
 */
package com.meldavo.fragment.detail.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;

import java.util.Hashtable;

public class SessionLocationAdapter extends MEGBaseCursorAdapter {

	public SessionLocationAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void initFrom(ContentValues entry, Hashtable<String, Object> instanceObjects) {
		// A null entry leaves any earlier query untouched.
		if (entry != null) {
			String sessionLocationUuid = entry.getAsString("location");
			String queryString;
			if (!TextUtils.isEmpty(sessionLocationUuid)) {
				// sqlEscapeString quotes the uuid and doubles any single quote inside it.
				queryString = "uuid=" + DatabaseUtils.sqlEscapeString(sessionLocationUuid);
			} else
				queryString = " null ";
			getQueryProvider().query = queryString;
		}
	}

}

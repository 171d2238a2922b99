/*
 * Fills cursor-backed booth rows: the lower text shows the booth number and the upper text shows
 * row_top from the booth's location record. Location records are fetched by uuid through
 * CommonHolder and kept in a per-adapter table, so rows that share a location query it only once.
 */
package com.meldavo.fragment.detail.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.Location;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.utils.Utils;

import java.util.Hashtable;

public class BoothLocationAdapter extends MEGBaseCursorAdapter {

	/**
	 * Lives as long as the adapter, so location changes made after a uuid is first looked up are
	 * not picked up.
	 */
	private Hashtable<String, ContentValues> locationTable = new Hashtable<String, ContentValues>();

	public BoothLocationAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView locationUpper = (TextView) view.findViewById(R.id.rowTitle);
		TextView locationLower = (TextView) view.findViewById(R.id.rowBottom);
		ImageView rectangle = (ImageView) view.findViewById(R.id.rectangle);

		// The layout may lack this image; when present it is always hidden.
		if (rectangle != null)
			rectangle.setVisibility(View.GONE);
		
		ContentValues boothLocation = new ContentValues();
		// getItem returns the cursor moved to this position, and its current row is copied into
		// the values.
		Utils.copyCursorToContentValues((Cursor) getItem(position), boothLocation);

		String boothNumber = boothLocation.getAsString("booth_number");
		locationLower.setText(boothNumber);
		locationLower.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		String locationUuid = boothLocation.getAsString("location");
		ContentValues location = locationTable.get(locationUuid);

		// location rows are cached per uuid
		if (location == null && !TextUtils.isEmpty(locationUuid)) {
			location = CommonHolder.getFirstRowValues(parent.getContext(), Location.LocationMetaData.CONTENT_URI, locationUuid);
			locationTable.put(locationUuid, location);
		}

		// A booth without a location or with no cached record sets null, clearing any text left in
		// a recycled row.
		String rowTop = null;
		if (location != null) {
			rowTop = location.getAsString("row_top");
		}

		locationUpper.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		locationUpper.setText(rowTop);
		return view;
	}

}

/*
 * Tracks nesting in depth, the pending key in key and the open annotation in row. endElement pairs
 * each key with the next value element and sends the value to settings or to row according to
 * depth.
 */
package com.meldavo.xml;

import android.content.ContentValues;
import android.content.Context;

import com.meldavo.database.MapAnnotation;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the plist of a location's annotation_data. The values of the outer dict (the default_*
 * styles) go into settings as strings; each dict nested deeper (one per annotation, in an array)
 * becomes a MapAnnotation row whose contentUuid is the location's uuid and whose keys are its
 * column names.
 */
public class PlistToTableParser extends DefaultHandler {

	private final String locationUuid;
	private final Hashtable<String, Object> settings;
	private final Context context;
	private final StringBuilder text = new StringBuilder();
	private int depth;
	private String key;
	private ContentValues row;

	public PlistToTableParser(String locationUuid, Hashtable<String, Object> settings, Context context) {
		this.locationUuid = locationUuid;
		this.settings = settings;
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		// Pre-increment: the outer dict becomes depth 1 and gets no row, while a dict inside it
		// reaches 2 and starts one.
		if (localName.equals("dict") && ++depth > 1) {
			row = new ContentValues();
			row.put("contentUuid", locationUuid);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		text.setLength(0);
		if (localName.equals("dict")) {
			// Post-decrement compares the old depth, so closing a nested dict inserts its row, and
			// closing the outer one inserts nothing.
			if (depth-- > 1) {
				context.getContentResolver().insert(MapAnnotation.MapAnnotationMetaData.CONTENT_URI, row);
			}
		} else if (localName.equals("key")) {
			key = value;
		} else if (key != null && !localName.equals("array") && !localName.equals("plist")) {
			// Any other element counts as a value: a key element holding title, followed by a
			// string element holding Hall A, stores title = "Hall A". The ends of array and plist
			// are skipped, because a key that comes before an array is still set when the array
			// closes.
			if (depth > 1) {
				row.put(key, value);
			} else if (depth == 1) {
				settings.put(key, value);
			}
			key = null;
		}
	}
}

/*
 * Formats the current moment in local time as an ISO 8601 string with the zone's offset at that
 * instant, daylight saving included.
 */
package com.meldavo.ngn.services;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO 8601 timestamps with a numeric offset, e.g. 2013-06-10T09:30:00+02:00.
 */
public class ISO8601 {

	public static String now() {
		Date date = new Date();
		// E.g. -330 minutes gives "-05:30".
		int minutes = TimeZone.getDefault().getOffset(date.getTime()) / 60000;
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date)
				+ String.format(Locale.US, "%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60);
	}
}

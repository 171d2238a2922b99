package com.meldavo.ngn.services;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ISO 8601 timestamps with a numeric offset, e.g. 2013-06-10T09:30:00+02:00.
 */
public class ISO8601 {

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssxxx", Locale.US).format(new Date());
	}
}

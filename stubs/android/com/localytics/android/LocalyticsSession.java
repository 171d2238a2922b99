package com.localytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Localytics analytics session (an outside analytics service). It logs the events
 * locally and uploads nothing.
 */
public class LocalyticsSession {
	private static final String TAG = "LocalyticsSession";
	private final String key;
	private boolean open;

	/**
	 * Context ignored; the library's session rejects a null one.
	 */
	public LocalyticsSession(Context context, String key) {
		this.key = key;
	}

	public void open() {
		open = true;
	}

	public void tagEvent(String event) {
		if (open)
			Log.d(TAG, key + ": " + event);
	}
}

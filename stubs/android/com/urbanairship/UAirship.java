package com.urbanairship;

import android.app.Application;

/**
 * Stand-in for the push service SDK's entry point (the SDK and its push servers can't be had here).
 * It only records that the app took off; no device is registered anywhere.
 */
public class UAirship {
	private static Application application;

	public static void takeOff(Application app) {
		application = app;
	}

	public static Application getApplication() {
		return application;
	}
}

package com.urbanairship;

import android.app.Application;

/**
 * Stand-in for the push service SDK's entry point (the SDK and its push servers can't be had here).
 * Taking off does nothing: no device is registered anywhere.
 */
public class UAirship {

	public static void takeOff(Application app) {
	}
}

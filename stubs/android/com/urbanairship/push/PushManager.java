package com.urbanairship.push;

import android.content.BroadcastReceiver;

/**
 * Stand-in for the push service SDK's push manager: with no push server, enabling push and the
 * receiver class change nothing, since nothing is ever received.
 */
public class PushManager {
	private static final PushManager shared = new PushManager();
	private final PushPreferences preferences = new PushPreferences();

	public static void enablePush() {
	}

	public static PushManager shared() {
		return shared;
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}

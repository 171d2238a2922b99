package com.urbanairship.push;

import android.content.BroadcastReceiver;

/**
 * Stand-in for the push service SDK's push manager: it keeps the receiver class and the switch, and
 * receives nothing, since no push server exists here.
 */
public class PushManager {
	private static final PushManager shared = new PushManager();
	private final PushPreferences preferences = new PushPreferences();
	private Class<? extends BroadcastReceiver> intentReceiver;

	public static void enablePush() {
		shared.preferences.setPushEnabled(true);
	}

	public static PushManager shared() {
		return shared;
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		intentReceiver = receiver;
	}

	public Class<? extends BroadcastReceiver> getIntentReceiver() {
		return intentReceiver;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}

/*
 * Reacts to every broadcast it is sent, whatever the action, by copying the push SDK's current
 * push id into the app's shared preferences.
 */
package com.meldavo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldavo.ConfgeniousPreferences;
import com.urbanairship.push.PushManager;

/**
 * The push SDK's intent receiver: it keeps the device's push id as "deviceApid" for the portal site.
 */
public class IntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String apid = PushManager.shared().getPreferences().getPushId();
		// A null id leaves any stored value as it was.
		if (apid != null)
			ConfgeniousPreferences.getSharedPreferences(context).edit().putString("deviceApid", apid).commit();
	}
}

/*
 * Records one named event with both Flurry and Localytics and sets the Flurry user ID from the
 * uniqueID stored in shared preferences.
 */
package com.meldavo.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.localytics.android.LocalyticsSession;
import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;

public class MEGEventsLog {

	public static void logEvent(Context context, String eventName){
		
		// The cast requires the application context to be a ConfGeniusApplication; a session is
		// requested from it on every call.
		LocalyticsSession localyticsSession = ((ConfGeniusApplication) context.getApplicationContext()).newAnalyticsSession();
		FlurryAgent.logEvent(eventName);

		String uniqueID = ConfgeniousPreferences.getSharedPreferences(context).getString("uniqueID", "");
		FlurryAgent.setUserId(uniqueID);

		localyticsSession.tagEvent(eventName);
	}

}

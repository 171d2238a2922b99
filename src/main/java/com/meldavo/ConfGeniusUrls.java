/*
 * Builds the server endpoint strings once, from the base URL resource and the client value in
 * preferences, and serves them through a lazily created singleton. Only the context passed on the
 * first call is ever used.
 */
package com.meldavo;

import android.content.Context;

public class ConfGeniusUrls {

	private ConfGeniusUrls(Context context) {
		SERVER = context.getString(R.string.configBaseUrl);
		
		// LOGIN and GET_SUBSCRIPTION end in '?', so query parameters are appended directly.
		LOGIN = SERVER + "/api/v1/auth.xml?";
		AUTH_UPDATE_LOGOUT = SERVER + "/api/v1/auth/";
		
		EVENTS = SERVER + "/api/v1/events.xml";
		SYNCHRONIZE = SERVER + "/api/v1/synchronize.xml";
		
		
		GET_SUBSCRIPTION = SERVER + "/api/v1/subscriptions.xml?";
		SET_SUBSCRIPTION = SERVER + "/api/v1/subscriptions";

		SUBMIT_FEEDBACK = SERVER + "/api/v1/feedback";
		
		DB_SYNC = SERVER + "/v2/sync-db/api-key/" + ConfgeniousPreferences.getInstance(context).VALUE_CLIENT + "/platform/android/db-digest/";
	}

	private static ConfGeniusUrls instance;

	public static ConfGeniusUrls getInstance(Context context) {
		if (instance == null) {
			instance = new ConfGeniusUrls(context);
		}
		return instance;
	}

	public String LOGIN;
	public String AUTH_UPDATE_LOGOUT;

	public String EVENTS;
	public String SYNCHRONIZE;
	public String GET_SUBSCRIPTION;
	public String SET_SUBSCRIPTION;
	public String SUBMIT_FEEDBACK;
	public String DB_SYNC;
	public String SERVER;
  /**
   * Static and fixed, independent of the server URL.
   */
  public static String DOCUMENTS_STORAGE_URL = "/sdcard/documents/";

}

/*
 * Base for background services that perform a network request per start on a worker thread and
 * then stop themselves. onStart creates a Handler for subclasses and starts a thread. Only one
 * such thread runs runRequest at a time. A start carrying "repeatIfAlreadyRunning" while one is
 * busy makes the busy thread run once more. The helper methods set the common request headers and
 * the authorization header.
 */
package com.meldavo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class NetworkRequestService extends Service {
	private boolean repeatIfAlreadyRunning;
	public static final String KEY_LANGUAGE = "Language",
			KEY_DEVICE = "Device", KEY_DEVICE_ID = "DeviceID",
			KEY_CLIENT_VERSION = "ClientVersion",
			KEY_AUTHORIZATION = "Authorization", KEY_CLIENT = "Client",
			KEY_CONTENT_TYPE = "Content-Type",
			VALUE_CONTENT_TYPE = "application/xml", KEY_ORGANIZER = "Organizer",
			KEY_LAST_KNOWN_VERSION = "lastKnownVersion", CALLER = "caller";
	public static final int HTTP_OK_200 = 200, HTTP_OK_201 = 201,
			HTTP_BAD_401 = 401, HTTP_BAD_409 = 409, HTTP_BAD_417 = 417,
			HTTP_BAD_424 = 424, HTTP_BAD_400 = 400;
	private Handler mHandler;
	private volatile boolean isServiceRunning;

	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			repeatIfAlreadyRunning = intent.getBooleanExtra(
					"repeatIfAlreadyRunning", false);
		}
		mHandler = new Handler();
		Thread th = new Thread() {
			@Override
			public void run() {
				// The check and the set happen under the service's lock, so two starts cannot both
				// enter the loop. A thread that finds one running exits, and its only effect is
				// the flag onStart may have set.
				synchronized (NetworkRequestService.this) {
					if (isServiceRunning) {
						return;
					} else {
						repeatIfAlreadyRunning = true;
						isServiceRunning = true;
					}
				}
				// A repeat reuses this thread's own intent, not the intent of the start that asked
				// for it.
				while (repeatIfAlreadyRunning) {
					repeatIfAlreadyRunning = false;
					runRequest(intent);
				}
				// isServiceRunning is cleared only after stopSelf, so a start arriving in between
				// exits without running a request.
				NetworkRequestService.this.stopSelf();
				isServiceRunning = false;
			}
		};
		th.start();
	}

	public abstract boolean runRequest(Intent intent);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Language, device and device ID are fixed values; the other headers come from preferences.
	 */
	public void addRequiredParams(HttpRequestBase httpConn) {
		httpConn.setHeader(NetworkRequestService.KEY_CLIENT,
				ConfgeniousPreferences.getInstance(this).VALUE_CLIENT);
		httpConn.setHeader(NetworkRequestService.KEY_ORGANIZER,
				ConfgeniousPreferences.getInstance(this).VALUE_ORGANIZER);
		httpConn.setHeader(NetworkRequestService.KEY_CLIENT_VERSION,
				ConfgeniousPreferences.getInstance(this).VALUE_CLIENT_VERSION);

		httpConn.setHeader(NetworkRequestService.KEY_DEVICE, "android");

		httpConn.setHeader(NetworkRequestService.KEY_LANGUAGE, "DE");
		httpConn.setHeader(NetworkRequestService.KEY_DEVICE_ID, "0");

		httpConn.setHeader(NetworkRequestService.KEY_CONTENT_TYPE,
				VALUE_CONTENT_TYPE);
	}

	public void addAuthorizationKey(HttpRequestBase httpConn) {
		ConfGeniusApplication app = (ConfGeniusApplication) getApplication();
		httpConn.setHeader(NetworkRequestService.KEY_AUTHORIZATION,
				app.getAuthKey());
	}

	public Handler getHandler() {
		return mHandler;
	}
}

/*
 * Synchronizes the local event database with the server. Each run either takes a bundled
 * "update.xml" asset or downloads from DB_SYNC with the last stored digest and remembers the new
 * digest from the final request URL. It then places the data as "downloaded.db" in the private
 * temp folder and hands over to DatabaseUtils.promptOrUpdateDB. Afterwards it inserts an action-0
 * row into the events provider. Static helpers start the service, cancel its alarm and parse event
 * XML.
 */
package com.meldavo.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Xml;
import android.widget.Toast;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfGeniusUrls;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.Event;
import com.meldavo.xml.EventsDataXmlParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.UnknownHostException;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.xml.sax.SAXException;

public class UpdateService extends NetworkRequestService{
	public static String DEBUG_SYNC = "syncXmlPath";
	public static final int CALLER_UPDATE = 1;

	@Override
	public boolean runRequest(Intent intent) {
		ConfGeniusApplication app = (ConfGeniusApplication) getApplication();

		if (intent == null) {
			return false;
		} else {

			// Automatic runs honor the "onlyWifi" setting, while manual runs from
			// forceStartService skip it. Returning early here also skips the final insert.
			if (!intent.getBooleanExtra("manualUpdate", false)) {
				SharedPreferences myPrefs = ConfgeniousPreferences
						.getSharedPreferences(this);
				boolean useOnlyWifi = myPrefs.getBoolean("onlyWifi", false);
				if (useOnlyWifi) {
					ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifi = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (!wifi.isConnected()) {
						return true;
					}
				}
			}

			boolean runUpdate = false;
			InputStream inputStream = null;
			try {
				// open throws when the asset is missing, which leaves runUpdate false. A present
				// asset replaces the network fetch.
				inputStream = getAssets().open("update.xml");
				if (inputStream != null) {
					runUpdate = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			File tempFolder = getDir("temp", Context.MODE_PRIVATE);
			File inputFile = new File(tempFolder, "data.xml");
			if (inputFile.exists()) {
				inputFile.delete();
			}

			try {
				if (!runUpdate) {
					HttpClient client = HttpsNetworkManager
							.getDefaultHttpClient();
					HttpContext localContext = new BasicHttpContext();
					SharedPreferences preferences = ConfgeniousPreferences
							.getSharedPreferences(this.getApplicationContext());
					// The first sync sends an empty digest, so the URL is DB_SYNC alone.
					String lastUpdate = preferences.getString("dbDigestFinal",
							"");
					HttpGet get = new HttpGet(ConfGeniusUrls.getInstance(
							getApplication()).DB_SYNC
							+ lastUpdate);

					addRequiredParams(get);

					addAuthorizationKey(get);

					HttpResponse resp = client.execute(get, localContext);
					int status = resp.getStatusLine().getStatusCode();
					inputStream = resp.getEntity().getContent();

					// Non-200 responses write nothing and fall through to the final insert.
					if (inputStream != null && status == HttpStatus.SC_OK) {
						String newDigest;
						// The final (possibly redirected) request URL names the new digest
						HttpUriRequest currentReq = (HttpUriRequest) localContext
								.getAttribute(ExecutionContext.HTTP_REQUEST);
						HttpHost currentHost = (HttpHost) localContext
								.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
						String currentUrl;
						if (currentReq.getURI().isAbsolute()) {
							currentUrl = currentReq.getURI().toString();
						} else {
							currentUrl = currentHost.toURI()
									+ currentReq.getURI();
						}
						// Takes the text between the last '/' and the last '.', so
						// ".../sync/abc123.db" gives "abc123". A URL whose last '.' comes before
						// its last '/' throws here, and the generic catch logs it without saving
						// anything.
						newDigest = currentUrl.substring(currentUrl
								.lastIndexOf('/') + 1, currentUrl.lastIndexOf('.'));

						SharedPreferences.Editor edit = preferences.edit();
						// The digest is stored as the temporary one; dbDigestFinal, which the next
						// request sends, is not changed here.
						edit.putString("dbDigestTemporary", newDigest);
						edit.commit();

						FileUtils.copyInputStreamToFile(inputStream, inputFile);

						File outputFile = new File(tempFolder, "downloaded.db");
						if (outputFile.exists()) {
							outputFile.delete();
						}

						// A failed copy throws before the old downloaded.db is deleted, so that
						// file is replaced only by a complete download.
						FileUtils.moveFile(inputFile, outputFile);
						DatabaseUtils.promptOrUpdateDB(this);
					}

				} else {
					FileUtils.copyInputStreamToFile(inputStream, inputFile);

					File outputFile = new File(tempFolder, "downloaded.db");
					if (outputFile.exists()) {
						outputFile.delete();
					}

					FileUtils.moveFile(inputFile, outputFile);
					DatabaseUtils.promptOrUpdateDB(this);
				}
			} catch (UnknownHostException e) {

				if (app.isApplicationVisible()) {
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(UpdateService.this,
									R.string.error_updating, Toast.LENGTH_SHORT)
									.show();

						}
					});
				}

				// On an unknown host the thread waits five minutes (300000 ms) on the service's
				// lock and then retries recursively on the same thread. The onStart loop stays
				// busy during this, and each nested run does its own final insert.
				synchronized (this) {
					try {
						wait(300000);
						runRequest(intent);
					} catch (Exception e1) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The action-0 row is inserted after both success and caught failures.
			ContentValues cv = new ContentValues();
			cv.put("action", 0);
			getContentResolver().bulkInsert(Event.EventsMetaData.CONTENT_URI,
					new ContentValues[] { cv });
		}
		return false;
	}

	/**
	 * Parses event XML with EventsDataXmlParser and, when the app is visible, shows a success
	 * toast through the main looper. Parse errors propagate and skip the toast.
	 */
	public static void processUpdate(Context context, Reader reader)
			throws IOException, SAXException {
		Xml.parse(reader, new EventsDataXmlParser(context));

		ConfGeniusApplication app = (ConfGeniusApplication) context
				.getApplicationContext();
		if (app.isApplicationVisible()) {
			Handler h = new Handler(context.getMainLooper());
			h.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.successfully_updated,
							Toast.LENGTH_SHORT).show();

				}
			});
		}
	}

	public static void autoRegisterUpdateService(Context context) {
		SharedPreferences prefs = ConfgeniousPreferences
				.getSharedPreferences(context);
		// Auto-update is on by default. When it is off, any alarm for this service is cancelled.
		if (prefs.getBoolean("autoUpdate", true)) {
			registerUpdateService(context, System.currentTimeMillis() + 10000);
		} else {
			unRegisterUpdateService(context);
		}
	}

	public static void unRegisterUpdateService(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, UpdateService.class);
		// cancel finds the alarm only if this PendingIntent matches the one the alarm was set
		// with: same component and request code 0.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pendingIntent);
	}

	/**
	 * Starts the service at once through startService.
	 */
	public static void registerUpdateService(Context context, long nextLaunch) {
		Intent intent = new Intent(context, UpdateService.class);
		context.startService(intent);
	}

	public static void forceStartService(Context context) {
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("manualUpdate", true);
		context.startService(intent);
	}
}

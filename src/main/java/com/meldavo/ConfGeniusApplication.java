/*
 * Holds process-wide state shared by the app's screens. This covers the selected event and day,
 * both persisted to shared preferences, and an auth key that counts as valid for 30 minutes after
 * it is set. It also keeps a cache of day labels built from the selected event's dates, plus
 * typeface and bitmap caches. onCreate starts push messaging and an analytics session. Static
 * helpers reach this state by casting the application context, and changing the selected event
 * drops the day cache, which getDayVector rebuilds on demand.
 */
package com.meldavo;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.localytics.android.LocalyticsSession;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.Event;
import com.meldavo.receiver.IntentReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

public class ConfGeniusApplication extends Application {
	/**
	 * Starts at 0 until setAuthKey runs, so isAuthValid is false at start.
	 */
	private long authTime = 0;
	private String authKey = "";
	private Hashtable<String, Bitmap> bitmapTable = new Hashtable<String, Bitmap>();
	/**
	 * dayTable maps each day label to its start time in millis, and dayVector keeps the labels in
	 * insertion order; both stay null until first filled and are dropped together.
	 */
	private Hashtable<String, Long> dayTable;
	private Vector<String> dayVector;
	private boolean appRunning;
	private ContentValues selectedEvent;
	private Hashtable<String, Typeface> typeFaceTable;
	private PList boothSessionsLink;

	/**
	 * 0 means no day has been chosen yet.
	 */
	private long selectedDay;
	private LocalyticsSession analytics;
	private boolean hardwareAccelerated;
	private String uniqueID = null;

	public String notification;

	private boolean applicationVisible;

	public void setAppRunning(boolean appRunning) {
		this.appRunning = appRunning;
	}

	public boolean isAppRunning() {
		return appRunning;
	}

	/**
	 * Casts the application context, so a context whose application is another class would throw
	 * ClassCastException.
	 */
	public static boolean isHardwareAccelerated(Context context) {
		ConfGeniusApplication confGeniusApplication = (ConfGeniusApplication) context
				.getApplicationContext();
		return confGeniusApplication.hardwareAccelerated;
	}

	public static void setHardwareAccelerated(Context context,
			boolean hardwareAccelerated) {
		ConfGeniusApplication confGeniusApplication = (ConfGeniusApplication) context
				.getApplicationContext();
		confGeniusApplication.hardwareAccelerated = hardwareAccelerated;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ConfgeniousPreferences.getInstance(this);

		// Push setup failures are caught and printed, so the typeface table and analytics below
		// are still set up.
		try {
			UAirship.takeOff(this);
			PushManager.enablePush();
			PushManager.shared()
					.setIntentReceiver(IntentReceiver.class);
			setUniqueID();
		} catch (Exception e) {
			e.printStackTrace();
		}
		typeFaceTable = new Hashtable<String, Typeface>();
		analytics = new LocalyticsSession(this,
				ConfgeniousPreferences.getInstance(this).LOCALYTICS_KEYS);
		analytics.open();
	}

	/**
	 * An id already stored in preferences wins, then the push id, then a random UUID; the result
	 * is written back so later launches reuse it.
	 */
	public void setUniqueID() {
		PushPreferences pushPreferences = PushManager.shared().getPreferences();

		SharedPreferences preferences = ConfgeniousPreferences
				.getSharedPreferences(this);

		uniqueID = preferences.getString("uniqueID", null) != null ? preferences
				.getString("uniqueID", null) : pushPreferences.getPushId();

		if (TextUtils.isEmpty(uniqueID) || uniqueID == null) {
			UUID uuid = UUID.randomUUID();
			uniqueID = uuid.toString();
		}
		ConfgeniousPreferences.getSharedPreferences(this).edit().putString("uniqueID", uniqueID).commit();
	}

	/**
	 * Typefaces are loaded once per asset path and cached; a failed load returns null and is not
	 * cached, so the next call tries again.
	 */
	public Typeface getTypeFaceForPath(String path) {
		Typeface typeface = typeFaceTable.get(path);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(getAssets(), path);
				typeFaceTable.put(path, typeface);
			} catch (Exception e) {
			}
		}
		return typeface;
	}

	public PList getBoothSessionsLink() {
		return boothSessionsLink;
	}

	/**
	 * Reopens and returns the same session object rather than creating a new one.
	 */
	public LocalyticsSession newAnalyticsSession() {
		analytics.open();
		return analytics;
	}

	public static ContentValues getSelectedEvent(Context context) {
		ConfGeniusApplication app = (ConfGeniusApplication) context.getApplicationContext();
		return app.getSelectedEvent();
	}

	/**
	 * Lazily picks the first row of the events table; with no rows it stays null and the query
	 * runs again on the next call.
	 */
	public ContentValues getSelectedEvent() {
		if(selectedEvent == null) {
			ContentValues firstElement = CommonHolder.getFirstRowValues(this, Event.EventsMetaData.CONTENT_URI, null);
			if (firstElement != null) {
				setSelectedEvent(firstElement);
			}
		}
		return selectedEvent;
	}

	/**
	 * The day cache derives from the event, so it is discarded, while selectedDay is kept. The
	 * event must not be null, since its uuid is read to persist the choice.
	 */
	public void setSelectedEvent(ContentValues selectedEvent) {
		this.selectedEvent = selectedEvent;
		dayTable = null;
		dayVector = null;

		SharedPreferences.Editor edit = ConfgeniousPreferences
				.getSharedPreferences(this).edit();
		edit.putString("selectedEvent", selectedEvent.getAsString("uuid"));
		edit.commit();
	}

	public long getSelectedDay() {
		// Zero means unset; the value is then taken from the selected event's start time, and stays
		// zero while there is no event.
		if (selectedDay == 0 && getSelectedEvent() != null) {
			selectedDay = CommonHolder.parseDatabaseTimeToCalendar(
					getSelectedEvent().getAsString("start_time"))
					.getTimeInMillis();
		}
		return selectedDay;
	}

	public boolean isApplicationVisible() {
		return applicationVisible;
	}

	public void setApplicationVisible(boolean applicationVisible) {
		this.applicationVisible = applicationVisible;
	}

	/**
	 * Stored as yyyyMMdd text. Calendar.MONTH starts at 0, hence the +1, and single digits get a
	 * leading zero, so month 3 and day 5 become 03 and 05 after the four-digit year.
	 */
	public void setSelectedDay(long selectedDay) {
		this.selectedDay = selectedDay;
		SharedPreferences.Editor edit = ConfgeniousPreferences.getSharedPreferences(this).edit();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(selectedDay);
		StringBuilder sb = new StringBuilder();
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);
		sb.append(cal.get(Calendar.YEAR))
				.append((month >= 10) ? String.valueOf(month) : "0" + month)
				.append((date >= 10) ? String.valueOf(date) : "0" + date);
		edit.putString("selectedDay", sb.toString());
		edit.commit();
	}

	public long getAuthTime() {
		return authTime;
	}

	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, so the key counts as valid for 30 minutes after setAuthKey.
	 */
	public boolean isAuthValid() {
		return System.currentTimeMillis() - authTime < 1000 * 60 * 30;
	}

	public void setAuthTime(long authTime) {
		this.authTime = authTime;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
		setAuthTime(System.currentTimeMillis());
	}

	/**
	 * Returns false and changes nothing for a label already present, so dayVector never holds
	 * duplicates.
	 */
	public boolean addDayToTable(String key, long value) {
		if (dayTable == null) {
			dayTable = new Hashtable<String, Long>();
		}
		if (dayVector == null) {
			dayVector = new Vector<String>();
		}
		if (!dayTable.containsKey(key)) {
			dayTable.put(key, value);
			dayVector.add(key);
			return true;
		}
		return false;
	}

	public Hashtable<String, Long> getDayTable() {
		return dayTable;
	}

	/**
	 * Builds one label per day, made of the day name and the date in dd.MM.yyyy, once per selected
	 * event. The loop compares full timestamps, so the end time of day matters. A start at 09:00
	 * on day 1 and an end at 08:00 on day 3 give labels for days 1 and 2 only, since day 3 at
	 * 09:00 is past the end.
	 */
	public Vector<String> getDayVector() {
		if (getSelectedEvent() != null && dayVector == null) {
			Calendar eventStartCalendar = CommonHolder
					.parseDatabaseTimeToCalendar(getSelectedEvent()
							.getAsString("start_time"));
			Calendar eventEndCalendar = CommonHolder
					.parseDatabaseTimeToCalendar(getSelectedEvent()
							.getAsString("end_time"));
			while (eventStartCalendar.getTimeInMillis() <= eventEndCalendar
					.getTimeInMillis()) {
				String dayLabel = CommonHolder.getDay(this,
						eventStartCalendar.get(Calendar.DAY_OF_WEEK))
						+ CommonHolder.convertToLocale(DateFormat.format(
								" (dd.MM.yyyy)", eventStartCalendar).toString());
				addDayToTable(dayLabel, eventStartCalendar.getTimeInMillis());
				eventStartCalendar.set(Calendar.DATE,
						eventStartCalendar.get(Calendar.DATE) + 1);
			}
		}
		return dayVector;
	}

	public void resetDayTable() {
		dayTable = null;
		dayVector = null;
	}

	/**
	 * Hashtable rejects null keys and values with a NullPointerException, so a null bitmap cannot
	 * be cached.
	 */
	public void addBitmap(String key, Bitmap bitmap) {
		bitmapTable.put(key, bitmap);
	}

	public Bitmap getBitmap(String key) {
		return bitmapTable.get(key);
	}

	public boolean hasBitmap(String key) {
		return bitmapTable.containsKey(key);
	}
}

package com.meldavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.database.Booth;
import com.meldavo.database.Person;
import com.meldavo.database.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadDataServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	private final SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(app);

	/** Starts the service as the app does and waits until its thread has loaded and restored. */
	private void load() throws InterruptedException {
		prefs.edit().putBoolean("dataLoaded", false).commit();
		Robolectric.buildService(LoadDataService.class).create();
		for (int i = 0; i < 600 && !(prefs.getBoolean("dataLoaded", false) && !prefs.contains("sessionsMyPlan")); i++) {
			Thread.sleep(100);
		}
		assertTrue(prefs.getBoolean("dataLoaded", false));
	}

	private String value(Uri uri, String column, String uuid) {
		Cursor c = resolver.query(uri, new String[] { column }, "uuid=?", new String[] { uuid }, null);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	private int count(Uri uri) {
		Cursor c = resolver.query(uri, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void firstStartLoadsTheShippedDataAndSelectsTheEvent() throws Exception {
		load();
		assertEquals(6, count(Session.SessionMetaData.CONTENT_URI));
		assertEquals(3, count(Booth.BoothMetaData.CONTENT_URI));
		assertEquals(3, count(Person.PersonMetaData.CONTENT_URI));
		assertEquals("Opening Keynote", value(Session.SessionMetaData.CONTENT_URI, "title", "SES1"));
		assertEquals("20130610", value(Session.SessionMetaData.CONTENT_URI, "dayString", "SES1"));
		assertEquals("Acme Coatings GmbH", value(Booth.BoothMetaData.CONTENT_URI, "title", "BOOTH1"));
		assertEquals("Dr. Anna Berg", value(Person.PersonMetaData.CONTENT_URI, "full_name", "PER1"));
		assertEquals("EV1", ((ConfGeniusApplication) app).getSelectedEvent().getAsString("uuid"));
	}

	@Test
	public void reloadKeepsMyPlanMarks() throws Exception {
		load();
		ContentValues cv = new ContentValues();
		cv.put("my_plan", 1);
		resolver.update(Session.SessionMetaData.CONTENT_URI, cv, "uuid=?", new String[] { "SES3" });

		load();
		assertEquals("1", value(Session.SessionMetaData.CONTENT_URI, "my_plan", "SES3"));
		assertEquals("0", value(Session.SessionMetaData.CONTENT_URI, "my_plan", "SES4"));
		assertEquals(6, count(Session.SessionMetaData.CONTENT_URI));
	}
}

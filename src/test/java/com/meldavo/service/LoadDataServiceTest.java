package com.meldavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meldavo.AppTestCase;
import com.meldavo.ConfGeniusApplication;
import com.meldavo.database.Booth;
import com.meldavo.database.Person;
import com.meldavo.database.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadDataServiceTest extends AppTestCase {
	/** Starts the service as the app does and waits until its thread has loaded and restored. */
	private void load() throws InterruptedException {
		prefs.edit().putBoolean("dataLoaded", false).commit();
		Robolectric.buildService(LoadDataService.class).create();
		for (int i = 0; i < 600 && !(prefs.getBoolean("dataLoaded", false) && !prefs.contains("sessionsMyPlan")); i++) {
			Thread.sleep(100);
		}
		assertTrue(prefs.getBoolean("dataLoaded", false));
	}

	@Test
	public void firstStartLoadsTheShippedDataAndSelectsTheEvent() throws Exception {
		load();
		assertEquals(6, count(Session.SessionMetaData.CONTENT_URI, null));
		assertEquals(3, count(Booth.BoothMetaData.CONTENT_URI, null));
		assertEquals(3, count(Person.PersonMetaData.CONTENT_URI, null));
		assertEquals("Opening Keynote", value(Session.SessionMetaData.CONTENT_URI, "title", "SES1"));
		assertEquals("20130610", value(Session.SessionMetaData.CONTENT_URI, "dayString", "SES1"));
		assertEquals("Acme Coatings GmbH", value(Booth.BoothMetaData.CONTENT_URI, "title", "BOOTH1"));
		assertEquals("Dr. Anna Berg", value(Person.PersonMetaData.CONTENT_URI, "full_name", "PER1"));
		assertEquals("EV1", ((ConfGeniusApplication) app).getSelectedEvent().getAsString("uuid"));
	}

	@Test
	public void reloadKeepsMyPlanMarks() throws Exception {
		load();
		set(Session.SessionMetaData.CONTENT_URI, "SES3", "my_plan", 1);

		load();
		assertEquals("1", value(Session.SessionMetaData.CONTENT_URI, "my_plan", "SES3"));
		assertEquals("0", value(Session.SessionMetaData.CONTENT_URI, "my_plan", "SES4"));
		assertEquals(6, count(Session.SessionMetaData.CONTENT_URI, null));
	}
}

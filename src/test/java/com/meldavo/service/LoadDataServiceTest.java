/*
 * Robolectric tests of LoadDataService, which loads the shipped data on its own thread and then
 * sets the dataLoaded preference, and of DownloadAssetsService. load() clears the flag and creates
 * the service. It then polls every 100 ms, at most 600 times (one minute), until dataLoaded is set
 * and the sessionsMyPlan key is gone. Those two conditions together mark the load and the restore
 * of saved my-plan marks as finished, so a second load can be checked for kept marks.
 */
package com.meldavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;

import com.meldavo.AppTestCase;
import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfGeniusUrls;
import com.meldavo.database.Booth;
import com.meldavo.database.Location;
import com.meldavo.database.Person;
import com.meldavo.database.Session;

import java.io.File;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadDataServiceTest extends AppTestCase {
	/** Starts the service as the app does and waits until its thread has loaded and restored. */
	private void load() throws InterruptedException {
		// commit writes synchronously, so the flag is false before the service starts and an
		// earlier load cannot satisfy the poll.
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
		// Row counts of the shipped data, followed by spot checks of single values.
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
		// Only SES3 was marked, so SES4 stays "0", and the reload adds no duplicate rows (still
		// 6).
		assertEquals("0", value(Session.SessionMetaData.CONTENT_URI, "my_plan", "SES4"));
		assertEquals(6, count(Session.SessionMetaData.CONTENT_URI, null));
	}

	/** Every person of the shipped data moderates; a person that an update adds moderates no session. */
	@Test
	public void onlyTheSessionsModeratorsAreFlagged() throws Exception {
		load();
		// The changeset adds a person that no session refers to.
		UpdateService.processUpdate(app, new StringReader(
				"<changeset><change><type>insert</type><person><uuid>PER9</uuid><full_name>Nils Ott</full_name></person></change></changeset>"));
		assertEquals("1", value(Person.PersonMetaData.CONTENT_URI, "isModerator", "PER1"));
		assertEquals("0", value(Person.PersonMetaData.CONTENT_URI, "isModerator", "PER9"));
	}

	@Test
	public void mapDownloadGoesOnPastAPathWithASpace() throws Exception {
		serve();
		load();
		// The static storage URL is pointed into the temporary folder, so downloaded files land
		// there for the check.
		ConfGeniusUrls.DOCUMENTS_STORAGE_URL = folder.newFolder("sdcard").getPath() + "/documents/";
		copyMap("hall2.pdf", new File(folder.getRoot(), "maps/hall2.pdf"));
		set(Location.LocationMetaData.CONTENT_URI, "LOC-HALL1", "map_original", "/maps/hall 1.pdf");
		Service service = Robolectric.buildService(DownloadAssetsService.class).create().startCommand(0, 1).get();
		// Waits until the service stops itself, which ends the download run.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		// The stored name appends ".pdf" to the served file name.
		assertTrue(new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + app.getPackageName() + "/maps/hall2.pdf.pdf").exists());
	}
}

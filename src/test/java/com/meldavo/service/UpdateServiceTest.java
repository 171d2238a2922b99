/*
 * Robolectric tests of the menu's update entry. serverDatabase builds the database that the server
 * replacement hands out by copying the app's own file between provider actions 3 and 4. It then
 * clears all my-plan marks and retitles SES1 in the copy, while SES1 stays marked locally.
 * update() taps the menu link, runs UpdateService and confirms the install dialog if one shows.
 */
package com.meldavo.service;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.meldavo.AppTestCase;
import com.meldavo.R;
import com.meldavo.database.Event;
import com.meldavo.database.Session;
import com.meldavo.provider.ConfgeniousContentProvider;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's update entry downloads the server's database and swaps it in, keeping my plan. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest extends AppTestCase {

	/** The server's database: the app's, with SES1 retitled and no my-plan marks. */
	@Before
	public void serverDatabase() throws Exception {
		serve();
		start();
		set(Session.SessionMetaData.CONTENT_URI, "SES1", "my_plan", 1);
		ContentValues control = new ContentValues();
		control.put("action", 3);
		// The file is copied between action 3 and action 4; the same ContentValues is reused with
		// only the action changed.
		resolver.bulkInsert(Event.EventsMetaData.CONTENT_URI, new ContentValues[] { control });
		File db = new File(folder.getRoot(), "conference.db");
		FileUtils.copyFile(new File("/data/data/" + app.getPackageName() + "/databases/" + ConfgeniousContentProvider.DATABASE_NAME), db);
		control.put("action", 4);
		resolver.bulkInsert(Event.EventsMetaData.CONTENT_URI, new ContentValues[] { control });
		SQLiteDatabase server = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		server.execSQL("update sessions set my_plan=0");
		server.execSQL("update sessions set title=? where uuid=?", new Object[] { "Moved Keynote", "SES1" });
		server.close();
	}

	/** The left menu's "Update" link; the visible app asks before installing. */
	private void update() throws Exception {
		tapMenu("meglink://general/update");
		// The tap shows the toast that the update runs in the background.
		assertEquals(app.getString(R.string.update_run_in_background), ShadowToast.getTextOfLatestToast());
		runStartedService(UpdateService.class);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The question may not appear; when it shows, the positive button installs and idle lets
		// the install finish.
		if (ask != null && ask.isShowing()) {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
	}

	@Test
	public void updateReplacesTheTitleAndKeepsMyPlan() throws Exception {
		update();
		assertEquals("Moved Keynote", value(Session.SessionMetaData.CONTENT_URI, "title", "SES1"));
		// The local mark survives although the server's copy has my_plan 0.
		assertEquals("1", value(Session.SessionMetaData.CONTENT_URI, "my_plan", "SES1"));
	}

	@Test
	public void updateWithAnUnchangedDatabaseChangesNothing() throws Exception {
		update();
		set(Session.SessionMetaData.CONTENT_URI, "SES2", "title", "Local title");
		// The second update gets the same database; the local title survives, so an unchanged
		// database is not installed again.
		update();
		assertEquals("Local title", value(Session.SessionMetaData.CONTENT_URI, "title", "SES2"));
	}
}

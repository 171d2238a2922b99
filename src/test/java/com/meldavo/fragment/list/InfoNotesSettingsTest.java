/*
 * Reaches info pages, the notes editor and the settings screen through the left menu, and checks
 * what they write to preferences and the content provider. A note is opened by a synthetic left
 * swipe over the first exhibitor row, which shows that row's toolbar. Saving, back with
 * confirmation and the settings' delete buttons are checked against the notes preferences, and
 * plan flags set directly in the provider are cleared from settings. Other tests cover a language
 * change across a restart and an export whose background task runs only after the activity is
 * destroyed.
 */
package com.meldavo.fragment.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.meldavo.AppTestCase;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.Session;
import com.meldavo.fragment.MoreTabFragment;
import com.meldavo.fragment.NotesEditor;
import com.meldavo.fragment.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Info pages, the notes editor and the settings, each reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class InfoNotesSettingsTest extends AppTestCase {

	@Before
	public void startApp() {
		start();
	}

	@Test
	public void infoPageShowsItsMoreTabText() {
		openMenu("Imprint");
		assertTrue(shown() instanceof MoreTabFragment);
		assertEquals("Imprint", text(android.R.id.title));
		assertEquals("EuVecoff 2013 is organised by Meldavo.", text(R.id.text));
	}

	/** A quick leftward swipe across this laid-out row of the shown list. */
	private void swipeLeft(View row) {
		long down = SystemClock.uptimeMillis();
		// The row's top is relative to the list, so y lies at the row's middle in the list's
		// coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		float[] xs = { row.getWidth() * 0.9f, row.getWidth() * 0.6f, row.getWidth() * 0.3f, row.getWidth() * 0.1f };
		for (int i = 0; i < xs.length; i++) {
			// The first point is the down event, the last is the up event, and the ones between
			// are moves.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The events are 10 ms apart, so the swipe spans 30 ms and reads as a quick fling.
			MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, xs[i], y, 0);
			list().dispatchTouchEvent(event);
			// Each event goes back to the pool once it has been dispatched.
			event.recycle();
		}
	}

	/** Swipes the first exhibitor and taps "add a note" on its toolbar; returns the note box. */
	private EditText addNoteToFirstExhibitor() {
		openMenu("Exhibitors");
		ListView list = rows();
		// The laid-out child is needed here, because a swipe needs a row with real bounds in the
		// list.
		View row = list.getChildAt(0);
		swipeLeft(row);
		assertEquals(View.VISIBLE, row.findViewById(R.id.swipe_holder).getVisibility());
		row.findViewById(R.id.add_a_note).performClick();
		waitFor(() -> shown() instanceof NotesEditor && shown().getView() != null);
		assertEquals("Acme Coatings GmbH", text(R.id.sub_subject));
		return (EditText) shown().getView().findViewById(R.id.note);
	}

	@Test
	public void noteWrittenKeptAndDeletedFromSettings() {
		addNoteToFirstExhibitor().setText("Ask for the price list");
		shown().getView().findViewById(R.id.saveButton).performClick();
		waitFor(() -> !(shown() instanceof NotesEditor));
		// Notes are stored under the booth's uuid, and the first exhibitor is BOOTH1.
		assertEquals("Ask for the price list", ConfgeniousPreferences.getNotesData(activity).getString("BOOTH1", null));

		openMenu("Settings");
		assertTrue(shown() instanceof SettingsFragment);
		shown().getView().findViewById(R.id.deleteMyNotes).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ConfgeniousPreferences.getNotesData(activity).getAll().isEmpty());
	}

	@Test
	public void backAsksWhetherToSaveTheChangedNote() {
		addNoteToFirstExhibitor().setText("Visit on day two");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A down and an up are both sent, as a real back press would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The changed note makes the editor stay and ask first, instead of closing.
		assertTrue(shown() instanceof NotesEditor);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(app.getString(R.string.save_before_exit), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !(shown() instanceof NotesEditor));
		assertEquals("Visit on day two", ConfgeniousPreferences.getNotesData(activity).getString("BOOTH1", null));
	}

	private int onPlan() {
		// Plan flags live in both tables, so the count adds booths and sessions with my_plan=1.
		return count(Booth.BoothMetaData.CONTENT_URI, "my_plan=1") + count(Session.SessionMetaData.CONTENT_URI, "my_plan=1");
	}

	@Test
	public void settingsKeepTheUpdateChoicesShowVersionsAndDeleteMyPlan() {
		set(Booth.BoothMetaData.CONTENT_URI, "BOOTH1", "my_plan", 1);
		set(Session.SessionMetaData.CONTENT_URI, "SES1", "my_plan", 1);
		assertEquals(2, onPlan());
		openMenu("Settings");
		View settings = shown().getView();
		assertEquals("Version name: 1.0", text(R.id.versionName));
		settings.findViewById(R.id.autoUpdateButton).performClick();
		settings.findViewById(R.id.updateOnWifiButton).performClick();
		// The defaults are the opposite of the expected values, so these pass only if the clicks
		// wrote both keys.
		assertEquals(false, prefs.getBoolean(SettingsFragment.PREFERENCE_KEY_AUTO_UPDATE, true));
		assertEquals(true, prefs.getBoolean(SettingsFragment.PREFERENCE_KEY_ONLY_WIFI, false));
		settings.findViewById(R.id.deleteMyPlan).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog clears the flags in both tables, and the count is polled until it
		// reaches zero.
		waitFor(() -> onPlan() == 0);
	}

	@Test
	public void settingsReturnedToWithBackAskNothing() {
		openMenu("Settings");
		Fragment settings = shown();
		openMenu("meglink://maps/collection");
		activity.onBackPressed();
		// Back must bring back the same settings fragment, with its view rebuilt.
		waitFor(() -> shown() == settings && shown().getView() != null);
		idle();
		String title = app.getString(R.string.settings_change_language);
		// Rebuilding the view sets the language spinner again, and that must not raise the
		// change-language dialog.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(
				d -> d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
	}

	@Test
	public void exportEndingAfterTheAppIsLeftStillSendsThePlan() {
		set(Booth.BoothMetaData.CONTENT_URI, "BOOTH1", "my_plan", 1);
		PausedExecutorService tasks = new PausedExecutorService();
		// The paused executor holds the AsyncTask's background work until runAll.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		activity.findViewById(R.id.export).performClick();
		// The activity is destroyed before the export's background work has run.
		controller.pause().stop().destroy();
		tasks.runAll();
		// Idling runs the task's result handling, which is posted to the main looper.
		idle();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("1. Acme Coatings GmbH"));
		// The attached stream must point at a file that exists after the export.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
	}

	@Test
	public void deutschChosenInSettingsShowsGermanTextsAfterRestart() {
		assertEquals("Schedule", text(R.id.scheduleView));
		openMenu("Settings");
		Spinner language = (Spinner) shown().getView().findViewById(R.id.language_spinner);
		assertEquals("Deutsch", language.getItemAtPosition(1));
		// Selecting the spinner item fires its listener, which asks for confirmation in a dialog.
		language.setSelection(1);
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Deutsch", prefs.getString(SettingsFragment.PREFERENCE_KEY_LANGUAGE, null));

		controller.pause().stop().destroy();
		// The restart reads the saved language, so the texts are German from the first screen.
		start();
		// The sessions entry, found by its link, must now carry the German label.
		assertEquals(menuPosition("meglink://sessions/collection"), menuPosition("Vorträge"));
		assertEquals("Zeitplan", text(R.id.scheduleView));
		assertEquals("Suche", ((EditText) shown().getView().findViewById(R.id.searchEditBox)).getHint().toString());
	}
}

package com.meldavo.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.activity.leftmenu.LeftMenuItem;
import com.meldavo.database.Session;
import com.meldavo.dialogs.AuthenticationDialog;
import com.meldavo.dialogs.NotificationsDialog;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.NotesEditor;
import com.meldavo.fragment.list.SessionsList;
import com.meldavo.service.LoadDataService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(app);
	private MainActivity activity;

	/** Runs the main looper (and its delayed posts) until the condition holds; loaders and the service work on threads. */
	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void enter(Dialog dialog, int box, String text, int button) {
		((EditText) dialog.findViewById(box)).setText(text);
		dialog.findViewById(button).performClick();
	}

	/** Starts MainActivity on a fresh install and takes the first-launch chain with the right password. */
	private void startAndLoad() throws InterruptedException {
		activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		enter(ShadowDialog.getLatestDialog(), R.id.passwordBox, "EuVecoff2013", R.id.notification_button_verify);
		ShadowDialog.getLatestDialog().findViewById(R.id.notification_button_skip).performClick();
		loadData();
	}

	/** Runs the LoadDataService that the chain started and waits for the first screen. */
	private void loadData() throws InterruptedException {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LoadDataService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(LoadDataService.class, started).create();
		waitFor(() -> content() != null && content().getView() != null);
	}

	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	private static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Cursor)
				titles.add(((Cursor) adapter.getItem(i)).getString(((Cursor) adapter.getItem(i)).getColumnIndex("title")));
		return titles;
	}

	@Test
	public void firstLaunchAsksPasswordAndEmailThenLoadsAndShowsTheFirstMenuEntry() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Dialog password = ShadowDialog.getLatestDialog();
		assertTrue(password instanceof AuthenticationDialog);
		enter(password, R.id.passwordBox, "EuVecoff2012", R.id.notification_button_verify);
		assertTrue(password.isShowing());
		assertFalse(prefs.getBoolean("authenticated", false));
		enter(password, R.id.passwordBox, "euvecoff2013", R.id.notification_button_verify);
		assertTrue(prefs.getBoolean("authenticated", false));

		Dialog email = ShadowDialog.getLatestDialog();
		assertTrue(email instanceof NotificationsDialog);
		enter(email, R.id.emailId, "visitor.example.com", R.id.notification_button_save);
		assertTrue(email.isShowing());
		assertNull(shadowOf(app).peekNextStartedService());
		enter(email, R.id.emailId, "visitor@example.com", R.id.notification_button_save);
		assertFalse(email.isShowing());
		assertEquals("visitor@example.com", prefs.getString("emailAdd", null));

		Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
		assertTrue(loading.isShowing());
		loadData();
		assertFalse(loading.isShowing());
		assertTrue(content() instanceof SessionsList);

		// the next start goes straight to the first screen
		activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		waitFor(() -> content() instanceof SessionsList);
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AuthenticationDialog && d.isShowing()));
	}

	@Test
	public void leftMenuEntryOpensItsScreen() throws Exception {
		startAndLoad();
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		activity.findViewById(R.id.slide_left).performClick();
		for (int i = 0; i < menu.getCount(); i++) {
			Object row = menu.getItemAtPosition(i);
			if (row instanceof LeftMenuItem && ((LeftMenuItem) row).getLocation().equals("meglink://booths/collection"))
				menu.performItemClick(null, i, i);
		}
		waitFor(() -> !(content() instanceof SessionsList) && content().getView() != null
				&& texts(content().getView()).contains("Acme Coatings GmbH"));
	}

	@Test
	public void globalSearchListsTheSessionWithThatTitle() throws Exception {
		startAndLoad();
		((EditText) activity.findViewById(R.id.searchLeftBox)).setText("keynote");
		ExpandableListView results = (ExpandableListView) activity.findViewById(R.id.omniSearchList);
		waitFor(() -> results.getVisibility() == View.VISIBLE && found(results.getExpandableListAdapter(), "Opening Keynote"));
		assertEquals(View.GONE, activity.findViewById(R.id.menuList).getVisibility());
	}

	private static boolean found(ExpandableListAdapter adapter, String title) {
		for (int g = 0; g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				if (title.equals(((Cursor) adapter.getChild(g, c)).getString(((Cursor) adapter.getChild(g, c)).getColumnIndex("title"))))
					return true;
		return false;
	}

	@Test
	public void rightPanelShowsMyPlanAndMyNotes() throws Exception {
		startAndLoad();
		ContentValues planned = new ContentValues();
		planned.put("my_plan", 1);
		app.getContentResolver().update(Session.SessionMetaData.CONTENT_URI, planned, "uuid=?", new String[] { "SES1" });
		ConfgeniousPreferences.getNotesData(app).edit().putString("SES1", "Sit in front").putString("SES5", "Bring a poster").commit();

		activity.findViewById(R.id.slide_right).performClick();
		ListView list = (ListView) activity.findViewById(R.id.myplan_list);
		waitFor(() -> titles(list.getAdapter()).contains("Opening Keynote"));
		assertFalse(titles(list.getAdapter()).contains("Poster Walk"));

		((RadioButton) activity.findViewById(R.id.myNotes_button)).performClick();
		waitFor(() -> titles(list.getAdapter()).size() == 2);
		assertTrue(titles(list.getAdapter()).containsAll(Arrays.asList("Opening Keynote", "Poster Walk")));
	}

	@Test
	public void backGoesToTheNotesEditorFirst() throws Exception {
		startAndLoad();
		BaseFragment.pushFragmentToBackStack(activity.getSupportFragmentManager(),
				NotesEditor.newNotesEditor(activity, R.layout.note_editor, "SES1", "Opening Keynote"));
		waitFor(() -> content() instanceof NotesEditor && content().getView() != null);
		((EditText) content().getView().findViewById(R.id.note)).setText("Sit in front");

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content() instanceof NotesEditor);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.save_before_exit),
				shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}

/*
 * Covers MainActivity's first launch and its side panels. The first test builds the activity
 * itself so it goes through the password, email and loading dialogs. The other tests call start(),
 * which passes that chain. Panel checks read the list adapters: rows that are Cursors give their
 * title column, and all other rows are skipped.
 */
package com.meldavo.fragment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.meldavo.AppTestCase;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.Session;
import com.meldavo.dialogs.AuthenticationDialog;
import com.meldavo.dialogs.NotificationsDialog;
import com.meldavo.fragment.list.SessionsList;
import com.meldavo.utils.FragmentLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {
	@Test
	public void firstLaunchAsksPasswordAndEmailThenLoadsAndShowsTheFirstMenuEntry() throws Exception {
		// Built directly rather than with start(), so the first-launch dialogs are shown here
		// instead of being passed.
		activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Dialog password = ShadowDialog.getLatestDialog();
		assertTrue(password instanceof AuthenticationDialog);
		// The first password is refused, which keeps the dialog open and leaves authenticated
		// false; the second one is accepted.
		enter(password, R.id.passwordBox, "EuVecoff2012", R.id.notification_button_verify);
		assertTrue(password.isShowing());
		assertFalse(prefs.getBoolean("authenticated", false));
		enter(password, R.id.passwordBox, "euvecoff2013", R.id.notification_button_verify);
		assertTrue(prefs.getBoolean("authenticated", false));

		Dialog email = ShadowDialog.getLatestDialog();
		assertTrue(email instanceof NotificationsDialog);
		// An address without an @ is refused: the dialog stays open and no service is started.
		enter(email, R.id.emailId, "visitor.example.com", R.id.notification_button_save);
		assertTrue(email.isShowing());
		assertNull(shadowOf(app).peekNextStartedService());
		enter(email, R.id.emailId, "visitor@example.com", R.id.notification_button_save);
		assertFalse(email.isShowing());
		assertEquals("visitor@example.com", prefs.getString("emailAdd", null));

		// The loading dialog is found by its type among all shown dialogs, because other dialogs
		// were shown after it.
		Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
		assertTrue(loading.isShowing());
		// When loading completes, the progress dialog must close, the sessions list must show and
		// the rating dialog must be open.
		loadData();
		assertFalse(loading.isShowing());
		assertTrue(shown() instanceof SessionsList);
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && "Rate EuVecoff 2013".equals(shadowOf(d).getTitle())));

		// the next start goes straight to the first screen
		start();
		waitFor(() -> shown() instanceof SessionsList);
		// Only a showing AuthenticationDialog counts; the one closed during the first launch stays
		// in Robolectric's list.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AuthenticationDialog && d.isShowing()));
	}

	@Test
	public void leftMenuEntryOpensItsScreen() throws Exception {
		start();
		// The left panel is opened first so the menu is on screen when its entry is clicked.
		activity.findViewById(R.id.slide_left).performClick();
		int entry = menuPosition("meglink://booths/collection");
		// The entry's position doubles as its id, and no row view is passed.
		menu().performItemClick(null, entry, entry);
		waitFor(() -> !(shown() instanceof SessionsList) && shown().getView() != null
				&& text(shown().getView()).contains("Acme Coatings GmbH "));
	}

	@Test
	public void globalSearchListsTheSessionWithThatTitle() throws Exception {
		start();
		((EditText) activity.findViewById(R.id.searchLeftBox)).setText("keynote");
		ExpandableListView results = (ExpandableListView) activity.findViewById(R.id.omniSearchList);
		// The search results show in place of the menu once the query matches a session.
		waitFor(() -> results.getVisibility() == View.VISIBLE && found(results.getExpandableListAdapter(), "Opening Keynote"));
		assertEquals(View.GONE, activity.findViewById(R.id.menuList).getVisibility());
	}

	private static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Cursor)
				titles.add(((Cursor) adapter.getItem(i)).getString(((Cursor) adapter.getItem(i)).getColumnIndex("title")));
		return titles;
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
		start();
		set(Session.SessionMetaData.CONTENT_URI, "SES1", "my_plan", 1);
		ConfgeniousPreferences.getNotesData(app).edit().putString("SES1", "Sit in front").putString("SES5", "Bring a poster").commit();

		activity.findViewById(R.id.slide_right).performClick();
		ListView list = (ListView) activity.findViewById(R.id.myplan_list);
		waitFor(() -> titles(list.getAdapter()).contains("Opening Keynote"));
		// Poster Walk has a note but is not in the plan, so the plan view leaves it out while the
		// notes view lists both.
		assertFalse(titles(list.getAdapter()).contains("Poster Walk"));

		((RadioButton) activity.findViewById(R.id.myNotes_button)).performClick();
		waitFor(() -> titles(list.getAdapter()).size() == 2);
		assertTrue(titles(list.getAdapter()).containsAll(Arrays.asList("Opening Keynote", "Poster Walk")));
	}

	@Test
	public void leftSearchResultOpensItsLink() throws Exception {
		start();
		Bundle extras = new Bundle();
		extras.putString("description", "meglink://booths/collection");
		FragmentLauncher.menuAction(null, activity, null, "searchLeft", 0, extras);
		waitFor(() -> !(shown() instanceof SessionsList) && shown().getView() != null
				&& text(shown().getView()).contains("Acme Coatings GmbH "));
	}

	private static int position(ListAdapter adapter, String title) {
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Cursor && title.equals(((Cursor) adapter.getItem(i)).getString(((Cursor) adapter.getItem(i)).getColumnIndex("title"))))
				return i;
		// Returns -1 when no Cursor row has the title.
		return -1;
	}

	@Test
	public void rightPanelRowKeepsItsViewTypeWhenAnEarlierSectionGetsRows() throws Exception {
		start();
		set(Session.SessionMetaData.CONTENT_URI, "SES1", "my_plan", 1);
		activity.findViewById(R.id.slide_right).performClick();
		ListView list = (ListView) activity.findViewById(R.id.myplan_list);
		waitFor(() -> titles(list.getAdapter()).equals(Arrays.asList("Opening Keynote")));
		// The row's view type is read before an exhibitor is added.
		int type = list.getAdapter().getItemViewType(position(list.getAdapter(), "Opening Keynote"));
		// the exhibitors' section comes before the sessions'
		set(Booth.BoothMetaData.CONTENT_URI, "BOOTH1", "my_plan", 1);
		waitFor(() -> titles(list.getAdapter()).size() == 2);
		// The new exhibitor row shifts Opening Keynote's position, but its view type must stay the
		// same; position() finds the row again by its title.
		assertEquals(type, list.getAdapter().getItemViewType(position(list.getAdapter(), "Opening Keynote")));
	}
}

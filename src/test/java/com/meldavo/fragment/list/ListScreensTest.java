/*
 * Robolectric tests that open each list screen through the left menu and check its rows against
 * the app's shipped data. They then drive the screens as a user would: day arrows, the my-plan
 * star, the track and session-type drill-down, search, news rows and their sort buttons, booth
 * locations, and a row swipe after the activity is rebuilt. Most checks compare the newline-joined
 * row titles from titles(). Where a list reloads after an action, waitFor guards the check, so an
 * assertion runs only once the expected rows are in.
 */
package com.meldavo.fragment.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.meldavo.AppTestCase;
import com.meldavo.R;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.EventNews;
import com.meldavo.database.ProductCategories;
import com.meldavo.database.Session;
import com.meldavo.fragment.NotesEditor;
import com.meldavo.fragment.WebviewFragment;
import com.meldavo.fragment.detail.MEGMapViewFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens, each opened from its left-menu entry, with the rows of data.xml. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends AppTestCase {

	/**
	 * Runs before every test, so each test starts from the started app and reaches its screen only
	 * through the menu.
	 */
	@Before
	public void startApp() {
		start();
	}

	/** Each list with the rows of data.xml: sessions of the first day without sub-sessions, products premium first. */
	@Test
	public void eachListOpensFromItsMenuEntryWithItsRows() {
		openMenu("Sessions");
		assertEquals("Mon, 10.06.2013", text(R.id.selected_day));
		assertEquals("Opening Keynote\nCoatings Workshop\nMarket Panel\nPoster Walk\n", titles());
		openMenu("Exhibitors");
		assertEquals("Exhibitors", text(android.R.id.title));
		assertEquals("Acme Coatings GmbH\nBrightline AG\nCarbon Works\n", titles());
		openMenu("Speakers");
		assertEquals("Speakers", text(android.R.id.title));
		assertEquals("Berg, Anna\nDorn, Carl\nFalk, Eva\n", titles());
		openMenu("Products");
		// Only the products list is waited on before its titles are compared; the other lists are
		// read at once after opening.
		waitFor(() -> rows().getCount() == 2);
		assertEquals("Shield Paint 2.0\nLamp Lacquer\n", titles());
		openMenu("Documents");
		assertEquals("Programme\nVisitor guide\n", titles());
		openMenu("Categories");
		assertEquals("Coatings\nMaterials\n", titles());
	}

	/** Which day arrows show: "<", ">" or both. */
	private String arrows() {
		// Reads the arrows from the fragment shown now, so it only makes sense once the sessions
		// list is up; a hidden or gone arrow adds nothing, e.g. only the right arrow visible gives
		// ">".
		View view = shown().getView();
		return (view.findViewById(R.id.left_arrow).getVisibility() == View.VISIBLE ? "<" : "")
				+ (view.findViewById(R.id.right_arrow).getVisibility() == View.VISIBLE ? ">" : "");
	}

	@Test
	public void dayArrowsChangeTheDayWithinTheEvent() {
		openMenu("Sessions");
		// The returned list is discarded; the call is made so the rows are in place before the
		// arrows are read.
		rows();
		// On the first day only the forward arrow shows, because there is no earlier day to go to.
		assertEquals(">", arrows());
		shown().getView().findViewById(R.id.right_arrow).performClick();
		// The second day holds a single session, so waiting on exactly that title confirms the
		// reload has finished before the day label is read.
		waitFor(() -> titles().equals("Closing Talk\n"));
		assertEquals("Tue, 11.06.2013", text(R.id.selected_day));
		// On the last day the forward arrow is gone and only the back arrow remains.
		assertEquals("<", arrows());
		shown().getView().findViewById(R.id.left_arrow).performClick();
		waitFor(() -> titles().startsWith("Opening Keynote\n"));
		assertEquals("Mon, 10.06.2013", text(R.id.selected_day));
		assertEquals(">", arrows());
	}

	@Test
	public void starPutsASessionIntoMyPlanAndTakesItOut() {
		openMenu("Sessions");
		ListView list = rows();
		// Stars the first row, which the following polls expect to be session SES1, and waits
		// until the provider's my_plan column turns to "1".
		list.getChildAt(0).findViewById(R.id.myplanIndicator).performClick();
		waitFor(() -> "1".equals(value(Session.SessionMetaData.CONTENT_URI, "my_plan", "SES1")));
		// rows() is fetched again because the list reloads after the first toggle, so the child
		// views taken earlier may have been replaced.
		rows().getChildAt(0).findViewById(R.id.myplanIndicator).performClick();
		waitFor(() -> "0".equals(value(Session.SessionMetaData.CONTENT_URI, "my_plan", "SES1")));
		// on and off again at once, before the list reloads: it stays off
		View star = rows().getChildAt(0).findViewById(R.id.myplanIndicator);
		star.performClick();
		star.performClick();
		// Lets the main looper run a second of pending work, so any delayed write has landed
		// before the final check that the two quick toggles left the star off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0", value(Session.SessionMetaData.CONTENT_URI, "my_plan", "SES1"));
	}

	private void back() {
		// Remembers the fragment shown before Back, so the wait ends only once another fragment
		// has taken its place.
		Fragment before = shown();
		activity.onBackPressed();
		waitFor(() -> shown() != before);
	}

	@Test
	public void tracksThenSessionTypesThenSessions() {
		openMenu("Tracks");
		waitFor(() -> titles().equals("All\nBusiness\nScience\n"));
		// Index 2 is the third row, Science, because index 0 is the "All" row.
		tap(2);
		waitFor(() -> titles().equals("All\nKeynote\nWorkshop\n"));
		// Tapping a session type (index 2, Workshop) opens the sessions list itself rather than
		// another drill-down, limited to the chosen track and type.
		tap(2);
		assertTrue(shown() instanceof SessionsList);
		waitFor(() -> titles().equals("Coatings Workshop\nPoster Walk\n"));
	}

	@Test
	public void allRowsKeepTheChosenTrackOrNone() {
		openMenu("Tracks");
		waitFor(() -> titles().equals("All\nBusiness\nScience\n"));
		// The second track, Business, offers only the Keynote and Panel types.
		tap(1);
		waitFor(() -> titles().equals("All\nKeynote\nPanel\n"));
		// "All" at the type level keeps the chosen track: every Business session of any type is
		// shown, here a single one.
		tap(0);
		waitFor(() -> titles().equals("Market Panel\n"));
		// Two steps back lead from the sessions list past the type list to the tracks.
		back();
		back();
		waitFor(() -> titles().equals("All\nBusiness\nScience\n"));
		// "All" at the track level sets no track filter, so the type list shows the types of every
		// track, four here.
		tap(0);
		waitFor(() -> titles().equals("All\nKeynote\nPanel\nWorkshop\n"));
		// Keynote across all tracks yields only the keynote session.
		tap(1);
		waitFor(() -> titles().equals("Opening Keynote\n"));
	}

	@Test
	public void searchNarrowsTheSessionsOfTheDay() {
		openMenu("Sessions");
		rows();
		((EditText) shown().getView().findViewById(R.id.searchEditBox)).setText("work");
		waitFor(() -> titles().equals("Coatings Workshop\n"));
	}

	@Test
	public void searchOnTheCategoriesListKeepsTheMatchingCategoriesOnly() {
		// A category of the server's database may have no parent at all (NULL) rather than an empty one.
		ContentValues adhesives = new ContentValues();
		adhesives.put("uuid", "CAT3");
		adhesives.put("title", "Adhesives");
		adhesives.put("row_top", "Adhesives");
		// No parent value is put, so the inserted row keeps NULL there; the list must still show
		// it with the top-level categories, sorted first.
		resolver.insert(ProductCategories.ProductCategoriesMetaData.CONTENT_URI, adhesives);
		openMenu("Categories");
		waitFor(() -> titles().equals("Adhesives\nCoatings\nMaterials\n"));
		((EditText) shown().getView().findViewById(R.id.searchEditBox)).setText("mat");
		waitFor(() -> titles().equals("Materials\n"));
		// The category screen's gallery holds what the search showed, with the tapped one selected
		// (selecting as on a device, once the gallery has rows and is laid out).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		tap("Materials");
		// Waits until the list exists, holds a Gallery, and that gallery has laid-out children;
		// find is called again on each poll because the list may be rebuilt meanwhile.
		waitFor(() -> list() != null && find(list(), Gallery.class) != null && find(list(), Gallery.class).getChildCount() > 0);
		Gallery gallery = find(list(), Gallery.class);
		// One item only: the gallery holds the filtered search result, not all three categories.
		assertEquals(1, gallery.getCount());
		assertTrue(text(gallery.getSelectedView()).startsWith("Materials "));
	}

	private void addNews(String guid, String title, String published) {
		// Builds a news row whose link is derived from the guid; pub_date is a text timestamp,
		// which orders the list by publication.
		ContentValues news = new ContentValues();
		news.put("guid", guid);
		news.put("title", title);
		news.put("link", "http://localhost:8765/news/" + guid + ".html");
		news.put("pub_date", published);
		resolver.insert(EventNews.EventNewsMetaData.CONTENT_URI, news);
	}

	/** The news titles in list order; the feed of the news_feed row may add rows of its own. */
	private List<String> newsTitles() {
		// The trailing newline of titles() yields no empty last entry, because split drops
		// trailing empty strings.
		return Arrays.asList(titles().split("\n"));
	}

	private boolean isRead(String guid) {
		try (Cursor c = resolver.query(EventNews.EventNewsMetaData.CONTENT_URI,
				new String[] { "read" }, "guid=?", new String[] { guid }, null)) {
			// A missing row gives false through moveToFirst, and only the value 1 counts as read;
			// try-with-resources closes the cursor either way.
			return c.moveToFirst() && c.getInt(0) == 1;
		}
	}

	@Test
	public void newsRowOpensItsLinkIsMarkedReadAndSortsLastByReadState() {
		addNews("N1", "Doors open", "2013-06-10 08:00:00");
		addNews("N2", "Lunch", "2013-06-10 07:00:00");
		openMenu("Event news");
		// The later-published item comes first under the default sort.
		assertTrue(newsTitles().indexOf("Doors open") < newsTitles().indexOf("Lunch"));
		rows();
		// The row is clicked by the title's position, because rows from the feed can shift the
		// indexes.
		click(newsTitles().indexOf("Doors open"));
		waitFor(() -> shown() instanceof WebviewFragment);
		// The read flag is polled separately, so the check does not depend on whether it is
		// written before or after the web view is shown.
		waitFor(() -> isRead("N1"));
		back();
		// the second of the two sort buttons sorts by read state
		shown().getView().findViewById(2).performClick();
		// Sorting by read state puts the read item after the unread one, which reverses the order
		// checked at first.
		waitFor(() -> newsTitles().indexOf("Lunch") < newsTitles().indexOf("Doors open"));
	}

	@Test
	public void locationsOfABoothWithTwoStands() {
		ContentValues second = new ContentValues();
		second.put("uuid", "BL4");
		second.put("booth_number", "D01");
		second.put("location", "LOC-HALL1");
		second.put("booth", "BOOTH1");
		second.put("annotation", "AN3");
		// A second booth_locations row for the same booth in the same hall, so the booth has two
		// stands.
		resolver.insert(BoothLocations.BoothLocationMetaData.CONTENT_URI, second);
		openMenu("Exhibitors");
		tap(0);
		View locations = shown().getView().findViewById(R.id.location_button);
		// The button is waited on because the detail screen shows it only once its data are in;
		// the detail fragment is then remembered, so the next wait can tell when the locations
		// list has replaced it.
		waitFor(() -> locations.isShown());
		Fragment detail = shown();
		locations.performClick();
		waitFor(() -> shown() != detail && shown().getView() != null);
		assertEquals("Locations", text(android.R.id.title));
		// One row per booth_locations row, so the same hall title appears twice.
		assertEquals("Hall 1\nHall 1\n", titles());
		tap(1);
		// Tapping a location opens the map screen.
		assertTrue(shown() instanceof MEGMapViewFragment);
	}

	@Test
	public void exhibitorSwipeOpensItsNoteAfterTheScreenIsRebuilt() {
		openMenu("Exhibitors");
		rows();
		// recreate destroys the activity and builds a new one; the field is reassigned so that
		// back() and the other helpers work on the rebuilt instance.
		controller.recreate();
		activity = controller.get();
		// Waits until the restored list shows the exhibitor again before swiping.
		waitFor(() -> position("Brightline AG") >= 0);
		rows();
		swipeRowAndAddNote("Brightline AG");
		assertTrue(shown() instanceof NotesEditor);
		// The note editor's subject is the swiped row, which shows the swipe still works on the
		// rebuilt screen.
		assertEquals("Brightline AG", text(R.id.sub_subject));
	}
}

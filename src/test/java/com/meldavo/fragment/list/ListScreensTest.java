package com.meldavo.fragment.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.EventNews;
import com.meldavo.database.Session;
import com.meldavo.fragment.WebviewFragment;
import com.meldavo.fragment.detail.MEGMapViewFragment;
import com.meldavo.fragment.activity.MainActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.meldavo.fragment.list.AppDriver.click;
import static com.meldavo.fragment.list.AppDriver.openMenu;
import static com.meldavo.fragment.list.AppDriver.rows;
import static com.meldavo.fragment.list.AppDriver.shown;
import static com.meldavo.fragment.list.AppDriver.titles;
import static com.meldavo.fragment.list.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens, each opened from its left-menu entry, with the rows of data.xml. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	private MainActivity activity;

	@Before
	public void start() {
		activity = AppDriver.start();
	}

	private String title() {
		return ((TextView) shown(activity).getView().findViewById(android.R.id.title)).getText().toString();
	}

	private String day() {
		return ((TextView) shown(activity).getView().findViewById(R.id.selected_day)).getText().toString();
	}

	@Test
	public void sessionsOfTheFirstDayWithoutSubSessions() {
		openMenu(activity, "Sessions");
		assertEquals("Mon, 10.06.2013", day());
		assertEquals("Opening Keynote\nCoatings Workshop\nMarket Panel\nPoster Walk\n", titles(rows(activity)));
	}

	/** Which day arrows show: "<", ">" or both. */
	private String arrows() {
		View view = shown(activity).getView();
		return (view.findViewById(R.id.left_arrow).getVisibility() == View.VISIBLE ? "<" : "")
				+ (view.findViewById(R.id.right_arrow).getVisibility() == View.VISIBLE ? ">" : "");
	}

	@Test
	public void dayArrowsChangeTheDayWithinTheEvent() {
		openMenu(activity, "Sessions");
		rows(activity);
		assertEquals(">", arrows());
		shown(activity).getView().findViewById(R.id.right_arrow).performClick();
		waitFor(() -> titles(rows(activity)).equals("Closing Talk\n"));
		assertEquals("Tue, 11.06.2013", day());
		assertEquals("<", arrows());
		shown(activity).getView().findViewById(R.id.left_arrow).performClick();
		waitFor(() -> titles(rows(activity)).startsWith("Opening Keynote\n"));
		assertEquals("Mon, 10.06.2013", day());
		assertEquals(">", arrows());
	}

	private int myPlan(String uuid) {
		try (Cursor c = activity.getContentResolver().query(Session.SessionMetaData.CONTENT_URI,
				new String[] { "my_plan" }, "uuid=?", new String[] { uuid }, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void starPutsASessionIntoMyPlanAndTakesItOut() {
		openMenu(activity, "Sessions");
		ListView list = rows(activity);
		list.getChildAt(0).findViewById(R.id.myplanIndicator).performClick();
		waitFor(() -> myPlan("SES1") == 1);
		rows(activity).getChildAt(0).findViewById(R.id.myplanIndicator).performClick();
		waitFor(() -> myPlan("SES1") == 0);
		// on and off again at once, before the list reloads: it stays off
		View star = rows(activity).getChildAt(0).findViewById(R.id.myplanIndicator);
		star.performClick();
		star.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, myPlan("SES1"));
	}

	@Test
	public void exhibitors() {
		openMenu(activity, "Exhibitors");
		assertEquals("Exhibitors", title());
		assertEquals("Acme Coatings GmbH\nBrightline AG\nCarbon Works\n", titles(rows(activity)));
	}

	@Test
	public void speakers() {
		openMenu(activity, "Speakers");
		assertEquals("Speakers", title());
		assertEquals("Berg, Anna\nDorn, Carl\nFalk, Eva\n", titles(rows(activity)));
	}

	@Test
	public void productsPremiumFirst() {
		openMenu(activity, "Products");
		waitFor(() -> rows(activity).getCount() == 2);
		assertEquals("Shield Paint 2.0\nLamp Lacquer\n", titles(rows(activity)));
	}

	@Test
	public void documents() {
		openMenu(activity, "Documents");
		assertEquals("Programme\nVisitor guide\n", titles(rows(activity)));
	}

	@Test
	public void topLevelCategories() {
		openMenu(activity, "Categories");
		assertEquals("Coatings\nMaterials\n", titles(rows(activity)));
	}

	/** Taps a row of the shown list and waits for the screen it opens. */
	private void tap(int position) {
		Fragment before = shown(activity);
		click(rows(activity), position);
		waitFor(() -> shown(activity) != before && shown(activity).getView() != null);
	}

	private void back() {
		Fragment before = shown(activity);
		activity.onBackPressed();
		waitFor(() -> shown(activity) != before);
	}

	@Test
	public void tracksThenSessionTypesThenSessions() {
		openMenu(activity, "Tracks");
		waitFor(() -> titles(rows(activity)).equals("All\nBusiness\nScience\n"));
		tap(2);
		waitFor(() -> titles(rows(activity)).equals("All\nKeynote\nWorkshop\n"));
		tap(2);
		assertTrue(shown(activity) instanceof SessionsList);
		waitFor(() -> titles(rows(activity)).equals("Coatings Workshop\nPoster Walk\n"));
	}

	@Test
	public void allRowsKeepTheChosenTrackOrNone() {
		openMenu(activity, "Tracks");
		waitFor(() -> titles(rows(activity)).equals("All\nBusiness\nScience\n"));
		tap(1);
		waitFor(() -> titles(rows(activity)).equals("All\nKeynote\nPanel\n"));
		tap(0);
		waitFor(() -> titles(rows(activity)).equals("Market Panel\n"));
		back();
		back();
		waitFor(() -> titles(rows(activity)).equals("All\nBusiness\nScience\n"));
		tap(0);
		waitFor(() -> titles(rows(activity)).equals("All\nKeynote\nPanel\nWorkshop\n"));
		tap(1);
		waitFor(() -> titles(rows(activity)).equals("Opening Keynote\n"));
	}

	@Test
	public void searchNarrowsTheSessionsOfTheDay() {
		openMenu(activity, "Sessions");
		rows(activity);
		((EditText) shown(activity).getView().findViewById(R.id.searchEditBox)).setText("work");
		waitFor(() -> titles(rows(activity)).equals("Coatings Workshop\n"));
	}

	private void addNews(String guid, String title, String published) {
		ContentValues news = new ContentValues();
		news.put("guid", guid);
		news.put("title", title);
		news.put("link", "http://localhost:8765/news/" + guid + ".html");
		news.put("pub_date", published);
		activity.getContentResolver().insert(EventNews.EventNewsMetaData.CONTENT_URI, news);
	}

	/** The news titles in list order; the feed of the news_feed row may add rows of its own. */
	private List<String> newsTitles() {
		return Arrays.asList(titles(rows(activity)).split("\n"));
	}

	private boolean read(String guid) {
		try (Cursor c = activity.getContentResolver().query(EventNews.EventNewsMetaData.CONTENT_URI,
				new String[] { "read" }, "guid=?", new String[] { guid }, null)) {
			return c.moveToFirst() && c.getInt(0) == 1;
		}
	}

	@Test
	public void newsRowOpensItsLinkIsMarkedReadAndSortsLastByReadState() {
		addNews("N1", "Doors open", "2013-06-10 08:00:00");
		addNews("N2", "Lunch", "2013-06-10 07:00:00");
		openMenu(activity, "Event news");
		assertTrue(newsTitles().indexOf("Doors open") < newsTitles().indexOf("Lunch"));
		click(rows(activity), newsTitles().indexOf("Doors open"));
		waitFor(() -> shown(activity) instanceof WebviewFragment);
		waitFor(() -> read("N1"));
		back();
		// the second of the two sort buttons sorts by read state
		shown(activity).getView().findViewById(2).performClick();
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
		activity.getContentResolver().insert(BoothLocations.BoothLocationMetaData.CONTENT_URI, second);
		openMenu(activity, "Exhibitors");
		tap(0);
		View locations = shown(activity).getView().findViewById(R.id.location_button);
		waitFor(() -> locations.isShown());
		Fragment detail = shown(activity);
		locations.performClick();
		waitFor(() -> shown(activity) != detail && shown(activity).getView() != null);
		assertEquals("Locations", title());
		assertEquals("Hall 1\nHall 1\n", titles(rows(activity)));
		tap(1);
		assertTrue(shown(activity) instanceof MEGMapViewFragment);
	}
}

package com.meldavo.fragment.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.database.EventNews;
import com.meldavo.database.Session;
import com.meldavo.fragment.WebviewFragment;
import com.meldavo.fragment.activity.MainActivity;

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
	public void newsRowOpensItsLinkAndIsMarkedRead() {
		ContentValues news = new ContentValues();
		news.put("guid", "N1");
		news.put("title", "Doors open");
		news.put("link", "http://localhost:8765/news/1.html");
		news.put("pub_date", "2013-06-10 08:00:00");
		activity.getContentResolver().insert(EventNews.EventNewsMetaData.CONTENT_URI, news);
		openMenu(activity, "Event news");
		// The feed of the news_feed row may add rows from the server replacement, when it runs.
		int row = java.util.Arrays.asList(titles(rows(activity)).split("\n")).indexOf("Doors open");
		assertTrue(row >= 0);
		click(rows(activity), row);
		waitFor(() -> shown(activity) instanceof WebviewFragment);
		waitFor(() -> {
			try (Cursor c = activity.getContentResolver().query(EventNews.EventNewsMetaData.CONTENT_URI,
					new String[] { "read" }, "guid='N1'", null, null)) {
				return c.moveToFirst() && c.getInt(0) == 1;
			}
		});
	}
}

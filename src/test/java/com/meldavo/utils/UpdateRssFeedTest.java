/*
 * Writes RSS files under rss/ before each test, starts the server and the app, then opens the news
 * entry and polls with waitFor until the list or the badge settles. Feeds are switched by
 * rewriting the value of the MoreTab row titled news_feed through the content resolver.
 */
package com.meldavo.utils;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.AppTestCase;
import com.meldavo.R;
import com.meldavo.database.MoreTab;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news feed, served by the server replacement, refreshed into the news list and the unread count. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRssFeedTest extends AppTestCase {
	private static final String NEWS = "meglink://news/collection";

	private void feed(String name, String... guids) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>News</title>\n");
		// Dates count up from day 10, so a call with n1, n2, n3 dates them 10, 11 and 12 Jun; only
		// the first item carries the "Mon, 10 Jun" text.
		int day = 10;
		for (String guid : guids) {
			xml.append("<item><title>News ").append(guid).append("</title><link>http://localhost:8765/news/").append(guid)
					.append(".html</link><description>About ").append(guid).append("</description><pubDate>Mon, ").append(day++)
					.append(" Jun 2013 09:00:00 GMT</pubDate><guid>").append(guid).append("</guid></item>\n");
		}
		file("rss/" + name, xml.append("</channel></rss>\n").toString());
	}

	@Before
	public void serveFeeds() throws Exception {
		feed("news.xml", "n1", "n2", "n3");
		feed("moved.xml", "m1", "m2");
		serve();
		start();
	}

	private String unreadBadge() {
		// Builds the news menu row afresh from the adapter; a hidden badge reads as "", so a count
		// is only seen while the badge shows.
		TextView badge = (TextView) menu().getAdapter().getView(menuPosition(NEWS), null, menu()).findViewById(R.id.badgeText);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	private boolean newsListShows(String... titles) {
		// The row count must match exactly, so a list still holding n1 to n3 fails once the m1, m2
		// feed is expected.
		return list() != null && list().getChildCount() == titles.length && Arrays.stream(titles).allMatch(t -> shownRow(t) != null);
	}

	@Test
	public void refreshPutsTheFeedIntoTheNewsListCountedUnreadAndOpeningAnItemMarksItRead() throws Exception {
		openMenu(NEWS);
		waitFor(() -> newsListShows("News n1", "News n2", "News n3"));
		assertTrue(text(shownRow("News n1")), text(shownRow("News n1")).contains("Jun, 10"));
		waitFor(() -> unreadBadge().equals("3"));
		ListView list = list();
		// Opening n1 marks it read, which must take the badge from 3 to 2.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		waitFor(() -> unreadBadge().equals("2"));
	}

	@Test
	public void aMovedFeedReplacesTheOldNews() throws Exception {
		openMenu(NEWS);
		waitFor(() -> newsListShows("News n1", "News n2", "News n3"));
		ContentValues cv = new ContentValues();
		cv.put("value", "http://localhost:8765/rss/moved.xml");
		resolver.update(MoreTab.MoreTabMetaData.CONTENT_URI, cv, "title=?", new String[] { "news_feed" });
		waitFor(() -> newsListShows("News m1", "News m2"));
	}

	@Test
	public void anItemWithAnUnreadableDateDoesNotStopTheLaterOnes() throws Exception {
		feed("dates.xml", "d1", "d2", "d3");
		// Only d1, dated the 10th, has its date replaced; d2 and d3 keep readable dates and must
		// still be listed.
		file("rss/dates.xml", read("rss/dates.xml").replace("Mon, 10 Jun 2013 09:00:00 GMT", "10.06.2013"));
		openMenu(NEWS);
		ContentValues cv = new ContentValues();
		cv.put("value", "http://localhost:8765/rss/dates.xml");
		resolver.update(MoreTab.MoreTabMetaData.CONTENT_URI, cv, "title=?", new String[] { "news_feed" });
		waitFor(() -> newsListShows("News d1", "News d2", "News d3"));
	}
}

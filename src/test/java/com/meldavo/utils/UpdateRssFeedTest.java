package com.meldavo.utils;

import static com.meldavo.AppUnderTest.await;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.AppUnderTest;
import com.meldavo.R;
import com.meldavo.database.MoreTab;
import com.meldavo.fragment.activity.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ConferenceServer;

/** The news feed, served by the server replacement, refreshed into the news list and the unread count. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRssFeedTest {
	private static final String NEWS = "meglink://news/collection";
	private ConferenceServer server;
	private MainActivity activity;

	private static void feed(File folder, String name, String... guids) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>News</title>\n");
		int day = 10;
		for (String guid : guids) {
			xml.append("<item><title>News ").append(guid).append("</title><link>http://localhost:8765/news/").append(guid)
					.append(".html</link><description>About ").append(guid).append("</description><pubDate>Mon, ").append(day++)
					.append(" Jun 2013 09:00:00 GMT</pubDate><guid>").append(guid).append("</guid></item>\n");
		}
		Files.write(new File(folder, "rss/" + name).toPath(), xml.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	@Before
	public void serveFeeds() throws Exception {
		File folder = Files.createTempDirectory("served").toFile();
		new File(folder, "rss").mkdirs();
		feed(folder, "news.xml", "n1", "n2", "n3");
		feed(folder, "moved.xml", "m1", "m2");
		server = AppUnderTest.serve(folder);
		activity = AppUnderTest.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ListView newsList() {
		return (ListView) activity.findViewById(R.id.fragment_container).findViewById(android.R.id.list);
	}

	private String unreadBadge() {
		TextView badge = (TextView) AppUnderTest.menuRow(activity, NEWS).findViewById(R.id.badgeText);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	private boolean newsListShows(String... titles) {
		ListView list = newsList();
		if (list == null || list.getChildCount() != titles.length)
			return false;
		for (String title : titles) {
			boolean shown = false;
			for (int i = 0; i < list.getChildCount(); i++)
				shown |= title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.rowTitle)).getText());
			if (!shown)
				return false;
		}
		return true;
	}

	@Test
	public void refreshPutsTheFeedIntoTheNewsListAndCountsItUnread() throws Exception {
		AppUnderTest.tapMenu(activity, NEWS);
		assertTrue(await(() -> newsListShows("News n1", "News n2", "News n3")));
		assertTrue(await(() -> unreadBadge().equals("3")));
	}

	@Test
	public void openingANewsItemMarksItRead() throws Exception {
		AppUnderTest.tapMenu(activity, NEWS);
		assertTrue(await(() -> newsListShows("News n1", "News n2", "News n3")));
		assertTrue(await(() -> unreadBadge().equals("3")));
		ListView list = newsList();
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertTrue(await(() -> unreadBadge().equals("2")));
	}

	@Test
	public void aMovedFeedReplacesTheOldNews() throws Exception {
		AppUnderTest.tapMenu(activity, NEWS);
		assertTrue(await(() -> newsListShows("News n1", "News n2", "News n3")));
		ContentValues cv = new ContentValues();
		cv.put("value", "http://localhost:8765/rss/moved.xml");
		RuntimeEnvironment.getApplication().getContentResolver().update(MoreTab.MoreTabMetaData.CONTENT_URI, cv, "title=?",
				new String[] { "news_feed" });
		assertTrue(await(() -> newsListShows("News m1", "News m2")));
	}
}

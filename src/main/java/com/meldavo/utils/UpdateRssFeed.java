/*
 * Refreshes the stored news items from an RSS feed on an AsyncTask worker thread. The feed URL is
 * read from the MoreTab row titled news_feed and compared with the URL saved in shared
 * preferences; a changed URL clears all EventNews rows and sets the new_rss flag. The feed is then
 * downloaded to a temp file, its XML encoding declaration is sniffed, and it is SAX-parsed by
 * RSSParser into itemlist. Each item is then inserted or updated in EventNews, keyed by guid. The
 * context must be an Activity, because the task casts it to call managedQuery.
 */
package com.meldavo.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.database.EventNews;
import com.meldavo.database.MoreTab;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.FileUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UpdateRssFeed {

	Context context;

	public static final String RSS_FEED = "news_feed";
	public static final String NEW_RSS_FEED = "new_rss";

	/**
	 * Shared between the caller and the background task; replaced by a new empty list on each
	 * updateRssFeed call and filled on the worker thread.
	 */
	public ArrayList<RSSItem> itemlist	= null;
	SharedPreferences prefs;
	
	/**
	 * Calling this again while a task is running starts a second task and swaps itemlist under the
	 * first one.
	 */
	public void updateRssFeed(Context context){
		
		this.context = context;
		itemlist = new ArrayList<RSSItem>();
		new RetrieveRSSFeeds().execute();
	}
	
	class RetrieveRSSFeeds extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				String news_feed = null;
				// The value column of the matching row holds the feed URL; if there is no row,
				// news_feed stays null.
				Cursor newsFeedCursor = ((Activity) context).managedQuery(MoreTab.MoreTabMetaData.CONTENT_URI, null, "title='" + RSS_FEED + "'", null, null);
				if (newsFeedCursor.getCount() > 0) {
					ContentValues cv = new ContentValues();
					newsFeedCursor.moveToFirst();
					Utils.copyCursorToContentValues(newsFeedCursor, cv);
					news_feed = cv.getAsString("value");
				}

				prefs = ConfgeniousPreferences.getSharedPreferences(context);

				String old_feed = prefs.getString(RSS_FEED, null);

				SharedPreferences.Editor editor = prefs.edit();
				// On the first run there is no saved URL, so nothing is deleted and the flag stays
				// false. Later, a differing URL wipes every EventNews row so items from the old
				// feed disappear.
				if (TextUtils.isEmpty(old_feed)) {
					editor.putBoolean(NEW_RSS_FEED, false);
				} else {
					if (!news_feed.equals(old_feed)) {
						context.getContentResolver().delete(EventNews.EventNewsMetaData.CONTENT_URI, null, null);
						editor.putBoolean(NEW_RSS_FEED, true);

					} else {
						editor.putBoolean(NEW_RSS_FEED, false);
					}
				}
				// Committed before the download, so the URL counts as seen even if fetching or
				// parsing fails afterwards.
				editor.putString(RSS_FEED, news_feed);
				editor.commit();

				// Errors inside retrieveRSSFeed are caught there, leaving itemlist empty or partly
				// filled.
				retrieveRSSFeed(news_feed, itemlist);

				for (int i = 0; i < itemlist.size(); ++i) {

					RSSItem rssItem = itemlist.get(i);
					String guid = rssItem.guid;
					String title = rssItem.title;

					String enclosure_url = null;
					String pub_date = null;
					String description = null;
					String link = null;
					String displayDate = null;

					// Expects an English pubDate of the form day-name, day, month-name, year, time
					// and zone. The parsed time is stored as epoch seconds in a string; on a parse
					// failure pub_date and displayDate both stay null.
					SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
					try {
						Date date = sdf.parse(rssItem.date.trim());
						pub_date = String.valueOf(date.getTime() / 1000);
					} catch (ParseException e1) {

						e1.printStackTrace();
					}
					// Removes the HTML markup. If the first character is not an ASCII letter, it
					// is dropped once and the rest is trimmed; for example "• Item" becomes "Item"
					// and "3 new" becomes "new".
					description = Html.fromHtml(rssItem.description.trim()).toString();
					if (null != description && description.length() > 0) {
						char firstCharacter = description.charAt(0);
						if (!(firstCharacter >= 'a' && firstCharacter <= 'z') && (!(firstCharacter >= 'A' && firstCharacter <= 'Z'))) {
							description = description.substring(1).trim();
						}
					}

					link = rssItem.link;

					enclosure_url = rssItem.enclosing_url;
					// Seconds are turned back into milliseconds. The kk:mm part is a 24-hour clock
					// running 1 to 24, giving text such as "14:05 Mar, 07".
					if (pub_date != null)
						displayDate = DateFormat.format("kk:mm MMM, dd", Long.valueOf(pub_date) * 1000).toString();

					String[] guidArgs = new String[] { String.valueOf(guid) };
					ContentValues cv = new ContentValues();
					Cursor cursor = ((Activity) context).managedQuery(EventNews.EventNewsMetaData.CONTENT_URI, null, "guid=?", guidArgs, EventNews.SORT_ORDER_TIME);
					// New guids are inserted as unread. An existing row gets its content fields
					// updated, while its guid and read flag are left as they are, so read state
					// survives refreshes.
					if (cursor == null || cursor.getCount() == 0) {
						cv.put("guid", guid);
						cv.put("title", Html.fromHtml(title).toString());// title
						cv.put("description", description);
						cv.put("link", link);
						cv.put("pub_date", pub_date);// pub_date
						cv.put("enclosure_url", enclosure_url);
						cv.put("read", false);
						cv.put("displayDate", displayDate);
						context.getContentResolver().insert(EventNews.EventNewsMetaData.CONTENT_URI, cv);
					} else {
						cv.put("title", Html.fromHtml(title).toString());// title
						cv.put("description", description);
						cv.put("link", link);
						cv.put("pub_date", pub_date);// pub_date
						cv.put("enclosure_url", enclosure_url);
						cv.put("displayDate", displayDate);
						context.getContentResolver().update(EventNews.EventNewsMetaData.CONTENT_URI, cv, "guid=?", guidArgs);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Downloads the feed into a temp file in the app-private temp directory, then finds the first
	 * line containing "encoding" and takes the text between the next pair of double quotes. The
	 * whole file is then parsed from the start with that encoding into list, through RSSParser.
	 */
	private void retrieveRSSFeed(String urlToRssFeed, ArrayList<RSSItem> list) {

		File tempFile = null;
		File dir = context.getDir("temp", Context.MODE_PRIVATE);
		try {
			URL url = new URL(urlToRssFeed);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// Do not resolve external entities where the parser supports turning them off
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}
			RSSParser theRssHandler = new RSSParser(list);
			xmlreader.setContentHandler(theRssHandler);
			String line = null;

			tempFile = File.createTempFile("rss", "xml", dir);
			FileUtils.copyInputStreamToFile(url.openStream(), tempFile);
			BufferedReader br = new BufferedReader(new FileReader(tempFile));
			String encoding = null;
			while ((line = br.readLine()) != null) {
				if (line.contains("encoding")) {
					int encodingIndex = line.indexOf("encoding");
					// For <?xml version="1.0" encoding="UTF-8"?>, startQuote lands just after the
					// quote following encoding= and endQuote on the closing quote, which yields
					// UTF-8.
					int startQuote = line.indexOf("\"", encodingIndex) + 1;
					int endQuote = line.indexOf("\"", startQuote + 1);
					encoding = line.substring(startQuote, endQuote);
					break;
				}
			}
			br.close();

			InputSource is = new InputSource(new FileInputStream(tempFile));
			if (encoding != null) {
				// Any declared name starting with iso-8859-1, in any letter case, is passed to the
				// parser as the single name ISO-8859-1; other names are passed as declared.
				if (encoding.toLowerCase().startsWith("iso-8859-1")) is.setEncoding("ISO-8859-1");
				else is.setEncoding(encoding);
			} else {
				// With a null encoding, SAX leaves detection of the encoding to the parser.
				is.setEncoding(encoding);
			}
			xmlreader.parse(is);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		// Runs whether parsing succeeded or failed, since the catch above swallows the error;
		// tempFile is still null if the failure came before it was created.
		if (tempFile != null) tempFile.delete();
	}
}

/*
 * Robolectric tests of the content provider's less common paths. They cover a sort order ending in
 * "raw" that runs the selection as a whole statement, and replacing the database file while the
 * provider is held between action 3 and action 4. They also cover a changeset delete, deleting one
 * news item, and updating a contact loaded with empty list fields. insert turns key/value pairs
 * into a row; download builds a separate database with the same tables in the temp directory,
 * where updateDb and the swap test find it; control posts a single action row to the events URI as
 * a command.
 */
package com.meldavo.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldavo.AppTestCase;
import com.meldavo.database.Booth;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Document;
import com.meldavo.database.Event;
import com.meldavo.database.EventNews;
import com.meldavo.database.Location;
import com.meldavo.database.Product;
import com.meldavo.database.Session;
import com.meldavo.service.DatabaseUtils;
import com.meldavo.service.UpdateService;

import java.io.File;
import java.io.StringReader;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfgeniousContentProviderTest extends AppTestCase {
	/**
	 * Arguments alternate key, value; an odd count makes keyValues[i + 1] throw
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private void insert(android.net.Uri uri, String... keyValues) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < keyValues.length; i += 2) {
			cv.put(keyValues[i], keyValues[i + 1]);
		}
		resolver.insert(uri, cv);
	}

	@Test
	public void rawSortOrderRunsTheSelectionAsAWholeSelect() {
		insert(Location.LocationMetaData.CONTENT_URI, "uuid", "L1", "row_top", "Zeta");
		insert(Location.LocationMetaData.CONTENT_URI, "uuid", "L2", "row_top", "Alpha");
		insert(BoothLocations.BoothLocationMetaData.CONTENT_URI, "uuid", "BL1", "location", "L1", "booth", "B1");
		insert(BoothLocations.BoothLocationMetaData.CONTENT_URI, "uuid", "BL2", "location", "L1", "booth", "B2");
		insert(BoothLocations.BoothLocationMetaData.CONTENT_URI, "uuid", "BL3", "location", "L2", "booth", "B3");
		// One row per location with its booth count: L1 has two booth_locations rows and L2 has
		// one.
		String select = "select locations.uuid, count(bl.booth) from locations join booth_locations bl on bl.location=locations.uuid group by locations.uuid";

		// With the bare "raw" sort order the selection runs as the statement, giving the two
		// grouped rows.
		Cursor c = resolver.query(Location.LocationMetaData.CONTENT_URI, null, select, null, "raw");
		assertEquals(2, c.getCount());
		c.close();
		// A prefix before "raw" orders the statement's rows.
		c = resolver.query(Location.LocationMetaData.CONTENT_URI, null, select, null, "row_topraw");
		assertTrue(c.moveToFirst());
		assertEquals("L2", c.getString(0));
		assertTrue(c.moveToNext());
		assertEquals("L1", c.getString(0));
		assertEquals(2, c.getInt(1));
		c.close();
	}

	/** The database that the update downloads, with session S1 titled "New". */
	private File download() {
		// download only creates the file; updateDb finds it by this directory and name.
		File downloaded = new File(app.getDir("temp", 0), "downloaded.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(downloaded, null);
		db.execSQL(Session.SessionMetaData.CREATE_TABLE_QUERY);
		db.execSQL(Product.ProductsMetaData.CREATE_TABLE_QUERY);
		db.execSQL(Document.DocumentMetaData.CREATE_TABLE_QUERY);
		db.execSQL(Booth.BoothMetaData.CREATE_TABLE_QUERY);
		db.execSQL(EventNews.EventNewsMetaData.CREATE_TABLE_QUERY);
		// The downloaded row has my_plan 0, while the local S1 has 1, so the update test can show
		// the local mark carried over.
		db.execSQL("insert into sessions (uuid, title, my_plan) values ('S1', 'New', 0)");
		db.close();
		return downloaded;
	}

	private void control(int action) {
		ContentValues cv = new ContentValues();
		cv.put("action", action);
		resolver.bulkInsert(Event.EventsMetaData.CONTENT_URI, new ContentValues[] { cv });
	}

	@Test
	public void updateSwapsTheDatabaseFileBetweenCloseAndReopen() {
		insert(Session.SessionMetaData.CONTENT_URI, "uuid", "S1", "title", "Old", "my_plan", "1");
		download();

		// updateDb returns true when the downloaded file has been swapped in.
		assertTrue(DatabaseUtils.updateDb(app));

		Cursor c = resolver.query(Session.SessionMetaData.CONTENT_URI, new String[] { "title", "my_plan" }, "uuid=?", new String[] { "S1" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("New", c.getString(0));
		assertEquals(1, c.getInt(1));
		c.close();
	}

	@Test
	public void queryDuringTheSwapWaitsForTheNewFile() throws Exception {
		insert(Session.SessionMetaData.CONTENT_URI, "uuid", "S1", "title", "Old");
		File downloaded = download();
		// Action 3 comes before the query, so the query thread blocks instead of reading the old
		// file.
		control(3);
		FutureTask<String> query = new FutureTask<String>(() -> value(Session.SessionMetaData.CONTENT_URI, "title", "S1"));
		new Thread(query).start();

		// The sleeps give the query thread time to reach the provider and block; between them the
		// database file is deleted and the downloaded one moved into its place.
		Thread.sleep(500);
		File file = new File("/data/data/" + app.getPackageName() + "/databases/" + ConfgeniousContentProvider.DATABASE_NAME);
		assertTrue(file.delete());
		FileUtils.moveFile(downloaded, file);
		Thread.sleep(500);
		// Still blocked after the file swap, until action 4 is sent.
		assertFalse(query.isDone());
		control(4);
		// The released query reads the new file's title; the timeout makes a hang fail the test
		// instead of stalling it.
		assertEquals("New", query.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void changesetDeleteOfAProductKeepsTheOthers() throws Exception {
		insert(Product.ProductsMetaData.CONTENT_URI, "uuid", "P1", "title", "Paint");
		insert(Product.ProductsMetaData.CONTENT_URI, "uuid", "P2", "title", "Primer");
		UpdateService.processUpdate(app, new StringReader(
				"<changeset><change><type>delete</type><product><uuid>P1</uuid></product></change></changeset>"));
		assertEquals(1, count(Product.ProductsMetaData.CONTENT_URI, null));
		assertEquals(1, count(Product.ProductsMetaData.CONTENT_URI, "uuid='P2'"));
	}

	@Test
	public void deletingANewsItemKeepsTheOthers() {
		insert(EventNews.EventNewsMetaData.CONTENT_URI, "guid", "n1", "title", "One");
		insert(EventNews.EventNewsMetaData.CONTENT_URI, "guid", "n2", "title", "Two");
		EventNews news = new EventNews();
		// The EventNews object holds only the guid, so delete must remove that one row and keep
		// the other.
		news.addValue("guid", "n1", app);
		news.delete(app);
		assertEquals(1, count(EventNews.EventNewsMetaData.CONTENT_URI, null));
		assertEquals(1, count(EventNews.EventNewsMetaData.CONTENT_URI, "guid='n2'"));
	}

	@Test
	public void aContactLoadedWithoutWebsitesIsSavedAgain() {
		// websites, phones and emails are empty strings, and saving the loaded contact must still
		// write the changed city.
		insert(ContactDetail.ContactDetailMetaData.CONTENT_URI, "uuid", "C1", "city", "Berlin", "websites", "", "phones", "", "emails", "");
		ContactDetail contact = ContactDetail.getContactDetails(app, "C1");
		contact.setCity("Bonn");
		contact.update(app);
		assertEquals("Bonn", value(ContactDetail.ContactDetailMetaData.CONTENT_URI, "city", "C1"));
	}
}

/*
 * Serves every table through one SQLiteDatabase held by this object, with its monitor guarding the
 * handle. Each query, insert, update and delete brackets its work between beginCall and endCall,
 * which count running calls so the close action can wait for them. Notifications are held back
 * while an import transaction is open, and one is sent at its end. The database is reopened lazily
 * after a close or after its file disappears.
 */
package com.meldavo.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.database.Annotation;
import com.meldavo.database.Booth;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Document;
import com.meldavo.database.Edge;
import com.meldavo.database.Event;
import com.meldavo.database.EventNews;
import com.meldavo.database.Location;
import com.meldavo.database.MapAnnotation;
import com.meldavo.database.Moderator;
import com.meldavo.database.MoreTab;
import com.meldavo.database.Nodes;
import com.meldavo.database.Person;
import com.meldavo.database.Product;
import com.meldavo.database.ProductCategories;
import com.meldavo.database.Session;
import com.meldavo.database.SocialNetwork;
import com.meldavo.database.Track;
import com.meldavo.database.Version;

import java.io.File;

/**
 * The app's one database, at /data/data/&lt;package&gt;/databases/DATABASE_NAME, where LoadDataService
 * and DatabaseUtils replace it. A URI's last segment is the table; selections, projections and sort
 * orders reach SQLite as given, and a sort order ending in "raw" makes the selection a whole SELECT.
 * bulkInsert on the events URI with one {action} is the control channel: 1 begins an import's
 * transaction, 0 ends it and notifies, 3 closes the database before its file is swapped, 4 reopens
 * it and notifies. Action 3 waits for the calls that use the database; calls that arrive between 3
 * and 4 wait for 4, so none opens the file while it is swapped.
 */
public class ConfgeniousContentProvider extends ContentProvider {

	public static final String DATABASE_NAME = "confgenious.db";

	/**
	 * The same tables as the CREATE statements in DatabaseHelper.onCreate; a new table belongs in
	 * both lists.
	 */
	public static final String[] TABLE_NAMES = { Booth.BoothMetaData.TABLE_NAME, BoothLocations.BoothLocationMetaData.TABLE_NAME,
			Annotation.AnnotationMetaData.TABLE_NAME, ContactDetail.ContactDetailMetaData.TABLE_NAME, Document.DocumentMetaData.TABLE_NAME,
			Edge.EdgeMetaData.TABLE_NAME, Event.EventsMetaData.TABLE_NAME, EventNews.EventNewsMetaData.TABLE_NAME,
			Location.LocationMetaData.TABLE_NAME, Moderator.ModeratorMetaData.TABLE_NAME, MoreTab.MoreTabMetaData.TABLE_NAME,
			Nodes.NodesMetaData.TABLE_NAME, Person.PersonMetaData.TABLE_NAME, Product.ProductsMetaData.TABLE_NAME,
			ProductCategories.ProductCategoriesMetaData.TABLE_NAME, Session.SessionMetaData.TABLE_NAME,
			SocialNetwork.SocialNetworkMetaData.TABLE_NAME, Version.VersionMetaData.TABLE_NAME, Track.TrackMetaData.TABLE_NAME,
			MapAnnotation.MapAnnotationMetaData.TABLE_NAME };

	private File file;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;
	/**
	 * Calls between beginCall and endCall; action 3 waits for this to reach 0.
	 */
	private int calls;
	/**
	 * True from action 3 to action 4, and beginCall blocks while it is set; both fields are
	 * guarded by this object's monitor.
	 */
	private boolean swapping;

	@Override
	public boolean onCreate() {
		// The provider starts before the Application: the preferences must exist before any
		// MetaData class builds its CONTENT_URI.
		ConfgeniousPreferences.getInstance(getContext());
		file = new File("/data/data/" + getContext().getPackageName() + "/databases/" + DATABASE_NAME);
		return true;
	}

	/**
	 * Opens the database lazily, and again when its file has been deleted under it.
	 */
	private synchronized SQLiteDatabase getDatabase() {
		// An open handle whose file has been deleted is closed so that the file present now is
		// opened below.
		if (db != null && !file.exists()) {
			closeDatabase();
		}
		if (db == null) {
			file.getParentFile().mkdirs();
			helper = new DatabaseHelper(getContext(), file.getPath());
			// Opening a missing or version-0 file runs DatabaseHelper.onCreate.
			db = helper.getWritableDatabase();
		}
		return db;
	}

	/** Waits while the file is swapped, then counts the call as one that uses the database until endCall. */
	private synchronized SQLiteDatabase beginCall() {
		// A loop, not an if: notifyAll also wakes waiters when calls drop, so swapping must be
		// checked again after each wake.
		while (swapping) {
			waitForChange();
		}
		// Counted before the monitor is released, so an action 3 that takes it next waits for this
		// call to end.
		calls++;
		return getDatabase();
	}

	private synchronized void endCall() {
		calls--;
		// Wakes action 3 waiting for calls to reach 0, and any other waiter, which rechecks its
		// own condition.
		notifyAll();
	}

	private synchronized void waitForChange() {
		try {
			// wait releases the monitor fully even though the caller already holds it, so endCall
			// and action 4 can get in.
			wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			// An interrupted waiter keeps its interrupt flag and fails instead of using the
			// database during a swap.
			throw new IllegalStateException(e);
		}
	}

	private synchronized void closeDatabase() {
		if (helper != null) {
			helper.close();
		}
		helper = null;
		db = null;
	}

	private void notifyChange(Uri uri) {
		// While a transaction is open, e.g. between actions 1 and 0, per-row notifications are
		// skipped; action 0 sends one for all.
		if (!getDatabase().inTransaction()) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c;
		SQLiteDatabase database = beginCall();
		try {
			if (sortOrder != null && sortOrder.endsWith("raw")) {
				String order = sortOrder.substring(0, sortOrder.length() - 3);
				// E.g. sortOrder "title asc raw" gives order "title asc ", so selection + " order
				// by title asc " runs as SQL; "raw" alone runs the selection unchanged. Projection
				// and the URI's table are ignored on this path.
				c = database.rawQuery(TextUtils.isEmpty(order) ? selection : selection + " order by " + order, selectionArgs);
			} else {
				c = database.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
			}
			// The rows are read now, while no swap can close the database under the cursor.
			c.getCount();
		} finally {
			endCall();
		}
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// E.g. a URI ending in "session" gives "vnd.android.cursor.dir/vnd.meldavo.session".
		return "vnd.android.cursor.dir/vnd.meldavo." + uri.getLastPathSegment();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		SQLiteDatabase database = beginCall();
		try {
			// insert returns -1 on failure, so the returned URI then ends in "/-1".
			id = database.insert(uri.getLastPathSegment(), null, values);
			notifyChange(uri);
		} finally {
			endCall();
		}
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count;
		SQLiteDatabase database = beginCall();
		try {
			count = database.update(uri.getLastPathSegment(), values, selection, selectionArgs);
			notifyChange(uri);
		} finally {
			endCall();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		SQLiteDatabase database = beginCall();
		try {
			count = database.delete(uri.getLastPathSegment(), selection, selectionArgs);
			notifyChange(uri);
		} finally {
			endCall();
		}
		return count;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		if (values.length != 1 || !values[0].containsKey("action")) {
			// Other batches get the standard per-row insert.
			return super.bulkInsert(uri, values);
		}
		// Actions other than 0, 1, 3 and 4 do nothing but still return 1.
		switch (values[0].getAsInteger("action")) {
		case 1:
			SQLiteDatabase database = beginCall();
			try {
				// The transaction stays open after endCall; SQLiteDatabase binds it to this
				// thread.
				database.beginTransaction();
			} finally {
				endCall();
			}
			break;
		case 0:
			database = beginCall();
			try {
				// Action 0 without an open transaction only notifies.
				if (database.inTransaction()) {
					database.setTransactionSuccessful();
					database.endTransaction();
				}
				notifyChange(ConfgeniousPreferences.getInstance(null).CONTENT_URI);
			} finally {
				endCall();
			}
			break;
		case 3:
			synchronized (this) {
				// Set first so new calls queue in beginCall while running ones finish.
				swapping = true;
				while (calls > 0) {
					waitForChange();
				}
				// From here to action 4 the handle is null and no call can reopen it.
				closeDatabase();
			}
			break;
		case 4:
			synchronized (this) {
				// Closes again in case action 4 comes without 3, so the next call opens the new
				// file.
				closeDatabase();
				swapping = false;
				notifyAll();
			}
			// Outside the monitor; notifyChange opens the new file through getDatabase before
			// notifying.
			notifyChange(ConfgeniousPreferences.getInstance(null).CONTENT_URI);
			break;
		}
		return 1;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context, String path) {
			// Fixed version 1: a new or version-0 file gets onCreate, a version-1 file neither
			// callback.
			super(context, path, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A copied database may already hold the tables while its version is still 0.
			for (String query : new String[] { Booth.BoothMetaData.CREATE_TABLE_QUERY, BoothLocations.BoothLocationMetaData.CREATE_TABLE_QUERY,
					Annotation.AnnotationMetaData.CREATE_TABLE_QUERY, ContactDetail.ContactDetailMetaData.CREATE_TABLE_QUERY,
					Document.DocumentMetaData.CREATE_TABLE_QUERY, Edge.EdgeMetaData.CREATE_TABLE_QUERY, Event.EventsMetaData.CREATE_TABLE_QUERY,
					EventNews.EventNewsMetaData.CREATE_TABLE_QUERY, Location.LocationMetaData.CREATE_TABLE_QUERY,
					Moderator.ModeratorMetaData.CREATE_TABLE_QUERY, MoreTab.MoreTabMetaData.CREATE_TABLE_QUERY, Nodes.NodesMetaData.CREATE_TABLE_QUERY,
					Person.PersonMetaData.CREATE_TABLE_QUERY, Product.ProductsMetaData.CREATE_TABLE_QUERY,
					ProductCategories.ProductCategoriesMetaData.CREATE_TABLE_QUERY, Session.SessionMetaData.CREATE_TABLE_QUERY,
					SocialNetwork.SocialNetworkMetaData.CREATE_TABLE_QUERY, Version.VersionMetaData.CREATE_TABLE_QUERY,
					Track.TrackMetaData.CREATE_TABLE_QUERY, MapAnnotation.MapAnnotationMetaData.CREATE_TABLE_QUERY }) {
				// Case-insensitive, first match only: "CREATE TABLE session (...)" becomes "create
				// table if not exists session (...)".
				db.execSQL(query.replaceFirst("(?i)create table ", "create table if not exists "));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

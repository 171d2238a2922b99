/*
 * Swaps the app's SQLite database for a newly downloaded copy while carrying the user's own data
 * over into it. promptOrUpdateDB either broadcasts "update_available" when the application reports
 * itself visible, or calls updateDb at once. updateDb acts only when a downloaded file exists. It
 * brackets the swap with two bulkInsert calls on the events URI, merges old rows through
 * copyUserValues, moves the new file over the old path and promotes the stored digest. The merge
 * must run before the old file is deleted, since it reads from that file.
 */
package com.meldavo.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.database.Event;
import com.meldavo.provider.ConfgeniousContentProvider;

import java.io.File;
import java.util.Vector;

import org.apache.commons.io.FileUtils;

public class DatabaseUtils {
    /**
     * The context's application context must be the application class cast here. While the app is
     * in the foreground, nothing on disk is changed by this call.
     */
    public static void promptOrUpdateDB(Context context) {
        // Check if the application is in foreground
        boolean isVisible = ((ConfGeniusApplication) context.getApplicationContext())
                .isApplicationVisible();

        if (isVisible) {
            // If is in foreground send broadcast to ask to update
            Intent intent = new Intent("update_available");
            context.sendBroadcast(intent);
        } else {
            updateDb(context);
        }
    }

    /**
     * Returns true also when no downloaded file exists, so true alone doesn't mean a new database
     * was installed. False comes only from an exception during the swap, after which the
     * downloaded file is deleted.
     */
    public static boolean updateDb(Context context) {
        boolean success = true;
        // old database
        File databaseStorage = new File("/data/data/" + context.getPackageName()
                + "/databases/" + ConfgeniousContentProvider.DATABASE_NAME);

        // new database
        File databaseTempStorage = new File(context.getDir("temp", Context.MODE_PRIVATE), "downloaded.db");
        if (databaseTempStorage.exists()) {
            try {
                // The same ContentValues object is reused for the closing signal; the second put
                // on "action" overwrites the first value rather than adding another entry.
                ContentValues values = new ContentValues();
                // Start updating process
                values.put("action", 3);
                context.getContentResolver().bulkInsert(Event.EventsMetaData.CONTENT_URI,
                        new ContentValues[]{values}
                );

                // With no old file there is nothing to merge, and the downloaded database is used
                // as it is.
                if (databaseStorage.exists()) {
                    copyUserValues(databaseStorage, databaseTempStorage);
                }

                // delete old database
                databaseStorage.delete();
                // moveFile throws when the destination already exists, which is why the old file
                // is deleted on the line before.
                FileUtils.moveFile(databaseTempStorage, databaseStorage);

                SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(context);
                SharedPreferences.Editor edit = prefs.edit();
                // The digest is promoted only after the file is in place; a missing temporary
                // digest is stored as an empty string.
                edit.putString(
                        "dbDigestFinal",
                        prefs.getString("dbDigestTemporary", "")
                );
                edit.commit();

                // End updating process
                values.put("action", 4);
                context.getContentResolver().bulkInsert(Event.EventsMetaData.CONTENT_URI,
                        new ContentValues[]{values}
                );
            } catch (Exception e) {
                // The closing signal is sent here as well, so every start signal is followed by an
                // end signal.
                e.printStackTrace();
                success = false;
                databaseTempStorage.delete();
                ContentValues values = new ContentValues();
                // End updating process
                values.put("action", 4);
                context.getContentResolver().bulkInsert(Event.EventsMetaData.CONTENT_URI,
                        new ContentValues[]{values}
                );
            }
        }
        return success;
    }

    /**
     * Reads the old file read-only and writes into the new one; both must exist and open, or
     * openDatabase throws before anything is copied.
     */
    public static void copyUserValues(File from, File to) {
        SQLiteDatabase fromDatabase = SQLiteDatabase.openDatabase(from.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase toDatabase = SQLiteDatabase.openDatabase(to.getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        Vector<String> tablesVec = new Vector<String>();
        tablesVec.add("sessions");
        tablesVec.add("Products");
        tablesVec.add("documents");
        tablesVec.add("booths");

        for (String tableName : tablesVec) {
            // Only marked rows are copied, matched by uuid. A uuid absent from the new file
            // matches no row and its mark is dropped, since update never inserts.
            String qRead = "my_plan=1";
            Cursor c = fromDatabase.query(tableName, new String[] {
                    "_id",
                    "uuid",
                    "timestamp",
                    "external_id"
            }, qRead, null, null, null, null);
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("my_plan", 1);
                values.put("timestamp", c.getString(2));
                values.put("external_id", c.getString(3));
                toDatabase.update(tableName, values, "uuid=?",
                        new String[]{String.valueOf(c.getString(1))});
            }
            c.close();
        }
        // event_news is copied whole, with every column read as a string. _id is removed so the
        // new file assigns its own ids, and CONFLICT_REPLACE lets a row replace one it collides
        // with on a unique constraint.
        Cursor c = fromDatabase.query("event_news", null, null,
                null, null, null, null);
        String[] columns = c.getColumnNames();
        ContentValues values = new ContentValues();
        while (c.moveToNext()) {
            for (String columnName : columns) {
                values.put(columnName, c.getString(c.getColumnIndex(columnName)));
            }
            values.remove("_id");
            toDatabase.insertWithOnConflict("event_news", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
        c.close();
        fromDatabase.close();
        toDatabase.close();
    }
}

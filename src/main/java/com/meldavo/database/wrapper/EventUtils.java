/*
 * Reads space-separated uuid lists from one event's values and turns each into an escaped "uuid in
 * (...)" selection for content-resolver updates on documents, sessions, booths and people. The
 * public steps share only the eventValues map and a Context, and updateValues runs all four in a
 * fixed order. Recommendation and moderator flags are first reset to 0 on every row and then set
 * to 1 for the listed rows. Booth numbers are filled in only for booths that have none, taking the
 * value from booth-location rows whose booth column matches the booth uuid.
 */
package com.meldavo.database.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.meldavo.database.Booth;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.Document;
import com.meldavo.database.Person;
import com.meldavo.database.Session;

public class EventUtils {
    /**
     * Values of the event row; every uuid list read here must separate its entries with single
     * spaces.
     */
    public final ContentValues eventValues;

    public EventUtils(ContentValues eventValues) {
        this.eventValues = eventValues;
    }

    /**
     * update visibility of documents in event
     */
    public void updateDocuments(Context context) {
        final StringBuilder sb = new StringBuilder();
        final String documentOverview = eventValues.getAsString("document_overview");
        // A null or blank overview skips the update, so document visibility stays as it was.
        if (documentOverview != null && documentOverview.trim().length() > 0) {
            // An overview of "a b" gives the selection uuid in ('a','b'); documents not listed
            // keep their current display filter value.
            final String[] documentIds = documentOverview.split(" ");
            sb.append("uuid in (");
            for (String documentId : documentIds) {
                sb.append(DatabaseUtils.sqlEscapeString(documentId)).append(",");
            }
            // Removes the comma after the last escaped uuid so the list is valid SQL.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            ContentValues cv = new ContentValues();
            cv.put(Document.DISPLAY_FILTER, 1);
            context.getContentResolver().update(Document.DocumentMetaData.CONTENT_URI, cv, sb.toString(), null);
        }
    }

    /**
     * Sets recommended to 1 exactly for the session, booth and document uuids listed in
     * session_tips, booth_tips and document_tips, and to 0 for every other row.
     */
    public void setRecommendations(Context context) {
        // The reset must run before the per-list updates below; otherwise rows dropped from a tips
        // list would stay recommended.
        ContentValues cv = new ContentValues();
        cv.put("recommended", 0);
        //set all recommended sessions/booths/documents =0
        context.getContentResolver().update(Session.SessionMetaData.CONTENT_URI, cv, null, null);
        context.getContentResolver().update(Booth.BoothMetaData.CONTENT_URI, cv, null, null);
        context.getContentResolver().update(Document.DocumentMetaData.CONTENT_URI, cv, null, null);

        ContentValues cvRecommend = new ContentValues();
        cvRecommend.put("recommended", 1);
        final String sessionTips = eventValues.getAsString("session_tips");
        StringBuilder sb = new StringBuilder("uuid in (");
        // An empty or missing tips list leaves every session at 0, and the unused builder is
        // discarded.
        if (!TextUtils.isEmpty(sessionTips)) {
            final String[] sessionTipsArray = sessionTips.split(" ");
            //build query
            for (String uuid : sessionTipsArray) {
                sb.append(DatabaseUtils.sqlEscapeString(uuid)).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            context.getContentResolver().update(Session.SessionMetaData.CONTENT_URI, cvRecommend, sb.toString(), null);
        }

        final String boothTips = eventValues.getAsString("booth_tips");
        // A new builder is needed because the previous one still holds the session list.
        sb = new StringBuilder("uuid in (");
        if (!TextUtils.isEmpty(boothTips)) {
            final String[] boothTipsArray = boothTips.split(" ");
            //build query
            for (String uuid : boothTipsArray) {
                sb.append(DatabaseUtils.sqlEscapeString(uuid)).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            context.getContentResolver().update(Booth.BoothMetaData.CONTENT_URI, cvRecommend, sb.toString(), null);
        }

        final String documentTips = eventValues.getAsString("document_tips");
        sb = new StringBuilder("uuid in (");
        if (!TextUtils.isEmpty(documentTips)) {
            final String[] documentTipsArray = documentTips.split(" ");
            //build query
            for (String uuid : documentTipsArray) {
                sb.append(DatabaseUtils.sqlEscapeString(uuid)).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            context.getContentResolver().update(Document.DocumentMetaData.CONTENT_URI, cvRecommend, sb.toString(), null);
        }
    }

    /**
     * Marks as moderator each person whose uuid occurs inside any session's moderators text, and
     * clears the flag for everyone else.
     */
    public void setModerators(Context context) {
        ContentValues cv = new ContentValues();
        cv.put("isModerator", 0);
        context.getContentResolver().update(Person.PersonMetaData.CONTENT_URI, cv, null, null);
        // The LIKE pattern matches a uuid anywhere in the moderators string, and the group by
        // keeps one row per person even when several sessions name them.
        final String personSessionQuery = "select people.uuid from people join sessions s on s.moderators like '%' || people.uuid || '%' group by people.uuid";
        // The full SQL goes in the selection argument, with null projection and "raw" as the
        // sort-order argument.
        final Cursor c = context.getContentResolver().query(Session.SessionMetaData.CONTENT_URI, null, personSessionQuery, null, "raw");
        int uuidColumn = -1;
        //get uuid
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            // The column index is looked up on the first row and reused for the rest.
            if (uuidColumn < 0) {
                uuidColumn = c.getColumnIndex("uuid");
            }
            sb.append(DatabaseUtils.sqlEscapeString(c.getString(uuidColumn))).append(",");
        }
        c.close();
        // An empty builder means no session names a moderator, so every person keeps the value 0
        // set above.
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.deleteCharAt(sb.length() - 1);
            cv = new ContentValues();
            cv.put("isModerator", 1);
            context.getContentResolver().update(Person.PersonMetaData.CONTENT_URI, cv, "uuid in (" + sb.toString() + ")", null);
        }
    }

    /**
     * Updates documents, recommendations, moderators and booth numbers.
     *
     * @param context the context.
     */
    public void updateValues(Context context) {
        // Runs the four steps in sequence, each through its own resolver calls.
        updateDocuments(context);
        setRecommendations(context);
        setModerators(context);
        updateBoothNumbers(context);
    }

    /**
     * Update the booth numbers.
     */
    private void updateBoothNumbers(Context context) {
        // Selects the uuids of booths whose booth_number is still null.
        Cursor cursor = context.getContentResolver().query(
                Booth.BoothMetaData.CONTENT_URI,
                new String[]{
                        "_id",
                        "uuid"
                },
                "booth_number is null",
                null,
                null);
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            sb.append(DatabaseUtils.sqlEscapeString(cursor.getString(1))).append(",");
        }
        cursor.close();
        // Turns "'a','b'," into booth in ('a','b'); with no rows the builder stays empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            sb.insert(0, "booth in (").append(")");
        }
        // Without booths that lack a number, no location query is made.
        if (sb.length() > 0) {
            cursor = context.getContentResolver().query(
                    BoothLocations.BoothLocationMetaData.CONTENT_URI,
                    new String[]{
                            "_id",
                            "booth",
                            "booth_number",
                    },
                    sb.toString(),
                    null,
                    null);
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                cv.put("booth_number", cursor.getString(2));
                // Each location row overwrites the matching booth's number, so when a booth has
                // several location rows the last one the cursor returns is kept.
                context.getContentResolver().update(
                        Booth.BoothMetaData.CONTENT_URI,
                        cv,
                        "uuid=" + DatabaseUtils.sqlEscapeString(cursor.getString(1)),
                        null);
            }
            cursor.close();
        }
    }
}

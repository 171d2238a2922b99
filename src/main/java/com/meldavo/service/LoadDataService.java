/*
 * Rebuilds the app's data on a background thread as soon as the service is created, then stops
 * itself. The thread first saves the uuids of items marked in my_plan into shared preferences,
 * deletes the database file and copies a fresh one from the assets. If that copy fails, it falls
 * back to parsing XML from the classpath, then from a file on the SD card, then from the server
 * after a login request. It then optionally unpacks bundled documents and images, records that
 * data is loaded and selects the first event. Finally it puts the saved marks back with restoreDb.
 */
package com.meldavo.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Xml;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfGeniusUrls;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.database.Booth;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.Document;
import com.meldavo.database.Event;
import com.meldavo.database.Session;
import com.meldavo.provider.ConfgeniousContentProvider;
import com.meldavo.xml.EventsDataXmlParser;
import com.meldavo.xml.LoginContentHandler;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.FileEntity;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class LoadDataService extends Service {
    /**
     * Package name taken from the preferences object; every /data/data path in this class and in
     * DatabaseHelper is built from it.
     */
    public String PACKAGE;

    public LoadDataService() {
        PACKAGE = ConfgeniousPreferences.getInstance(this).PKG;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so no client can bind; the service is driven only by being started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so starting a service that is already running
        // doesn't begin a second parse.
        startParsing();
    }

    /**
     * Backs up user customized items from database for further restore
     *
     * @param db
     * @param tableName
     * @param myplanColumnName
     */
    private void backupMyPlan(SQLiteDatabase db, String tableName, String myplanColumnName) {
        // Builds a comma-separated list of quoted uuids, for example 'a1','O''x' for uuids a1 and
        // O'x. It is stored under tableName + "MyPlan", such as "sessionsMyPlan", and restoreDb
        // later places it inside an SQL in (...) clause.
        Cursor cursor = db.query(tableName, new String[] {
                "_id",
                "uuid"
        }, myplanColumnName + "=1", null, null, null, null);
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            // Quotes are doubled so the list stays a valid SQL literal list
            sb.append("'").append(String.valueOf(cursor.getString(1)).replace("'", "''"))
                    .append("'").append(",");
        }
        cursor.close();
        // With no marked rows the key is left as it was rather than cleared.
        if (sb.length() > 0) {
            // Drops the trailing comma left by the last append.
            sb.deleteCharAt(sb.length() - 1);
            SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(this);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(tableName + "MyPlan", sb.toString());
            edit.commit();
        }
    }

    /**
     * Applies backup mechanism if needed
     *
     * @param table
     */
    private void backupMyPlanWithTableAsDB(String table) {
        // Used when the single database file is absent: each table may then sit in its own file of
        // the same name, with the marker column myPlan instead of my_plan. The key written is
        // still tableName + "MyPlan", so restoreDb finds it either way.
        File files = new File("/data/data/" + PACKAGE + "/databases/"
                + table);
        if (files.exists()) {
            // DatabaseHelper creates no tables in its callbacks, so this only opens whatever file
            // is already there.
            SQLiteOpenHelper helper = new DatabaseHelper(LoadDataService.this, table);
            SQLiteDatabase oldDatabase = helper.getReadableDatabase();
            backupMyPlan(oldDatabase, table, "myPlan");
            oldDatabase.close();
            helper.close();
        }
    }

    /**
     * Initialises backup mechanism
     */
    private void backupMyPlan() {
        File files = new File("/data/data/" + PACKAGE + "/databases/"
                + ConfgeniousContentProvider.DATABASE_NAME);
        // Only sessions, booths and documents are saved, the same three tables restoreDb restores.
        if (files.exists()) {
            SQLiteOpenHelper helper = new DatabaseHelper(LoadDataService.this,
                    ConfgeniousContentProvider.DATABASE_NAME);
            SQLiteDatabase oldDatabase = helper.getReadableDatabase();

            backupMyPlan(oldDatabase, "sessions", "my_plan");
            backupMyPlan(oldDatabase, "booths", "my_plan");
            backupMyPlan(oldDatabase, "documents", "my_plan");
            oldDatabase.close();
            helper.close();
        } else {
            // Fall back to separate database files named like the tables
            backupMyPlanWithTableAsDB("sessions");
            backupMyPlanWithTableAsDB("booths");
            backupMyPlanWithTableAsDB("documents");
        }

    }

    /**
     * Makes parsing of assets/data and loads them into app database - data.xml
     */
    private void startParsing() {
        // The work runs on a new thread; it includes network calls, which Android refuses on the
        // main thread.
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    System.out.println("Begining Parsing");
                    // backup current data
                    try {
                        // The backup must happen before the database file is deleted below,
                        // because it reads from that file. Its failure is printed and the load
                        // goes on.
                        backupMyPlan();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        final String databaseName = ConfgeniousContentProvider.DATABASE_NAME;
                        File files = new File(
                                "/data/data/" + PACKAGE + "/databases/" + databaseName);
                        if (files.exists()) {
                            /**
                             * Deleting database since we copy new one and
                             * we need to delete old one before
                             */
                            files.delete();
                        }
                        File filesDir = new File("/data/data/" + PACKAGE + "/databases/");
                        if (!filesDir.exists()) {
                            filesDir.mkdirs();
                        }
                        Log.d("LoadDataService Copying Table", databaseName);
                        // The asset is the database name with ".mp3" appended, copied byte for
                        // byte to the path just cleared. A missing asset makes open throw, which
                        // sends control into the fallback chain of the catch block.
                        IOUtils.copy(getAssets().open(databaseName + ".mp3"),
                                new FileOutputStream(new File("/data/data/" + PACKAGE
                                        + "/databases/" + databaseName)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Each per-table file named in TABLE_NAMES is deleted on its own, so a
                        // failure on one doesn't stop the others.
                        for (String tableName : ConfgeniousContentProvider.TABLE_NAMES) {
                            try {
                                File file = new File("/data/data/" + PACKAGE + "/databases/"
                                        + tableName);
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                        try {
                            // First fallback: data.xml at the classpath root, parsed by
                            // EventsDataXmlParser with this service as context.
                            Xml.parse(new InputStreamReader(getClass().getResourceAsStream(
                                            "/data.xml")),
                                    new EventsDataXmlParser(LoadDataService.this)
                            );
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            File sdRoot = new File("/sdcard/data");
                            try {
                                // Second fallback: the first entry listed in /sdcard/data.
                                // listFiles gives no fixed order, and it returns null for a
                                // missing directory, which throws here and moves on to the server.
                                Xml.parse(
                                        new FileReader(sdRoot.listFiles()[0]),
                                        new EventsDataXmlParser(LoadDataService.this)
                                );
                            } catch (Exception eee) {
                                eee.printStackTrace();
                                /*
                                 * If cannot find local data then get
                                 * data from confgenius webresources
                                 */
                                // Authenticate first
                                authenticateServer();

                                // The login result isn't checked; the events request is sent
                                // either way, with whatever key addAuthorizationKey reads from the
                                // application.
                                HttpRequestBase httpRequest = new HttpGet(
                                        ConfGeniusUrls.getInstance(LoadDataService.this).EVENTS);

                                // First just get what event data
                                // exists
                                addRequiredParams(httpRequest);
                                addAuthorizationKey(httpRequest);

                                HttpClient httpclient = HttpsNetworkManager
                                        .getDefaultHttpClient();
                                HttpResponse response = httpclient.execute(httpRequest);
                                // Only 200 and 201 responses are parsed; any other status parses
                                // nothing and execution carries on to the directory copy below.
                                switch (response.getStatusLine().getStatusCode()) {

                                    case HttpStatus.SC_OK:
                                    case HttpStatus.SC_CREATED:

                                        Xml.parse(
                                                new InputStreamReader(
                                                        response.getEntity().getContent()
                                                ),
                                                new EventsDataXmlParser(
                                                        LoadDataService.this)
                                        );
                                        break;

                                    default:
                                }
                            }
                        }

                        // Reached only after the asset copy failed. The whole databases directory,
                        // including files the parser just wrote, is copied to a new /sdcard folder
                        // whose name carries the current date and time.
                        File originalDataBase = new File("/data/data/" + PACKAGE
                                + "/databases/");
                        FileUtils.copyDirectory(originalDataBase, new File("/sdcard/database"
                                + DateFormat.format("yyyyMMdd-kkmm",
                                System.currentTimeMillis())));
                    }
                    // Archives are unpacked only when AUTO_LOAD_IMAGES is on. Documents come from
                    // /documents.zip if present; otherwise, when DOWNLOAD_DOCUMENTS allows,
                    // DownloadAssetsService fetches them into the same storage directory. Images
                    // come only from /images.zip.
                    if (ConfgeniousPreferences.getInstance(LoadDataService.this).AUTO_LOAD_IMAGES) {
                        InputStream inputStream = getClass().getResourceAsStream("/documents.zip");
                        if (inputStream != null) {
                            loadDocuments(inputStream, new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + getPackageName()));
                        } else if (ConfgeniousPreferences.getInstance(LoadDataService.this).DOWNLOAD_DOCUMENTS) {
                            startService(new Intent(LoadDataService.this, DownloadAssetsService.class));
                        }
                        inputStream = getClass().getResourceAsStream("/images.zip");
                        if (inputStream != null) {
                            loadDocuments(inputStream, getDir("images", MODE_PRIVATE));
                        }
                    }
                    System.out.println("finished parsing");

                    SharedPreferences preferences = ConfgeniousPreferences
                            .getSharedPreferences(LoadDataService.this);
                    SharedPreferences.Editor edit = preferences.edit();
                    // These flags are written only when every step above finished without an
                    // exception; a failure leaves them at their previous values.
                    edit.putBoolean("dataLoaded", true);
                    edit.putInt("appVersion",
                            ConfgeniousPreferences.currentVersionCode(LoadDataService.this));
                    edit.commit();
                    // Set loaded event as default
                    ContentValues event = CommonHolder.getFirstRowValues(
                            LoadDataService.this, Event.EventsMetaData.CONTENT_URI, null);
                    // The first row of the events table becomes the selected event. With no event
                    // row, nothing is selected and no forced day is stored.
                    if (event != null) {
                        ConfGeniusApplication application = (ConfGeniusApplication) getApplication();
                        application.setSelectedEvent(event);

                        // Setting first day of event to be opened after first launch
                        if (ConfgeniousPreferences.getInstance(LoadDataService.this).ENABLE_FORCED_DATE_FOR_FIRST_LAUNCH) {
                            SharedPreferences.Editor eedit = preferences.edit();
                            eedit.putString("selectedDay",
                                    ConfgeniousPreferences.getInstance(LoadDataService.this).FORCED_SELECTED_DATE);
                            eedit.commit();
                        }
                    }
                    // The service stops itself only on this success path; restoreDb below runs on
                    // both paths.
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Keep a copy of the database directory on the SD card
                    File originalDataBase = new File("/data/data/" + PACKAGE + "/databases/");
                    try {
                        FileUtils.copyDirectory(originalDataBase, new File("/sdcard/database"
                                + DateFormat.format("yyyyMMdd-kkmm", System.currentTimeMillis())));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // Outside the try, so saved marks are put back whether loading succeeded or not;
                // an exception here ends the thread uncaught.
                restoreDb();

            }
        };
        th.start();
    }

    /**
     * Restore user added items in databases
     */
    private void restoreDb() {
        // Each saved list goes into an in (...) clause unchanged, so 'a1','b2' gives uuid in
        // ('a1','b2'). A key is removed only after its update returns, and the single commit at
        // the end applies all removals together.
        SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(this);
        String uuids = prefs.getString("sessionsMyPlan", null);
        SharedPreferences.Editor edit = prefs.edit();
        if (uuids != null) {
            ContentValues cv = new ContentValues();
            cv.put("my_plan", 1);
            getContentResolver().update(Session.SessionMetaData.CONTENT_URI, cv,
                    "uuid in (" + uuids + ")", null);
            edit.remove("sessionsMyPlan");
        }
        // Same pattern for booths and then documents, each through its own provider URI.
        uuids = prefs.getString("boothsMyPlan", null);
        if (uuids != null) {
            ContentValues cv = new ContentValues();
            cv.put("my_plan", 1);
            getContentResolver().update(Booth.BoothMetaData.CONTENT_URI, cv,
                    "uuid in (" + uuids + ")", null);
            edit.remove("boothsMyPlan");
        }
        uuids = prefs.getString("documentsMyPlan", null);
        if (uuids != null) {
            ContentValues cv = new ContentValues();
            cv.put("my_plan", 1);
            getContentResolver().update(Document.DocumentMetaData.CONTENT_URI, cv,
                    "uuid in (" + uuids + ")", null);
            edit.remove("documentsMyPlan");
        }
        edit.commit();

    }

    /**
     * Extracts the zip stream into the given directory
     *
     * @throws IOException
     */
    private void loadDocuments(InputStream is, File store) throws IOException {
        // storage Directory
        store.mkdir();

        // The stream is first written to temp.zip inside store because ZipFile reads from a file,
        // not a stream. A leftover temp.zip from an earlier run is removed first.
        File tempZipCopy = new File(store, "temp.zip");
        if (tempZipCopy.exists()) {
            tempZipCopy.delete();
        }
        DataOutputStream outStream = new DataOutputStream(new FileOutputStream(tempZipCopy));

        byte[] b = new byte[1024];
        for (int i = 0; (i = is.read(b)) != -1; ) {
            outStream.write(b, 0, i);
        }
        outStream.flush();
        outStream.close();
        // The caller's stream is closed here, so it can't be reused afterwards.
        is.close();

        ZipFile zipFile = new ZipFile(tempZipCopy);
        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = entries.nextElement();

            File destination = new File(store, entry.getName());
            // Entries whose canonical path falls outside store, such as "../x", are skipped. The
            // separator is appended so a sibling directory sharing the prefix doesn't pass.
            String storePath = store.getCanonicalPath();
            if (!storePath.endsWith(File.separator)) {
                storePath += File.separator;
            }
            if (!destination.getCanonicalPath().startsWith(storePath)) {
                continue;
            }
            if (entry.isDirectory()) {
                destination.mkdirs();
                continue;
            }
            // Parent directories are made here because a file entry can come before, or without,
            // an entry for its directory.
            destination.getParentFile().mkdirs();

            InputStream eis = zipFile.getInputStream(entry);

            // Write the file to the disk
            outStream = new DataOutputStream(new FileOutputStream(destination));
            for (int i = 0; (i = eis.read(b)) != -1; ) {
                outStream.write(b, 0, i);
            }
            outStream.flush();
            outStream.close();
            eis.close();
        }
        zipFile.close();

        // temp.zip lies inside store next to the extracted files until it is deleted here.
        tempZipCopy = new File(store, "temp.zip");
        tempZipCopy.delete();
    }

    /**
     * Method tries to get authorization result
     */
    private boolean authenticateServer() throws IllegalStateException, IOException, SAXException {
        // Posts a login body to the LOGIN URL. The body is written to a temp file in the private
        // "temp" directory and sent as a FileEntity typed text/xml. On 200 or 201 the reply is
        // parsed by LoginContentHandler with a Handler on the main looper and true is returned;
        // any other status returns false.
        HttpPost httpRequest = new HttpPost(ConfGeniusUrls.getInstance(this).LOGIN);
        addRequiredParams(httpRequest);

        HttpClient httpclient = HttpsNetworkManager.getDefaultHttpClient();

        // createTempFile puts a random part between "temp" and the suffix "xml"; the suffix has no
        // dot, so names end in "xml" without one.
        File file = File.createTempFile("temp", "xml", getDir("temp", Context.MODE_PRIVATE));
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
        writeXml(writer);
        writer.close();
        FileEntity entity = new FileEntity(file, (String) null);
        entity.setContentType("text/xml");
        httpRequest.setEntity(entity);

        HttpResponse response = httpclient.execute(httpRequest);
        switch (response.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
                Xml.parse(new InputStreamReader(response.getEntity().getContent()),
                        new LoginContentHandler(this,
                                new Handler(this.getMainLooper())));
                return true;

            default:
                return false;
        }
    }

    /**
     * Method fills outputstream with authorization data
     *
     * @param outputStream
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    private void writeXml(BufferedWriter outputStream) throws IllegalArgumentException,
            IllegalStateException, IOException {
        // Produces a request element holding username and password. A missing or empty "emailAdd"
        // preference becomes "anonymous", and the password element is always left without content.
        // startDocument is never called, so no XML declaration is written.
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(outputStream);

        /* < request */
        xml.startTag("", "request");

        /* < username */
        xml.startTag("", "username");
        SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(this);
        String email = prefs.getString("emailAdd", "anonymous");
        if (email.equals("")) {
            email = "anonymous";
        }
        xml.text(email);
        /* end username }> */
        xml.endTag("", "username");

        /* < password */
        xml.startTag("", "password");
        xml.endTag("", "password");

        /* end request }> */
        xml.endTag("", "request");

        // endDocument flushes the serializer into the writer; the caller still closes the writer.
        xml.endDocument();
    }

    /**
     * Adds generic parameters to find corresponding content for server See
     * ConfgeniousPreferences class
     *
     * @param httpConn
     */
    public void addRequiredParams(HttpRequestBase httpConn) {
        // Client, Organizer and ClientVersion come from preferences; Device, Language, DeviceID
        // and Content-Type are fixed values.
        httpConn.setHeader("Client", ConfgeniousPreferences.getInstance(this).VALUE_CLIENT);
        httpConn.setHeader("Organizer",
                ConfgeniousPreferences.getInstance(this).VALUE_ORGANIZER);
        httpConn.setHeader("ClientVersion",
                ConfgeniousPreferences.getInstance(this).VALUE_CLIENT_VERSION);
        httpConn.setHeader("Device", "android");
        httpConn.setHeader("Language", "DE");
        httpConn.setHeader("DeviceID", "0");
        httpConn.setHeader("Content-Type", "application/xml");
    }

    /**
     * Adds to parameter before sending it to the server authorization key
     *
     * @param httpConn
     */
    public void addAuthorizationKey(HttpRequestBase httpConn) {
        // Sends whatever key the application object holds at the moment of the call.
        httpConn.setHeader("Authorization", ((ConfGeniusApplication) getApplication()).getAuthKey());
    }

    /**
     * Opens an existing database file by absolute path; the path uses PACKAGE from the enclosing
     * service, so the helper needs that outer instance.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * @param context
         * @param tableName
         */
        DatabaseHelper(Context context, String tableName) {
            // An absolute path passed as the name makes the helper open the file under
            // /data/data/PACKAGE/databases directly. Version 1, with no schema work in either
            // callback, means an existing file is opened as it is.
            super(context, "/data/data/" + PACKAGE + "/databases/" + tableName, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Switches to a writable handle when the one given is read-only, then caps the file at
            // 20,000,000 bytes through setMaximumSize, which SQLite rounds to whole pages.
            if (db.isReadOnly()) {
                SQLiteDatabase writable = getWritableDatabase();
                writable.setVersion(1);
                db = writable;
            }
            db.setMaximumSize(20000000);
            // Table tableCreated, no need to do anything
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only stores the new version number; no schema change is made.
            db.setVersion(newVersion);
            // No create table method inside that's why all times version = 1
        }
    }
}

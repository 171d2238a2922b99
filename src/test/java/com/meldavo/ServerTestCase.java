package com.meldavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.meldavo.fragment.activity.MainActivity;
import com.meldavo.provider.ConfgeniousContentProvider;
import com.meldavo.service.LoadDataService;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ConferenceServer;

/**
 * The server replacement started on a folder that the test makes, at the port of the app's settings,
 * and the app with its data loaded and MainActivity shown.
 */
public abstract class ServerTestCase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final ContentResolver resolver = app.getContentResolver();
	protected final SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(app);
	protected ConferenceServer server;
	protected MainActivity activity;

	@Before
	public void startServerAndApp() throws Exception {
		// Another run on this machine may hold the port for a while.
		for (int i = 0; server == null; i++) {
			try {
				server = new ConferenceServer(folder.getRoot(), 8765);
			} catch (BindException e) {
				if (i == 180)
					throw e;
				Thread.sleep(1000);
			}
		}
		server.start();
		// The database lies outside Robolectric's per-test folders: each test starts from the shipped data.
		new File("/data/data/" + app.getPackageName() + "/databases/" + ConfgeniousContentProvider.DATABASE_NAME).delete();
		Robolectric.buildService(LoadDataService.class).create();
		waitFor(() -> prefs.getBoolean("dataLoaded", false) && !prefs.contains("sessionsMyPlan"));
		activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		idle();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected File file(String path, String content) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	protected String read(String path) throws Exception {
		File file = new File(folder.getRoot(), path);
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** Runs the last start of this service that the app asked for, as the system would, to its end. */
	protected void runStartedService(Class<? extends Service> type) throws Exception {
		Intent intent = null;
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			if (next.getComponent().getClassName().equals(type.getName()))
				intent = next;
		}
		assertTrue(type.getSimpleName() + " was not started", intent != null);
		Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		idle();
	}

	protected String value(Uri uri, String column, String uuid) {
		Cursor c = resolver.query(uri, new String[] { column }, "uuid=?", new String[] { uuid }, null);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	protected void set(Uri uri, String uuid, String column, Object value) {
		ContentValues cv = new ContentValues();
		cv.put(column, String.valueOf(value));
		resolver.update(uri, cv, "uuid=?", new String[] { uuid });
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condition.getAsBoolean());
	}
}

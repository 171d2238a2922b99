package com.meldavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meldavo.activity.leftmenu.LeftMenuItem;
import com.meldavo.database.EventNews;
import com.meldavo.fragment.activity.MainActivity;
import com.meldavo.service.LoadDataService;
import com.meldavo.utils.ImageService;

import java.io.File;
import java.net.BindException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ConferenceServer;

/**
 * Test plumbing for the screens' tests: loads the shipped data as the first start does, lets
 * bindService reach a real ImageService (Robolectric binds to nothing by itself), starts
 * MainActivity and taps left-menu entries.
 */
public class AppUnderTest {
	public static MainActivity start() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(app);
		if (!prefs.getBoolean("dataLoaded", false)) {
			Robolectric.buildService(LoadDataService.class).create();
			for (int i = 0; i < 600 && !prefs.getBoolean("dataLoaded", false); i++)
				Thread.sleep(100);
			assertTrue(prefs.getBoolean("dataLoaded", false));
		}
		// The database file has a fixed path that outlives a test, and the load keeps the news rows:
		// news of an earlier test are dropped, as a first start has none.
		app.getContentResolver().delete(EventNews.EventNewsMetaData.CONTENT_URI, null, null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImageService.class),
				Robolectric.setupService(ImageService.class).onBind(null));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		idle();
		return activity;
	}

	/**
	 * Starts the server replacement on the folder at configBaseUrl's port. The port may be held for a
	 * while by another test run on this machine, so binding is retried for up to two minutes.
	 */
	public static ConferenceServer serve(File folder) throws Exception {
		for (int i = 0;; i++) {
			try {
				ConferenceServer server = new ConferenceServer(folder, 8765);
				server.start();
				return server;
			} catch (BindException e) {
				if (i == 600)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	/** Taps the left menu's entry that leads to location. */
	public static void tapMenu(MainActivity activity, String location) {
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		for (int i = 0; i < menu.getCount(); i++) {
			Object item = menu.getItemAtPosition(i);
			if (item instanceof LeftMenuItem && location.equals(((LeftMenuItem) item).getLocation())) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu entry for " + location);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row that the left menu shows for location, as its adapter makes it now. */
	public static View menuRow(MainActivity activity, String location) {
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		for (int i = 0; i < menu.getCount(); i++) {
			Object item = menu.getItemAtPosition(i);
			if (item instanceof LeftMenuItem && location.equals(((LeftMenuItem) item).getLocation()))
				return menu.getAdapter().getView(i, null, menu);
		}
		throw new AssertionError("no menu row for " + location);
	}

	/**
	 * Runs the main looper, with its clock, until done says yes (work of background threads arrives
	 * there), for up to 30 s.
	 */
	public static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}
}

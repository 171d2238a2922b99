/*
 * A test calls serve() and file() to set up what the server replacement answers, then start() to
 * bring up MainActivity. It then moves through the app with the menu and list helpers and checks
 * the data through the ContentResolver helpers. The UI helpers all work on shown(), and most end
 * in waitFor, which runs the main looper until the screen that a tap opens has a view. Every UI
 * helper needs start() to have set activity; the database is deleted before each test and the
 * server stopped after it.
 */
package com.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.activity.leftmenu.LeftMenuItem;
import com.meldavo.fragment.activity.MainActivity;
import com.meldavo.provider.ConfgeniousContentProvider;
import com.meldavo.service.LoadDataService;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.ImageService;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ConferenceServer;

/**
 * The one base of the app's tests: a fresh database for each test, the server replacement on a
 * folder that the test makes (at the port of the app's settings), MainActivity started through the
 * first-launch chain, and the waits and look-ups that drive it as a user does.
 */
public abstract class AppTestCase {
	/**
	 * A new folder for each test, removed after it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final ContentResolver resolver = app.getContentResolver();
	protected final SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(app);
	protected ConferenceServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/** The database lies outside Robolectric's per-test folders, at the app's fixed path: no test sees another's data. */
	@Before
	public void deleteDatabase() {
		String db = "/data/data/" + app.getPackageName() + "/databases/" + ConfgeniousContentProvider.DATABASE_NAME;
		new File(db).delete();
		// The journal goes too, so SQLite does not apply a leftover journal to the new database.
		new File(db + "-journal").delete();
	}

	@After
	public void stopServer() {
		// Null when the test never called serve.
		if (server != null)
			server.stop();
	}

	/** Starts the server replacement on the test's folder; another run on this machine may hold the port for a while. */
	protected void serve() throws Exception {
		for (int i = 0; server == null; i++) {
			try {
				server = new ConferenceServer(folder.getRoot(), 8765);
			} catch (BindException e) {
				// Up to 181 tries, one second apart, about three minutes in all, before the
				// BindException reaches the test.
				if (i == 180)
					throw e;
				Thread.sleep(1000);
			}
		}
		server.start();
	}

	/**
	 * Starts MainActivity; on a fresh install passes the first-launch chain (right password, e-mail
	 * prompt skipped, data loaded). Returns once the first screen shows. bindService reaches a real
	 * ImageService (Robolectric binds to nothing by itself).
	 */
	protected MainActivity start() {
		// Registered before the activity is built, so binds made while it is created already find
		// this binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImageService.class),
				Robolectric.setupService(ImageService.class).onBind(null));
		// setup drives create, start, postCreate and resume; visible attaches the window so that
		// views can be laid out.
		controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		activity = controller.get();
		// When dataLoaded is already set, the chain is skipped and only the first screen is
		// awaited.
		if (!prefs.getBoolean("dataLoaded", false)) {
			enter(ShadowDialog.getLatestDialog(), R.id.passwordBox, activity.getString(R.string.configPasswordString),
					R.id.notification_button_verify);
			// After verify, the latest dialog is the e-mail prompt.
			ShadowDialog.getLatestDialog().findViewById(R.id.notification_button_skip).performClick();
			loadData();
		}
		waitFor(() -> shown() != null && shown().getView() != null);
		return activity;
	}

	/** Runs the LoadDataService that the chain started, until the data are loaded, my plan restored and the first screen shown. */
	protected void loadData() {
		Intent load = shadowOf(app).getNextStartedService();
		// The first started service must be LoadDataService; getNextStartedService also takes it
		// off the queue.
		assertEquals(LoadDataService.class.getName(), load.getComponent().getClassName());
		// Only onCreate runs here, not onStartCommand as in runStartedService.
		Robolectric.buildService(LoadDataService.class, load).create();
		// The sessionsMyPlan key going away is the sign that my plan was restored.
		waitFor(() -> prefs.getBoolean("dataLoaded", false) && !prefs.contains("sessionsMyPlan"));
		waitFor(() -> shown() != null && shown().getView() != null);
	}

	protected static void enter(Dialog dialog, int box, String text, int button) {
		((EditText) dialog.findViewById(box)).setText(text);
		dialog.findViewById(button).performClick();
	}

	/** Runs the last start of this service that the app asked for, as the system would, to its end. */
	protected void runStartedService(Class<? extends Service> type) {
		Intent intent = null;
		// Drains the whole queue and keeps the last match: with [A, B, A2] and type A, A2 runs,
		// and B is gone for later checks.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			if (next.getComponent().getClassName().equals(type.getName()))
				intent = next;
		}
		assertTrue(type.getSimpleName() + " was not started", intent != null);
		Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		// A service that never calls stopSelf makes this fail with "timed out".
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		// Then runs the main-thread work that became due as the service finished.
		idle();
	}

	protected void idle() {
		// Runs the tasks already due without moving the looper's clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, with its clock, until the condition holds (work of background threads
	 * arrives there): at least 40 s and 3000 steps of 20 ms.
	 */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 40000;
		// Stops as soon as the condition holds; otherwise it stops only after both 3000 steps and
		// 40 s of wall time, so at least 60 s of looper time pass. Each step moves the clock by 20
		// ms and sleeps 10 ms for real, which gives background threads time to post.
		for (int i = 0; !condition.getAsBoolean() && (i < 3000 || System.currentTimeMillis() < end); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more, so a condition that becomes true on the last step still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected Fragment shown() {
		// Null until a fragment is put in the container.
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	protected ListView menu() {
		return (ListView) activity.findViewById(R.id.menuList);
	}

	/** The position of the left menu's entry with this title or location. */
	protected int menuPosition(String entry) {
		// Entries that are not LeftMenuItem are skipped; either the title or the location may
		// match, and the lowest position wins.
		for (int i = 0; i < menu().getCount(); i++) {
			Object item = menu().getItemAtPosition(i);
			if (item instanceof LeftMenuItem
					&& (entry.equals(((LeftMenuItem) item).getTitle()) || entry.equals(((LeftMenuItem) item).getLocation())))
				return i;
		}
		throw new AssertionError("no menu entry " + entry);
	}

	/** Taps the left menu's entry with this title or location. */
	protected void tapMenu(String entry) {
		int i = menuPosition(entry);
		// A new row view is made for the click, and the position also serves as the id.
		menu().performItemClick(menu().getAdapter().getView(i, null, menu()), i, i);
		idle();
	}

	/** Taps the left menu's entry with this title or location and waits for the screen it opens. */
	protected Fragment openMenu(String entry) {
		Fragment before = shown();
		tapMenu(entry);
		// Waits for a different fragment instance, so tapping the entry of the screen already
		// shown times out.
		waitFor(() -> shown() != before && shown().getView() != null);
		return shown();
	}

	/** The list of the shown screen, or null. */
	protected ListView list() {
		return shown() == null || shown().getView() == null ? null : (ListView) shown().getView().findViewById(android.R.id.list);
	}

	/** Waits until the list of the shown screen has rows, and returns it laid out. */
	protected ListView rows() {
		waitFor(() -> list() != null && list().getCount() > 0);
		ListView list = list();
		// Measured and laid out at its current size so that ListView creates its child rows, which
		// shownRow and the swipe read.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list;
	}

	/** The row titles of the shown list, one a line. */
	protected String titles() {
		ListView list = rows();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			titles.append(((TextView) row(i).findViewById(R.id.rowTitle)).getText()).append('\n');
		return titles.toString();
	}

	/** The row of the shown list at this position, as its adapter makes it now. */
	protected View row(int position) {
		// Made anew with no convertView, so it is not the view on screen; shownRow returns that
		// one.
		return list().getAdapter().getView(position, null, list());
	}

	protected void click(int position) {
		list().performItemClick(row(position), position, position);
	}

	/** Taps the row of the shown list at this position, and waits for the screen it opens. */
	protected void tap(int position) {
		Fragment before = shown();
		// Calls rows() first, so the list has rows and is laid out before the click.
		rows();
		click(position);
		waitFor(() -> shown() != before && shown().getView() != null);
	}

	/** Taps the row of the shown list whose text contains this text, and waits for the screen it opens. */
	protected void tap(String text) {
		waitFor(() -> position(text) >= 0);
		tap(position(text));
	}

	/** The position of the first row of the shown list whose text contains this text, or -1. */
	protected int position(String text) {
		ListView list = list();
		for (int i = 0; list != null && i < list.getCount(); i++) {
			// A substring test: "Hall" matches both "Hall A" and "Main Hall", and the first of
			// them wins.
			if (text(row(i)).contains(text))
				return i;
		}
		return -1;
	}

	/** The row of the shown list, as it is laid out on the screen, whose text contains this text, or null. */
	protected View shownRow(String text) {
		// Only rows laid out as children count, so rows scrolled out of view are not found.
		for (int i = 0; list() != null && i < list().getChildCount(); i++) {
			if (text(list().getChildAt(i)).contains(text))
				return list().getChildAt(i);
		}
		return null;
	}

	/** A fling to the left over the shown row with this text shows its swipe buttons; its "Add a note" opens the note editor. */
	protected void swipeRowAndAddNote(String text) {
		// The row must be laid out now, or shownRow returns null and this throws. The fling goes
		// down at x 220, moves to 140 and goes up at 60, which is 160 px to the left in 100 ms, at
		// the row's vertical middle.
		int y = (shownRow(text).getTop() + shownRow(text).getBottom()) / 2;
		long t = SystemClock.uptimeMillis();
		list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 220, y, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140, y, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, y, 0));
		// Taken after the swipe, so the wait below is for the note editor.
		Fragment before = shown();
		shownRow("Add a note").findViewById(R.id.add_a_note).performClick();
		waitFor(() -> shown() != before && shown().getView() != null);
	}

	/** Opens a meglink as the app's links do, and waits for the screen it opens. */
	protected void openLink(String link) {
		Fragment before = shown();
		// Only the activity and the link are passed; the other arguments are null or 0.
		FragmentLauncher.interceptedMegLink(null, activity, link, null, null, null, 0, null, null);
		waitFor(() -> shown() != before && shown().getView() != null);
	}

	/** The text of the view with this id on the shown screen. */
	protected String text(int id) {
		// Throws if the view is missing or is not a TextView.
		return ((TextView) shown().getView().findViewById(id)).getText().toString();
	}

	/** The texts of the visible text views of the view, each followed by a space. */
	protected static String text(View view) {
		// An invisible or gone view adds nothing, and neither does anything inside it. Example: a
		// row showing "Keynote" and "9:00" gives "Keynote 9:00 ".
		if (view instanceof TextView)
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	/** The first view of this type in the view's tree, or null. */
	protected static <T> T find(View v, Class<T> type) {
		// Checks v itself first, then the tree of each child in order, and returns the first match
		// found.
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A file of the test's folder, which the server replacement serves. */
	protected File file(String path, byte[] content) throws Exception {
		File file = new File(folder.getRoot(), path);
		// Makes parent folders as needed; an existing file is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	protected File file(String path, String content) throws Exception {
		return file(path, content.getBytes(StandardCharsets.UTF_8));
	}

	protected String read(String path) throws Exception {
		File file = new File(folder.getRoot(), path);
		// A missing file reads as "", the same as an empty one.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** A map file of stubs/server/data/maps, put at this place. */
	protected static void copyMap(String name, File to) throws Exception {
		to.getParentFile().mkdirs();
		// The source path is relative to the working directory, and copying fails if the target
		// already exists.
		Files.copy(new File("stubs/server/data/maps/" + name).toPath(), to.toPath());
	}

	protected String value(Uri uri, String column, String uuid) {
		Cursor c = resolver.query(uri, new String[] { column }, "uuid=?", new String[] { uuid }, null);
		// Reads the first matching row only; null when no row has this uuid.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	protected int count(Uri uri, String selection) {
		// A null projection asks for all columns, and a null selection counts every row.
		Cursor c = resolver.query(uri, null, selection, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	protected void set(Uri uri, String uuid, String column, Object value) {
		ContentValues cv = new ContentValues();
		// Always stored as a string: 5 gives "5", and null gives "null".
		cv.put(column, String.valueOf(value));
		// The count of updated rows is ignored, so an unknown uuid changes nothing and raises no
		// error.
		resolver.update(uri, cv, "uuid=?", new String[] { uuid });
	}
}

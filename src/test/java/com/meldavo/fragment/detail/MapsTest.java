package com.meldavo.fragment.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.RouteView;
import com.meldavo.ConfGeniusUrls;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.activity.leftmenu.LeftMenuItem;
import com.meldavo.database.MapAnnotation;
import com.meldavo.database.wrapper.EdgeWrapper;
import com.meldavo.fragment.activity.MainActivity;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.fragment.widget.MapMarkerLayer;
import com.meldavo.service.LoadDataService;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.widget.CustomRadioGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The floor maps and location maps of data.xml, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainActivity activity;

	/**
	 * The app with data.xml loaded, and the floor PDFs (pages of 1000 x 700 points) where a download
	 * puts them.
	 */
	@Before
	public void start() throws Exception {
		ConfGeniusUrls.DOCUMENTS_STORAGE_URL = folder.getRoot().getPath() + "/documents/";
		MEGMapViewFragment.lastSelectedFloor = 0;
		activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		for (String hall : new String[] { "hall1.pdf", "hall2.pdf" })
			copy(hall, new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + activity.getPackageName() + "/maps/" + hall + ".pdf"));
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.passwordBox)).setText(activity.getString(R.string.configPasswordString));
		password.findViewById(R.id.notification_button_verify).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.notification_button_skip).performClick();
		Intent load = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(LoadDataService.class, load).create().startCommand(0, 1);
		waitFor(() -> ConfgeniousPreferences.getSharedPreferences(activity).getBoolean("dataLoaded", false) && shown() != null);
	}

	/** A map file that the server replacement serves, put where the app keeps it once downloaded. */
	private static void copy(String name, File to) throws Exception {
		to.getParentFile().mkdirs();
		Files.copy(new File("stubs/server/data/maps/" + name).toPath(), to.toPath());
	}

	private void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Opens the maps entry of the left menu and waits for the floor's page. */
	private MEGMapViewFragment openMaps() {
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		for (int i = 0; i < menu.getCount(); i++) {
			Object item = menu.getItemAtPosition(i);
			if (item instanceof LeftMenuItem && "Maps".equals(((LeftMenuItem) item).getTitle()))
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		}
		// the page is shown and the floor's hotspots are loaded
		waitFor(() -> shown() instanceof MEGMapViewFragment && routeView() != null && routeView().getWidth() > 0
				&& !shown().getLoaderManager().hasRunningLoaders());
		return (MEGMapViewFragment) shown();
	}

	private RouteView routeView() {
		return shown() == null || shown().getView() == null ? null : find(shown().getView(), RouteView.class);
	}

	private static <T> T find(View v, Class<T> type) {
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

	/** Opens the booth from the exhibitors list of the left menu and waits for its detail. */
	private DetailFragment openBooth(String title) {
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		for (int i = 0; i < menu.getCount(); i++) {
			Object item = menu.getItemAtPosition(i);
			if (item instanceof LeftMenuItem && "Exhibitors".equals(((LeftMenuItem) item).getTitle()))
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		}
		waitFor(() -> shown() instanceof SimpleCursorListFragment && rows() != null && rows().getCount() > 0);
		ListView list = rows();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.rowTitle);
			if (text != null && title.equals(text.getText().toString()))
				list.performItemClick(row, i, i);
		}
		waitFor(() -> shown() instanceof DetailFragment && rows() != null && rows().getCount() > 0);
		return (DetailFragment) shown();
	}

	private ListView rows() {
		return shown() == null || shown().getView() == null ? null : (ListView) shown().getView().findViewById(android.R.id.list);
	}

	/** The view with this id in the rows of the shown list. */
	private View inRows(int id) {
		ListView list = rows();
		for (int i = 0; i < list.getCount(); i++) {
			View found = list.getAdapter().getView(i, null, list).findViewById(id);
			if (found != null)
				return found;
		}
		throw new AssertionError("no such view in the rows");
	}

	/** A tap at a point of the page, given in page fractions. */
	private void tapPage(float x, float y) {
		View page = (View) routeView().getParent();
		View reader = (View) page.getParent();
		tap(reader, page.getLeft() + x * page.getWidth(), page.getTop() + y * page.getHeight());
	}

	private void tap(View target, float x, float y) {
		long t = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The bubble of the marker layer, or null. */
	private View bubble() {
		MapMarkerLayer markers = find(shown().getView(), MapMarkerLayer.class);
		return markers == null ? null : markers.findViewById(R.id.labelTop) == null ? null : markers.findViewById(R.id.annotationLayout);
	}

	private String bubbleTitle() {
		return ((TextView) bubble().findViewById(R.id.labelTop)).getText().toString();
	}

	/**
	 * The navigation button of the destination booth's detail, then the origin picked from the
	 * booths that the map's origin button lists.
	 */
	private void route(String from, String to) {
		openBooth(to);
		inRows(R.id.navigation_button).performClick();
		waitFor(() -> routeView() != null && routeView().getNavigationUtils() != null);
		shown().getView().findViewById(R.id.origin).performClick();
		idle();
		ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("boothSelect").getView()
				.findViewById(android.R.id.list);
		waitFor(() -> list.getCount() > 0);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (from.equals(((TextView) row.findViewById(R.id.rowTitle)).getText().toString()))
				list.performItemClick(row, i, i);
		}
		idle();
	}

	@Test
	public void mapsEntryShowsTheFloorWithItsFloorButtons() {
		MEGMapViewFragment maps = openMaps();
		CustomRadioGroup floors = (CustomRadioGroup) maps.getView().findViewById(R.id.mapsRadioGroup);
		assertEquals(View.VISIBLE, floors.getVisibility());
		assertEquals(2, floors.getChildCount());
		assertEquals("Ground floor", ((TextView) floors.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("First floor", ((TextView) floors.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
		assertEquals(1, floors.getCheckedRadioButtonId());
		// the page keeps the proportions of the PDF page (1000 x 700)
		View page = (View) routeView().getParent();
		assertEquals(0.7f, page.getHeight() / (float) page.getWidth(), 0.01f);
	}

	@Test
	public void hotspotTapShowsTheBoothsBubbleThatOpensTheBooth() {
		openMaps();
		tapPage(0.5f, 0.5f);
		assertEquals(null, bubble());
		tapPage(0.80f, 0.25f);
		assertEquals("Brightline AG", bubbleTitle());
		assertEquals("B07", ((TextView) bubble().findViewById(R.id.labelBottom)).getText().toString());
		bubble().performClick();
		waitFor(() -> shown() instanceof DetailFragment && rows() != null && rows().getCount() > 0);
		assertEquals("Brightline AG", ((TextView) inRows(R.id.title)).getText().toString());
	}

	@Test
	public void showInMapFocusesTheBoothsAnnotation() {
		openBooth("Acme Coatings GmbH");
		inRows(R.id.location_button).performClick();
		waitFor(() -> shown() instanceof MEGMapViewFragment && bubble() != null);
		assertEquals("Acme Coatings GmbH", bubbleTitle());
		View page = (View) routeView().getParent();
		View reader = (View) page.getParent();
		waitFor(() -> page.getWidth() > 2 * reader.getWidth());
		// the annotation's centre (0.20, 0.25 of the page) is in the middle of the view
		assertEquals(reader.getWidth() / 2f, page.getLeft() + 0.20f * page.getWidth(), 2);
		assertEquals(reader.getHeight() / 2f, page.getTop() + 0.25f * page.getHeight(), 2);
	}

	@Test
	public void routeFollowsTheShortestPathWithNextAndPreviousSteps() {
		route("Carbon Works", "Brightline AG");
		View view = shown().getView();
		waitFor(() -> routeView().getRouteMap() != null && !routeView().getRouteMap().isEmpty());
		StringBuilder nodes = new StringBuilder();
		for (EdgeWrapper step : routeView().getRouteMap())
			nodes.append(step.nodeAObject.uuid).append('>').append(step.nodeBObject.uuid).append(' ');
		// C03 to B07 along the aisle, not over the longer direct corridor
		assertEquals("N3>N3 N3>N4 N4>N2 ", nodes.toString());
		assertEquals("N3", routeView().getCurrent().nodeBObject.uuid);
		assertEquals(View.GONE, view.findViewById(R.id.previous).getVisibility());
		view.findViewById(R.id.next).performClick();
		assertEquals("N4", routeView().getCurrent().nodeBObject.uuid);
		view.findViewById(R.id.next).performClick();
		assertEquals("N2", routeView().getCurrent().nodeBObject.uuid);
		assertEquals(View.GONE, view.findViewById(R.id.next).getVisibility());
		view.findViewById(R.id.previous).performClick();
		assertEquals("N4", routeView().getCurrent().nodeBObject.uuid);
		assertEquals(View.VISIBLE, view.findViewById(R.id.next).getVisibility());
	}

	@Test
	public void routeToItsOwnStartIsNotFound() {
		route("Acme Coatings GmbH", "Acme Coatings GmbH");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.route_not_found), ShadowToast.getTextOfLatestToast());
		assertTrue(routeView().getRouteMap().isEmpty());
	}

	@Test
	public void locationMapShowsItsAnnotationsAndATapOpensTheBooth() throws Exception {
		copy("hall1.png", new File(activity.getDir("images", 0), "maps/hall1.png.png"));
		FragmentLauncher.interceptedMegLink(null, activity, "meglink://maps/LOC-HALL1", null, null, null, 0, null, null);
		waitFor(() -> shown() instanceof MapDetail && shown().getView() != null
				&& ((ViewGroup) shown().getView().findViewById(R.id.scrollHandler)).getChildCount() == 4);
		ViewGroup annotations = (ViewGroup) shown().getView().findViewById(R.id.scrollHandler);
		View booth2 = null;
		for (int i = 0; i < annotations.getChildCount(); i++) {
			View button = annotations.getChildAt(i).findViewById(R.id.button);
			if ("BOOTH2".equals(((MapAnnotation) button.getTag()).boothUuid))
				booth2 = annotations.getChildAt(i);
		}
		idle();
		int[] at = new int[2], mapAt = new int[2];
		booth2.getLocationInWindow(at);
		View map = shown().getView().findViewById(R.id.mapView);
		map.getLocationInWindow(mapAt);
		assertTrue(booth2.getWidth() > 0);
		tap(map, at[0] - mapAt[0] + booth2.getWidth() / 2f, at[1] - mapAt[1] + booth2.getHeight() / 2f);
		waitFor(() -> shown() instanceof DetailFragment && rows() != null && rows().getCount() > 0);
		assertEquals("Brightline AG", ((TextView) inRows(R.id.title)).getText().toString());
	}
}

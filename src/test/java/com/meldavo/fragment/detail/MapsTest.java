/*
 * Exercises the floor maps, hotspot bubbles, booth routing and location maps reached from the main
 * activity. startApp places both floor PDFs where a download would store them, so no server is
 * needed for most tests. Helpers open the maps or a booth and poll on view state, because
 * rendering and loading run on the main looper after each click. tapPage turns page fractions into
 * touch coordinates in the reader view, and route drives the destination booth's navigation button
 * and the origin picker list.
 */
package com.meldavo.fragment.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.RouteView;
import com.meldavo.AppTestCase;
import com.meldavo.ConfGeniusUrls;
import com.meldavo.R;
import com.meldavo.database.MapAnnotation;
import com.meldavo.database.wrapper.EdgeWrapper;
import com.meldavo.fragment.widget.MapMarkerLayer;
import com.meldavo.widget.CustomRadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The floor maps and location maps of data.xml, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest extends AppTestCase {

	/** The floor PDFs (pages of 1000 x 700 points) where a download puts them, and the app with data.xml loaded. */
	@Before
	public void startApp() throws Exception {
		// The storage path is a static field, so it is set before start for the app to look for
		// maps in the temporary folder.
		ConfGeniusUrls.DOCUMENTS_STORAGE_URL = folder.getRoot().getPath() + "/documents/";
		// The floor index is static and would otherwise carry the previous test's floor into this
		// one.
		MEGMapViewFragment.lastSelectedFloor = 0;
		for (String hall : new String[] { "hall1.pdf", "hall2.pdf" })
			copyMap(hall, new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + app.getPackageName() + "/maps/" + hall + ".pdf"));
		// The app starts only after both PDFs are in place, so the map never sees them missing.
		start();
	}

	/** Lets the main looper run for 100 ms. */
	private void settle() {
		// idleFor advances the clock by 100 ms and runs every task that falls due in that time,
		// such as click handlers and posted layout work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Opens the maps entry of the left menu and waits for the floor's page. */
	private MEGMapViewFragment openMaps() {
		tapMenu("Maps");
		// the page is shown and the floor's hotspots are loaded
		waitFor(() -> shown() instanceof MEGMapViewFragment && routeView() != null && routeView().getWidth() > 0
				&& !shown().getLoaderManager().hasRunningLoaders());
		return (MEGMapViewFragment) shown();
	}

	private RouteView routeView() {
		// Returns null until a fragment with a view is shown, so waits can poll it safely.
		return shown() == null || shown().getView() == null ? null : find(shown().getView(), RouteView.class);
	}

	/** Opens the booth from the exhibitors list of the left menu and waits for its detail. */
	private DetailFragment openBooth(String title) {
		openMenu("Exhibitors");
		tap(title);
		waitFor(() -> shown() instanceof DetailFragment && list() != null && list().getCount() > 0);
		return (DetailFragment) shown();
	}

	/** The view with this id in the rows of the shown list. */
	private View inRows(int id) {
		ListView list = list();
		for (int i = 0; i < list.getCount(); i++) {
			// A fresh row is built for each position, so views in rows that are not laid out are
			// found as well.
			View found = list.getAdapter().getView(i, null, list).findViewById(id);
			if (found != null)
				return found;
		}
		// Failing here gives a clear message instead of a null pointer in the caller.
		throw new AssertionError("no such view in the rows");
	}

	/** A tap at a point of the page, given in page fractions. */
	private void tapPage(float x, float y) {
		// The page is the route layer's parent and the reader is the page's parent, and touches go
		// to the reader in its own coordinates.
		View page = (View) routeView().getParent();
		View reader = (View) page.getParent();
		// For example, a page at left 0 and 1000 px wide puts x = 0.8 at 800 px in the reader.
		tap(reader, page.getLeft() + x * page.getWidth(), page.getTop() + y * page.getHeight());
	}

	private void tap(View target, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events share one down time, and the up follows 40 ms later so the pair reads as a
		// short tap.
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		// Settling lets the handlers posted by the touch run before the caller checks the result.
		settle();
	}

	/** The bubble of the marker layer, or null. */
	private View bubble() {
		MapMarkerLayer markers = find(shown().getView(), MapMarkerLayer.class);
		// The bubble counts as shown only while the marker layer holds a labelTop view, and in
		// that case its annotationLayout is returned.
		return markers == null ? null : markers.findViewById(R.id.labelTop) == null ? null : markers.findViewById(R.id.annotationLayout);
	}

	private String bubbleTitle() {
		return ((TextView) bubble().findViewById(R.id.labelTop)).getText().toString();
	}

	/** The navigation button of the destination booth's detail, then the booths that the map's origin button lists. */
	private ListView originPicker(String to) {
		openBooth(to);
		inRows(R.id.navigation_button).performClick();
		// The origin button needs the route view's navigation data, so the wait holds until that
		// is set up.
		waitFor(() -> routeView() != null && routeView().getNavigationUtils() != null);
		shown().getView().findViewById(R.id.origin).performClick();
		settle();
		// The origin choices appear in a fragment tagged boothSelect, and its list is read from
		// that fragment's view.
		ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("boothSelect").getView()
				.findViewById(android.R.id.list);
		waitFor(() -> list.getCount() > 0);
		return list;
	}

	/** The route to the destination booth from the origin picked in the origin button's list. */
	private void route(String from, String to) {
		ListView list = originPicker(to);
		// Every row whose title equals the origin is clicked, and if none matches no origin is
		// chosen.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (from.equals(((TextView) row.findViewById(R.id.rowTitle)).getText().toString()))
				list.performItemClick(row, i, i);
		}
		settle();
	}

	@Test
	public void mapsEntryShowsTheFloorWithItsFloorButtons() {
		MEGMapViewFragment maps = openMaps();
		CustomRadioGroup floors = (CustomRadioGroup) maps.getView().findViewById(R.id.mapsRadioGroup);
		assertEquals(View.VISIBLE, floors.getVisibility());
		assertEquals(2, floors.getChildCount());
		assertEquals("Ground floor", ((TextView) floors.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("First floor", ((TextView) floors.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
		// The checked id refers to the floor button that was selected from the reset floor index.
		assertEquals(1, floors.getCheckedRadioButtonId());
		// the page keeps the proportions of the PDF page (1000 x 700)
		View page = (View) routeView().getParent();
		// 700 / 1000 = 0.7, the PDF page's height over its width.
		assertEquals(0.7f, page.getHeight() / (float) page.getWidth(), 0.01f);
	}

	@Test
	public void hotspotTapShowsTheBoothsBubbleThatOpensTheBooth() {
		openMaps();
		// The page centre holds no hotspot, so no bubble appears.
		tapPage(0.5f, 0.5f);
		assertEquals(null, bubble());
		// This point lies on a booth's hotspot, whose name and number then fill the bubble's two
		// labels.
		tapPage(0.80f, 0.25f);
		assertEquals("Brightline AG", bubbleTitle());
		assertEquals("B07", ((TextView) bubble().findViewById(R.id.labelBottom)).getText().toString());
		bubble().performClick();
		waitFor(() -> shown() instanceof DetailFragment && list() != null && list().getCount() > 0);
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
		// Focusing zooms in, and the centring check only holds once the zoomed page is more than
		// twice the reader's width.
		waitFor(() -> page.getWidth() > 2 * reader.getWidth());
		// the annotation's centre (0.20, 0.25 of the page) is in the middle of the view
		assertEquals(reader.getWidth() / 2f, page.getLeft() + 0.20f * page.getWidth(), 2);
		assertEquals(reader.getHeight() / 2f, page.getTop() + 0.25f * page.getHeight(), 2);
	}

	/** The halls of the Stack layout, once they have rows. */
	private ListView stack() {
		waitFor(() -> shown() instanceof MEGMapViewFragment && shown().getView() != null
				&& find(shown().getView().findViewById(R.id.mapViewContainer), ListView.class) != null
				&& find(shown().getView().findViewById(R.id.mapViewContainer), ListView.class).getCount() > 0);
		return find(shown().getView().findViewById(R.id.mapViewContainer), ListView.class);
	}

	@Test
	public void stackMapButtonAfterBackShowsTheMapFocusedOnTheHall() {
		openMaps();
		shown().getView().findViewById(R.id.annotationStackedLayoutRadio).performClick();
		ListView halls = stack();
		// Clicking the first hall opens a list of its three booths in place of the map.
		halls.performItemClick(halls.getAdapter().getView(0, null, halls), 0, 0);
		waitFor(() -> !(shown() instanceof MEGMapViewFragment) && list() != null && list().getCount() == 3);
		activity.onBackPressed();
		// The stack is fetched again because the list shown after back is a new view.
		halls = stack();
		halls.getAdapter().getView(0, null, halls).findViewById(R.id.stackViewButtonMap).performClick();
		waitFor(() -> routeView() != null && routeView().getWidth() > 0);
		View page = (View) routeView().getParent();
		View reader = (View) page.getParent();
		// The hall button zooms in before it centres, so the wait matches the one in the booth
		// test.
		waitFor(() -> page.getWidth() > 2 * reader.getWidth());
		// the hall's first annotation (centre 0.20, 0.25 of the page) is in the middle of the view
		assertEquals(reader.getWidth() / 2f, page.getLeft() + 0.20f * page.getWidth(), 2);
		assertEquals(reader.getHeight() / 2f, page.getTop() + 0.25f * page.getHeight(), 2);
	}

	@Test
	public void routeFollowsTheShortestPathWithNextAndPreviousSteps() {
		route("Carbon Works", "Brightline AG");
		View view = shown().getView();
		waitFor(() -> routeView().getRouteMap() != null && !routeView().getRouteMap().isEmpty());
		StringBuilder nodes = new StringBuilder();
		// Each step records its two end nodes, and the first step starts and ends at the origin
		// node.
		for (EdgeWrapper step : routeView().getRouteMap())
			nodes.append(step.nodeAObject.uuid).append('>').append(step.nodeBObject.uuid).append(' ');
		// C03 to B07 along the aisle, not over the longer direct corridor
		assertEquals("N3>N3 N3>N4 N4>N2 ", nodes.toString());
		// The current step starts at the first one, so there is no previous step and its button is
		// gone.
		assertEquals("N3", routeView().getCurrent().nodeBObject.uuid);
		assertEquals(View.GONE, view.findViewById(R.id.previous).getVisibility());
		view.findViewById(R.id.next).performClick();
		assertEquals("N4", routeView().getCurrent().nodeBObject.uuid);
		view.findViewById(R.id.next).performClick();
		assertEquals("N2", routeView().getCurrent().nodeBObject.uuid);
		// At the last step, next is hidden; one step back shows it again.
		assertEquals(View.GONE, view.findViewById(R.id.next).getVisibility());
		view.findViewById(R.id.previous).performClick();
		assertEquals("N4", routeView().getCurrent().nodeBObject.uuid);
		assertEquals(View.VISIBLE, view.findViewById(R.id.next).getVisibility());
	}

	@Test
	public void cancelledRouteHasNoPreviousStep() {
		route("Carbon Works", "Brightline AG");
		waitFor(() -> routeView().getRouteMap() != null && !routeView().getRouteMap().isEmpty());
		shown().getView().findViewById(R.id.next).performClick();
		shown().getView().findViewById(R.id.cancelNavigationButton).performClick();
		// Cancelling after a step forward must clear the step history, so previous is no longer
		// offered.
		assertFalse(routeView().hasPreviousStep());
	}

	@Test
	public void originPickerListsTheBoothsUnderTheirFirstLetters() {
		ListView list = originPicker("Brightline AG");
		// The first row carries the letter header, and it is visible because the first booth
		// starts a new letter.
		View first = list.getAdapter().getView(0, null, list).findViewById(R.id.list_category_item);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals("A", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
	}

	@Test
	public void leavingTheMapBeforeItsPageShowsLeavesNoReceiver() {
		int maps = menuPosition("Maps");
		menu().performItemClick(menu().getAdapter().getView(maps, null, menu()), maps, maps);
		// a task at a time, until the map has asked for its page, which renders in a task of its own
		for (int i = 0; i < 1000 && !shadowOf(app).hasReceiverForIntent(new Intent("pdf_loaded")); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle())
				ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("pdf_loaded")));
		tapMenu("Exhibitors");
		settle();
		assertFalse(shown() instanceof MEGMapViewFragment);
		// Leaving the map must unregister the pdf_loaded receiver even though the page never
		// finished.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("pdf_loaded")));
	}

	@Test
	public void routeToItsOwnStartIsNotFound() {
		// Origin and destination are the same booth, which gives the not-found toast and an empty
		// route.
		route("Acme Coatings GmbH", "Acme Coatings GmbH");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.route_not_found), ShadowToast.getTextOfLatestToast());
		assertTrue(routeView().getRouteMap().isEmpty());
	}

	@Test
	public void locationMapShowsItsAnnotationsAndATapOpensTheBooth() throws Exception {
		// The location map image is put where the app keeps images, with the extension repeated in
		// the file name.
		copyMap("hall1.png", new File(activity.getDir("images", 0), "maps/hall1.png.png"));
		openLink("meglink://maps/LOC-HALL1");
		// The four annotation views appear once the image and its annotations have loaded.
		waitFor(() -> shown() instanceof MapDetail && shown().getView() != null
				&& ((ViewGroup) shown().getView().findViewById(R.id.scrollHandler)).getChildCount() == 4);
		ViewGroup annotations = (ViewGroup) shown().getView().findViewById(R.id.scrollHandler);
		View booth2 = null;
		for (int i = 0; i < annotations.getChildCount(); i++) {
			View button = annotations.getChildAt(i).findViewById(R.id.button);
			// Each annotation button carries its MapAnnotation as tag, and the booth is picked by
			// its uuid.
			if ("BOOTH2".equals(((MapAnnotation) button.getTag()).boothUuid))
				booth2 = annotations.getChildAt(i);
		}
		// Settling lets layout place the annotations before their positions are read.
		settle();
		int[] at = new int[2], mapAt = new int[2];
		booth2.getLocationInWindow(at);
		View map = shown().getView().findViewById(R.id.mapView);
		map.getLocationInWindow(mapAt);
		assertTrue(booth2.getWidth() > 0);
		// The tap goes to the booth's centre in map coordinates: a booth at window x 300, 40 px
		// wide, over a map at x 100 is tapped at 220.
		tap(map, at[0] - mapAt[0] + booth2.getWidth() / 2f, at[1] - mapAt[1] + booth2.getHeight() / 2f);
		waitFor(() -> shown() instanceof DetailFragment && list() != null && list().getCount() > 0);
		assertEquals("Brightline AG", ((TextView) inRows(R.id.title)).getText().toString());
	}

	@Test
	public void locationMapLoadedAfterPauseAndResumeIsShown() throws Exception {
		serve();
		openLink("meglink://maps/LOC-HALL1");
		// the map isn't on the server yet
		waitFor(() -> shown() instanceof MapDetail && shown().getView().findViewById(R.id.retry).getVisibility() == View.VISIBLE);
		// The map now exists on the server, but the retry state stays until something asks for it
		// again.
		copyMap("hall1.png", new File(folder.getRoot(), "maps/hall1.png"));
		// Pausing and resuming makes the map detail load again, and that load now finds the image.
		controller.pause().resume();
		waitFor(() -> ((ViewGroup) shown().getView().findViewById(R.id.scrollHandler)).getChildCount() == 4);
	}
}

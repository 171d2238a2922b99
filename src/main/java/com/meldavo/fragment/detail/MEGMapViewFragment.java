/*
 * Runs a venue map screen that shows one floor map document at a time, with alternative list and
 * stacked-list layouts of locations, a delayed booth search and booth-to-booth route navigation.
 * Each map location with display_as_map=1 becomes a floor button whose id is its mapFloor plus
 * one. Checking a button shows that floor after a short delay; annotation hotspots for the floor
 * then load through loader 2. A pending focus (focusingAnnotation, focusingLocation) or route step
 * (currentStep) is applied either at once or when the "pdf_loaded" broadcast arrives. Navigation
 * picks an origin and a destination booth into RouteView, while InitNavigationTask prepares
 * NavigationUtils in the background and hands it to the route view.
 */
package com.meldavo.fragment.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.artifex.mupdf.MuPDFActivity;
import com.artifex.mupdf.RouteView;
import com.meldavo.ConfGeniusUrls;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.adapters.AdapterFactoryManager;
import com.meldavo.adapters.GalleryViewAsAdapter;
import com.meldavo.adapters.MultiAdapter;
import com.meldavo.database.Annotation;
import com.meldavo.database.Booth;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.Location;
import com.meldavo.database.wrapper.AnnotationWrapper;
import com.meldavo.database.wrapper.EdgeWrapper;
import com.meldavo.dialogs.DocumentDownloadDialog;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.list.ListFragmentFactory;
import com.meldavo.fragment.list.MEGItemClickListener;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.fragment.widget.MapMarkerLayer;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.MEGEventsLog;
import com.meldavo.utils.Utils;
import com.meldavo.utils.dijikstra.NavigationUtils;
import com.meldavo.widget.CustomRadioGroup;
import com.jalralio.map.hotspots.HotSpot;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * The fragment is its own listener for clicks, both radio groups, all four loaders, gallery
 * selection, list item clicks, search text and result scrolling, so each callback below branches
 * on view, group or loader id.
 */
public class MEGMapViewFragment extends BaseFragment implements MuPDFActivity.OnClickHotspots, View.OnClickListener,
		CustomRadioGroup.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, TextWatcher, AbsListView.OnScrollListener {

	/**
	 * focusAnnotation and navigation use this tag to reuse a fragment instance that is already
	 * registered instead of creating a new one.
	 */
	public static String FRAGMENT_TAG = "mapViewFragment";

	/**
	 * Holds the " like '%text%'" suffix built by onTextChanged; loader 3 appends it to both title
	 * and booth_number.
	 */
	private String searchQuery;

	/**
	 * Booth-location uuid of the route origin, stored by navigateOnResume and turned back into a
	 * start node in onActivityCreated while pendingNavigation is set; disableNavigation clears it.
	 */
	private String startBoothLocation;

	/**
	 * Booth-location uuid of the route destination; follows the same rules as startBoothLocation.
	 */
	private String endBoothLocation;

	/**
	 * Annotation waiting to be centered and marked once the map is ready; setFocusOnResume clears
	 * it after placing its marker.
	 */
	AnnotationWrapper focusingAnnotation;

	/**
	 * The delayed search task; each keystroke removes the previous one before posting a new one.
	 */
	private Runnable searchQueryRunnable;

	/**
	 * Created in onCreate and used to delay search and gallery-selection work; onDestroy sets it
	 * to null.
	 */
	private Handler handler;

	/**
	 * Whatever currently fills mapViewContainer: the viewer's document view in map layout, or the
	 * ListView in either list layout.
	 */
	private ViewGroup annotationsLayoutView;

	/**
	 * Rebuilt on every switch to a list or stacked layout; loader 0 delivers its cursor, and while
	 * it is null that cursor is ignored.
	 */
	private MEGBaseCursorAdapter locationAdapter;

	/**
	 * The pending gallery-selection task; while it is null the next selection runs with no delay.
	 */
	private Runnable exhibitorsRunnable;

	/**
	 * Prepared by displayBoothInLocation just before loader 1 is restarted; onCreateLoader returns
	 * it for id 1 and returns null if it was never set.
	 */
	private CursorLoader boothInLocationLoader;

	/**
	 * True while the route-planning UI is active; updateNavigationSection, onKey, onClickHotSpots
	 * and InitNavigationTask read it.
	 */
	private boolean navigationEnabled;

	/**
	 * Key is the zero-based mapFloor and value the location row; the matching floor button has id
	 * key plus one, so mapFloor 0 is stored under key 0 and checked with id 1.
	 */
	private Hashtable<Integer, ContentValues> floorsDisplayed;

	/**
	 * Holds the start and end nodes, the computed route and the current step; a new one is made
	 * for each view in onCreateView.
	 */
	private RouteView routeView;

	/**
	 * Set in the InitNavigationTask constructor, so a non-null value also means loading has
	 * already started and showMap will not start a second task.
	 */
	private NavigationUtils navUtils;

	/**
	 * Static, so every instance in the process shares the zero-based floor last shown, and it
	 * outlives a single fragment.
	 */
	static int lastSelectedFloor = 0;

	/**
	 * Which layout radio (map, list or stacked) is active; showAnnotationView branches on it.
	 */
	private int lastSelectedRadioId;

	/**
	 * Last route step focused; showMap refocuses it after a floor change, and disableNavigation
	 * clears it.
	 */
	private EdgeWrapper currentStep;

	/**
	 * Progress dialog shown while NavigationUtils is not yet attached to the route view; at most
	 * one is open because an old one is dismissed first.
	 */
	private ProgressDialog loadingNavigationDataDialog;

	/**
	 * Location waiting to be focused, applied together with focusingAnnotation by setFocusOnResume
	 * once the viewer exists.
	 */
	ContentValues focusingLocation;

	/**
	 * Shows row_top and booth_number for the search results that loader 3 delivers.
	 */
	private MEGBaseCursorAdapter searchAdapter;

	/**
	 * Built once by switchToList with the location gallery at index 0 and the booth list at index
	 * 1; later switches only swap the gallery's adapter.
	 */
	private MultiAdapter adapter;

	/**
	 * Booth list under the gallery, filled by loader 1 or cleared when a location has no booths.
	 */
	private MEGBaseCursorAdapter verticalAdapter;

	/**
	 * Overlay for tapped-hotspot markers and route annotations, handed to the viewer's adapter in
	 * showMap.
	 */
	private MapMarkerLayer markerLayer;

	/**
	 * Set by navigateOnResume so onActivityCreated re-enters navigation with the stored origin and
	 * destination; disableNavigation clears it.
	 */
	private boolean pendingNavigation;

	/**
	 * Created lazily by showMap and set to null in onCreateView and onDestroyView, so each view
	 * hierarchy gets its own viewer.
	 */
	MuPDFActivity pdfViewer;

	/**
	 * The map layout is the default; lastSelectedRadioId is set before super.onCreate, and
	 * restoreInstanceState can replace it later. Loader 0 starts here, but its cursor is ignored
	 * until a list layout creates locationAdapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		lastSelectedRadioId = R.id.annotationMapLayoutRadio;
		super.onCreate(savedInstanceState);
		handler = new Handler();
		getLoaderManager().initLoader(0, null, this);
		searchAdapter = new MEGBaseCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null, new String[] {
				"row_top", "booth_number" }, new int[] { android.R.id.text1, android.R.id.text2 });
		markerLayer = new MapMarkerLayer(getActivity());
		// Marker clicks on the overlay come back to this fragment, so onClick's final branch
		// handles them.
		markerLayer.setOnAnnotationClickListener(this);

	}

	/**
	 * Builds the controls, wires them to this fragment and adds one floor button per map location.
	 * The location query runs here and its cursor is closed before returning.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		pdfViewer = null;
		// A new RouteView means route state does not carry over between views; only the stored
		// booth-location uuids do, through pendingNavigation in onActivityCreated.
		routeView = new RouteView(getActivity());
		View view = View.inflate(getActivity(), R.layout.map_view_controller, null);
		view.findViewById(R.id.previous).setOnClickListener(this);
		view.findViewById(R.id.next).setOnClickListener(this);
		view.findViewById(R.id.origin).setOnClickListener(this);
		view.findViewById(R.id.destination).setOnClickListener(this);
		view.findViewById(R.id.cancelNavigationButton).setOnClickListener(this);
		view.findViewById(R.id.switchNavigationButton).setOnClickListener(this);
		EditText et = (EditText) view.findViewById(R.id.searchbox);
		et.addTextChangedListener(this);
		View cancelButton = view.findViewById(R.id.cancel_button);
		// Stays hidden until the search box has text; onTextChanged toggles it.
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setOnClickListener(this);

		// The navigation button stays in its layout default state unless the preference enables
		// navigation, and only then does it get a click listener.
		if (ConfgeniousPreferences.getInstance(getActivity()).ENABLE_NAVIGATION) {
			view.findViewById(R.id.navigationButton).setVisibility(View.VISIBLE);
			view.findViewById(R.id.navigationButton).setOnClickListener(this);
		}

		ListView lv = (ListView) view.findViewById(R.id.searchResultList);
		lv.setAdapter(searchAdapter);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);

		LinearLayout mapsRadioGroup = (LinearLayout) view.findViewById(R.id.mapsRadioGroup);
		floorsDisplayed = new Hashtable<Integer, ContentValues>();
		// Each floor row is 27 dp tall, converted to pixels for the current density; at a density
		// of 2.0 that is 54 px.
		int height = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, MEGMapViewFragment.this.getResources().getDisplayMetrics());

		// Ordering by mapFloor and then lower_short puts the buttons in floor order, which the
		// top/bottom background choice below relies on.
		Cursor c = this
				.getActivity()
				.getContentResolver()
				.query(Location.LocationMetaData.CONTENT_URI, null, "display_as_map=1", null,
						"mapFloor ASC, lower_short ASC");

		// One-based row position, compared with count to pick the row's background.
		int i = 1;
		int count = c.getCount();

		// Floor labels are white when checked and black otherwise.
		final ColorStateList colors = new ColorStateList(new int[][] {

		new int[] { android.R.attr.state_checked }, new int[] { -android.R.attr.state_checked } },

		new int[] { Color.WHITE, Color.BLACK }

		);
		// With zero or one map the selector is hidden; INVISIBLE keeps its space in the layout.
		if (count <= 1) {
			mapsRadioGroup.setVisibility(View.INVISIBLE);
		}
		while (c.moveToNext()) {

			ContentValues location = new ContentValues();
			Utils.copyCursorToContentValues(c, location);
			// The button id is mapFloor plus one while the map key stays zero-based; mapFloor 2
			// gives button id 3 and key 2.
			int floor = location.getAsInteger("mapFloor") + 1;
			floorsDisplayed.put(floor - 1, location);
			ViewGroup group = (ViewGroup) View.inflate(getActivity(), R.layout.custom_radio_button, null);
			// With three rows, row 1 gets the top background, row 2 the middle one and row 3 the
			// bottom one; a single row gets the middle one because count is not above 1.
			if (i == 1 && count > 1) {
				group.setBackgroundResource(R.drawable.floor_top_selector);
			} else if (i == count && count > 1) {
				group.setBackgroundResource(R.drawable.floor_bottom_selector);

			} else {
				group.setBackgroundResource(R.drawable.floor_middle_selector);
			}
			group.setTag(location);
			group.setId(floor);
			TextView tv = (TextView) group.findViewById(android.R.id.text1);
			// Without a floor_label the text is the floor string resource followed by the
			// one-based floor number.
			if (!TextUtils.isEmpty(location.getAsString("floor_label")))
				tv.setText(location.getAsString("floor_label"));
			else
				tv.setText(getResources().getString(R.string.floor) + " " + floor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			tv.setTextColor(colors);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			mapsRadioGroup.addView(group, layoutParams);
			i++;
		}

		c.close();

		return view;

	}

	/**
	 * The layout listener is attached before check so that checking fires onCheckedChanged and
	 * fills the container; RadioGroup does not fire again if the id is already the checked one.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RadioGroup rg = (RadioGroup) getView().findViewById(R.id.annotationLayoutRadioGroup);
		rg.setOnCheckedChangeListener(this);
		rg.check(lastSelectedRadioId);

		// Re-enters navigation requested through navigation() or recorded by
		// updateNavigationSection. Origin is set before destination, and each call refreshes the
		// navigation section.
		if (pendingNavigation) {
			enableNavigation();
			if (!TextUtils.isEmpty(startBoothLocation)) {
				setNavigationNode(R.string.map_navigation_prompt_select_origin, startBoothLocation);
			}
			if (!TextUtils.isEmpty(endBoothLocation)) {
				setNavigationNode(R.string.map_navigation_prompt_select_destination, endBoothLocation);
			}
		}

	}

	/**
	 * Emptying the container detaches the viewer's view before the references are dropped. The
	 * activity's top bar, hidden by enableNavigation, is shown again.
	 */
	@Override
	public void onDestroyView() {
		ViewGroup layout = (ViewGroup) getView().findViewById(R.id.mapViewContainer);
		layout.removeAllViews();

		routeView.setNavigationUtils(null);
		pdfViewer = null;

		searchQueryRunnable = null;
		exhibitorsRunnable = null;
		routeView = null;
		navUtils = null;
		getActivity().findViewById(R.id.top).setVisibility(View.VISIBLE);
		super.onDestroyView();

	}

	/**
	 * The floor switcher is hidden here and only switchToMapView shows it again, so both list
	 * layouts run without it; an unknown radio id leaves the container as it was.
	 */
	private void showAnnotationView() {

		getView().findViewById(R.id.viewSwitcher).setVisibility(View.GONE);

		if (lastSelectedRadioId == R.id.annotationListLayoutRadio) {
			switchToList();
		} else if (lastSelectedRadioId == R.id.annotationMapLayoutRadio) {
			switchToMapView();
		} else if (lastSelectedRadioId == R.id.annotationStackedLayoutRadio) {
			switchToStackedList();
		}
	}

	/**
	 * Shows the floor matching lastSelectedFloor. The container is emptied first so a list view
	 * from another layout does not remain under the map.
	 */
	private void switchToMapView() {
		getView().findViewById(R.id.viewSwitcher).setVisibility(View.VISIBLE);

		if (ConfgeniousPreferences.getInstance(getActivity()).ENABLE_NAVIGATION) {
			getView().findViewById(R.id.navigationButton).setVisibility(View.VISIBLE);
		}

		ViewGroup layout = (ViewGroup) getView().findViewById(R.id.mapViewContainer);
		layout.removeAllViews();
		CustomRadioGroup mapsRadioGroup = ((CustomRadioGroup) getView().findViewById(R.id.mapsRadioGroup));
		mapsRadioGroup.setOnCheckedChangeListener(this);

		// check does not fire the listener when the floor is already checked, so the floor is
		// shown directly in that case and also when there is no viewer yet; otherwise the check
		// below triggers it.
		if (mapsRadioGroup.getCheckedRadioButtonId() == (lastSelectedFloor + 1) || pdfViewer == null) {
			onCheckedChanged(mapsRadioGroup, lastSelectedFloor + 1);
		}
		mapsRadioGroup.check(lastSelectedFloor + 1);

	}

	/**
	 * Shows a floor without forcing a download.
	 */
	private void showMap(final ContentValues location) {
		showMap(location, false);
	}

	/**
	 * Shows one floor map and wires its overlays, hotspots and pending focus, or starts a download
	 * and calls itself again when it finishes. It does nothing once the fragment has no view,
	 * which matters for the delayed callers.
	 */
	private void showMap(final ContentValues location, boolean forcedDownload) {
		if (getView() != null) {
			ViewGroup layout = (ViewGroup) getView().findViewById(R.id.mapViewContainer);
			layout.removeAllViews();
			if (pdfViewer == null) {
				pdfViewer = new MuPDFActivity(getActivity());
				pdfViewer.setHotspotClickListener(this);
			}
			String mapOriginalPath = location.getAsString("map_original");
			// A null view is taken to mean the document is not available yet; it is then fetched
			// from the configured SERVER plus the map path, forcedDownload is passed through, and
			// showMap runs again with true once the asset arrives.
			annotationsLayoutView = pdfViewer.getView(mapOriginalPath);

			if (annotationsLayoutView == null) {
				DocumentDownloadDialog.downloadDocumentAndNotify(getActivity(), location.getAsString("row_top"),
						ConfGeniusUrls.getInstance(getActivity()).SERVER + mapOriginalPath, mapOriginalPath,
						new DocumentDownloadDialog.OnAssetDownloadListener() {

							@Override
							public void onAssetDownloaded(String server, String assetUrl, String filePath) {

								showMap(location, true);
							}
						}, forcedDownload);

			} else {
				// A view can have only one parent in Android, so the document view is detached
				// from any earlier container before it is added here.
				if (annotationsLayoutView != null) {
					ViewGroup vg = ((ViewGroup) annotationsLayoutView.getParent());
					if (vg != null)
						vg.removeView(annotationsLayoutView);
				}
				layout.addView(annotationsLayoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				String locationUuid = location.getAsString("uuid");
				Bundle bundle = new Bundle();
				// Selection clause for loader 2: annotations whose map_location equals this
				// location's uuid.
				bundle.putString("map_location", "map_location='" + locationUuid + "'");
				// Old hotspots are cleared at once; loader 2 adds the hotspots for this floor when
				// it finishes.
				pdfViewer.clearAllHotSpots();

				// If the document is already loaded, pending focus and the route step apply now
				// and the overlays are shown. Otherwise the overlays stay hidden until the
				// "pdf_loaded" broadcast.
				if (pdfViewer.isPDFLoaded()) {
					if (focusingAnnotation != null || focusingLocation != null) {
						setFocusOnResume(focusingAnnotation, focusingLocation);
					}
					focusRoute(currentStep);

					if (routeView != null) {
						routeView.setVisibility(View.VISIBLE);
					}
					if (markerLayer != null) {
						markerLayer.setVisibility(View.VISIBLE);
					}

				} else {

					markerLayer.removeAllViews();
					if (routeView != null) {
						routeView.setVisibility(View.INVISIBLE);
					}
					if (markerLayer != null) {
						markerLayer.setVisibility(View.INVISIBLE);
					}

					// One-shot receiver: it posts the focus work to the view's queue, marks the
					// document loaded and unregisters itself. Each showMap call that finds an
					// unloaded document registers its own receiver.
					BroadcastReceiver br = new BroadcastReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {
							if (getView() != null) {
								getView().post(new Runnable() {

									@Override
									public void run() {
										if (focusingAnnotation != null || focusingLocation != null) {
											setFocusOnResume(focusingAnnotation, focusingLocation);
										}
										focusRoute(currentStep);
										if (routeView != null) {
											routeView.setVisibility(View.VISIBLE);
										}
										if (markerLayer != null) {
											markerLayer.setVisibility(View.VISIBLE);
										}

									}
								});
								pdfViewer.setPDFLoaded(true);
							}
							// Unregistering runs even when the view is already gone, so the
							// receiver never outlives its first broadcast.
							context.unregisterReceiver(this);

						}

					};

					getActivity().registerReceiver(br, new IntentFilter("pdf_loaded"));
				}

				// Both overlays are detached from any earlier parent before they are passed to the
				// viewer's adapter below.
				if (routeView.getParent() != null) {
					ViewGroup vg = ((ViewGroup) routeView.getParent());
					vg.removeView(routeView);

				}
				if (markerLayer.getParent() != null) {
					ViewGroup vg = ((ViewGroup) markerLayer.getParent());
					vg.removeView(markerLayer);
				}

				// Navigation data is loaded in the background only when this is the first document
				// load and no task has started yet.
				if (!pdfViewer.isPDFLoaded() && navUtils == null) {
					new InitNavigationTask().execute();
				}

				pdfViewer.getAdapter().setNavigationView(routeView);
				pdfViewer.getAdapter().setMarkerLayer(markerLayer);

				// Restarting loader 2 with the new clause refills the hotspots for this floor.
				getLoaderManager().restartLoader(2, bundle, this);
				// Reapplies the navigation UI after a floor change during navigation.
				if (navigationEnabled) {
					enableNavigation();
				}

			}

		}

	}

	/**
	 * Opens a dialog listing booths with booth number and floor label, sorted by title with
	 * first-letter sections. The chosen booth's booth location becomes the origin or destination,
	 * depending on which prompt string label was passed.
	 */
	private void promptUser(final int label) {

		final FragmentActivity activity = getActivity();
		SimpleCursorListFragment list = new SimpleCursorListFragment() {
			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setStyle(SimpleCursorListFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
			}
		};
		list.setTitle(getString(label));

		list.setSearchBoxHint(activity.getString(R.string.search));

		MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(getActivity(),
				FragmentLauncher.DatabaseEntity.BOOTH, 0, false, new String[] { "title", "booth_number" },
				new int[] { R.id.rowTitle, R.id.rowBottom });

		SimpleCursorListFragment.ListQueryProvider listQuery = new SimpleCursorListFragment.ListQueryProvider();
		// Everything is one projection string, combined with the join clause below into a query
		// over booths, their booth locations, annotations and locations.
		listQuery.projection = new String[] { "booths._id,booths.uuid,booths.title,booths.first_letter as firstLetter, booth_locations.booth_number ,locations.floor_label " };
		listQuery.contentUri = Booth.BoothMetaData.CONTENT_URI;
		listQuery.join = "  JOIN booth_locations ON booth_locations.booth=booths.uuid  JOIN locations ON annot.map_location=locations.uuid  JOIN annotation annot ON annot.uuid=booth_locations.annotation";
		listQuery.sortOrder = "title ASC";
		cursorAdapter.setQueryProvider(listQuery);
		cursorAdapter.setDisplaySection(true, "firstLetter");
		list.addListQueryProvider(listQuery, cursorAdapter);
		list.addAdapter(cursorAdapter);
		list.setOnItemOnClickListener(new MEGItemClickListener() {

			@Override
			public void onItemClick(FragmentActivity activity, AdapterView<?> adapterView, View view, int id, String filter) {
				Cursor c = (Cursor) adapterView.getItemAtPosition(id);
				ContentValues cv = new ContentValues();
				Utils.copyCursorToContentValues(c, cv);
				// Booth uuid is mapped to its booth-location uuid, the key that setNavigationNode
				// expects.
				String uuid = c.getString(c.getColumnIndex("uuid"));
				String boothLocationUuid = BoothLocations.getBoothLocationForBoothUuid(getActivity(), uuid).getAsString(
						"uuid");

				setNavigationNode(label, boothLocationUuid);
				list.dismiss();

			}
		});
		list.show(getFragmentManager(), "boothSelect");

	}

	/**
	 * Follows booth location to annotation and booth, then annotation to map location, to build a
	 * NavigationNode. The label decides start or end, and any other label only refreshes the
	 * section.
	 */
	void setNavigationNode(int labelStringId, String boothLocationUuid) {

		ContentValues annotation = null;
		ContentValues boothLocation = CommonHolder.getFirstRowValues(getActivity(), BoothLocations.BoothLocationMetaData.CONTENT_URI,
				boothLocationUuid);
		annotation = CommonHolder.getFirstRowValues(getActivity(), Annotation.AnnotationMetaData.CONTENT_URI,
				boothLocation.getAsString("annotation"));
		AnnotationWrapper annotationWrapper = new AnnotationWrapper(annotation);
		RouteView.NavigationNode node = new RouteView.NavigationNode();
		node.annotation = annotationWrapper;
		node.booth = CommonHolder.getFirstRowValues(getActivity(), Booth.BoothMetaData.CONTENT_URI,
				boothLocation.getAsString("booth"));
		node.location = CommonHolder.getFirstRowValues(getActivity(), Location.LocationMetaData.CONTENT_URI,
				annotation.getAsString("map_location"));

		if (labelStringId == R.string.map_navigation_prompt_select_origin) {
			routeView.setStartNode(node);
		} else if (labelStringId == R.string.map_navigation_prompt_select_destination) {
			routeView.setEndNode(node);
		}

		updateNavigationSection();

	}

	/**
	 * Syncs the navigation strip with the route view. While navigating with a node still missing,
	 * mapViewSwitcher must show navigationText; otherwise it shows mapViewContainer. After both
	 * nodes are set, the route is recorded and focused, or a progress dialog waits for navigation
	 * data.
	 */
	void updateNavigationSection() {
		if (routeView != null) {
			RouteView.NavigationNode startNode = routeView.getStartNode();
			RouteView.NavigationNode endNode = routeView.getEndNode();
			ViewSwitcher vs = ((ViewSwitcher) getView().findViewById(R.id.mapViewSwitcher));

			int currentViewId = vs.getCurrentView().getId();

			// When the switcher is on the wrong child it flips once, returns and posts itself
			// again, so the button texts and route work run only after the right child is showing.
			if (navigationEnabled && (startNode == null || endNode == null)) {
				if (currentViewId != R.id.navigationText) {
					vs.showNext();
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							MEGMapViewFragment.this.updateNavigationSection();
						}
					});
					return;
				}

			} else {
				if (currentViewId != R.id.mapViewContainer) {
					vs.showPrevious();
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							MEGMapViewFragment.this.updateNavigationSection();
						}
					});
					return;
				}
			}

			// The button shows the booth title or is cleared when no node or booth is set.
			String text = null;
			if (startNode != null && startNode.booth != null) {
				text = startNode.booth.getAsString("title");
			}
			((Button) getView().findViewById(R.id.origin)).setText(text);

			text = null;
			if (endNode != null && endNode.booth != null) {
				text = endNode.booth.getAsString("title");
			}
			((Button) getView().findViewById(R.id.destination)).setText(text);

			// Both booth-location uuids are resolved again from the booth uuids and stored through
			// navigateOnResume, so a recreated view can rebuild the same route in
			// onActivityCreated.
			if (startNode != null && endNode != null) {

				String origin = BoothLocations.getBoothLocationForBoothUuid(getActivity(), startNode.booth.getAsString("uuid"))
						.getAsString("uuid");
				String destination = BoothLocations
						.getBoothLocationForBoothUuid(getActivity(), endNode.booth.getAsString("uuid"))
						.getAsString("uuid");

				navigateOnResume(origin, destination);
				// Clears any pending annotation focus; this also sets the layout back to the map.
				setFocusOnResume(null, null);

				String megLink = "meglink://navigation?origin=" + origin + "&destination=" + destination;

				MEGEventsLog.logEvent(getActivity(), megLink);

				// Route markers are drawn for the floor being shown, found through
				// lastSelectedFloor.
				markerLayer.setRouteAnnotations(floorsDisplayed.get(lastSelectedFloor).getAsString("uuid"), routeView);

				// Without NavigationUtils the route cannot be computed yet. InitNavigationTask
				// calls this method again when it finishes, which reaches the else branch, closes
				// the dialog and focuses the current step.
				if (routeView.getNavigationUtils() == null) {
					if (loadingNavigationDataDialog != null)
						loadingNavigationDataDialog.dismiss();

					loadingNavigationDataDialog = new ProgressDialog(getActivity());
					// The key listener consumes every key, back included, so only a touch outside
					// or dismissal in code closes the dialog.
					loadingNavigationDataDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							return true;
						}
					});
					loadingNavigationDataDialog.setCanceledOnTouchOutside(true);
					loadingNavigationDataDialog.setCancelable(true);
					loadingNavigationDataDialog.setIndeterminate(true);
					loadingNavigationDataDialog.setMessage(getResources().getString(R.string.calculating_navigation_path));
					loadingNavigationDataDialog.show();

				} else {
					if (loadingNavigationDataDialog != null) {
						loadingNavigationDataDialog.dismiss();
						loadingNavigationDataDialog = null;
					}
					focusRoute(routeView.getCurrent());

				}

			}
		}

	}

	/**
	 * Back released during navigation leaves navigation mode instead of the screen; returning true
	 * marks the key handled.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && getView() != null && navigationEnabled) {
			disableNavigation();
			return true;
		}
		return super.onKey(v, keyCode, event);

	}

	/**
	 * The route is reset before the nodes are swapped so no route computed for the old direction
	 * remains. A missing node moves to the other side and shows its prompt.
	 */
	void switchNodes() {

		RouteView.NavigationNode startNode = routeView.getStartNode();
		RouteView.NavigationNode endNode = routeView.getEndNode();
		routeView.reset();
		routeView.setStartNode(endNode);
		routeView.setEndNode(startNode);
		updateNavigationSection();

	}

	/**
	 * Previous is hidden at the first step and next at the last, based on the route view's
	 * position.
	 */
	private void updateNavigationButtons() {
		if (!routeView.hasPreviousStep()) {
			getView().findViewById(R.id.previous).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.previous).setVisibility(View.VISIBLE);
		}

		if (routeView.hasNextStep()) {
			getView().findViewById(R.id.next).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.next).setVisibility(View.GONE);
		}

	}

	/**
	 * Shows a horizontal gallery of locations with booth-count badges above the booth list of the
	 * selected location. The new ListView gets id booths so onItemClick can tell its rows apart,
	 * and loader 0 is restarted to feed the new location adapter.
	 */
	private void switchToList() {

		getView().findViewById(R.id.navigationButton).setVisibility(View.GONE);

		locationAdapter = new MEGBaseCursorAdapter(getActivity(), R.layout.list_item_location_horizontal, null,
				new String[] { "row_top" }, new int[] { R.id.locationTitle }) {

			// Column 1 of this projection is the booth count that getView reads.
			String[] projection = { "_id", "count(uuid)" };
			// Stays -1 until changeCursor receives a cursor with a uuid column.
			int uuidColumnIndex = -1;

			String boothUuidsQuery = "uuid in (%s)";
			Hashtable<String, Integer> boothCountTable = new Hashtable<String, Integer>();

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				try {
					view = super.getView(position, convertView, parent);
					Cursor c = (Cursor) getItem(position);
					TextView tv = (TextView) view.findViewById(R.id.numberOfElements);

					String locationUuid = c.getString(uuidColumnIndex);
					String boothUuids = getCommaSeparatedBoothUuidsInLocation(locationUuid);
					int count = 0;

					// Counts are cached per location uuid for this adapter's lifetime. A location
					// with booths 'a' and 'b' queries uuid in ('a','b'), shows 2 and is not
					// queried again.
					if (!boothCountTable.containsKey(locationUuid)) {
						Cursor numCursor = parent
								.getContext()
								.getContentResolver()
								.query(Booth.BoothMetaData.CONTENT_URI, projection,
										String.format(boothUuidsQuery, boothUuids), null, null);
						if (numCursor.moveToFirst()) {
							count = numCursor.getInt(1);
						}
						numCursor.close();
						boothCountTable.put(locationUuid, count);
					} else {
						count = boothCountTable.get(locationUuid);
					}

					// A zero count hides the badge; INVISIBLE keeps the row layout unchanged.
					if (count == 0) {
						tv.setVisibility(View.INVISIBLE);
					} else {
						tv.setVisibility(View.VISIBLE);
						tv.setText(String.valueOf(count));
					}
				} catch (Exception e) {
					// Any failure while binding a row yields an empty placeholder view instead of
					// ending the list.
					view = new View(getActivity());
					e.printStackTrace();
				}
				return view;
			}

			// The uuid column index is refreshed before the cursor is handed on, so rows bound
			// afterwards read the right column; a null cursor keeps the old index.
			@Override
			public void changeCursor(Cursor cursor) {
				if (cursor != null) {
					uuidColumnIndex = cursor.getColumnIndex("uuid");
				}
				super.changeCursor(cursor);
			}
		};
		// Gallery selection drives onItemSelected. The gallery must be added first because later
		// calls fetch it with getAdapter(0) and cast it.
		if (adapter == null) {
			verticalAdapter = AdapterFactoryManager.adapterForId(getActivity(), FragmentLauncher.DatabaseEntity.BOOTH, false);
			adapter = new MultiAdapter();

			GalleryViewAsAdapter horizontalItemAdapter = new GalleryViewAsAdapter(getActivity(), R.layout.list_horizontal,
					R.id.gallery, locationAdapter, 0);
			horizontalItemAdapter.setOnItemSelectedListener(this);
			adapter.addAdapter(horizontalItemAdapter);
			adapter.addAdapter(verticalAdapter);
		} else {
			GalleryViewAsAdapter galleryViewAsAdapter = (GalleryViewAsAdapter) adapter.getAdapter(0);
			galleryViewAsAdapter.setGalleryAdapter(locationAdapter);
		}
		ListView lv = new ListView(getActivity());
		lv.setId(R.id.booths);
		lv.setAdapter(adapter);
		adapter.setImageServiceComponents(lv, activityComponent, 0);
		lv.setOnItemClickListener(this);
		ViewGroup layout = (ViewGroup) getView().findViewById(R.id.mapViewContainer);
		layout.removeAllViews();
		layout.addView(lv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		annotationsLayoutView = lv;
		// Restarting loader 0 delivers locations to the adapter just created.
		getLoaderManager().restartLoader(0, null, this);

	}

	/**
	 * Each stacked row carries map and exhibitor buttons tagged with its location uuid, and both
	 * go to focusLocationOnMap through onClick. A row click opens that location's booth list in
	 * onItemClick.
	 */
	private void switchToStackedList() {

		locationAdapter = new MEGBaseCursorAdapter(getActivity(), R.layout.list_item_stack_view, null, new String[] {
				"row_top", "row_bottom" }, new int[] { R.id.stackViewHallNumber, R.id.stackViewLocation }) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = super.getView(position, convertView, parent);

				View buttonMap = view.findViewById(R.id.stackViewButtonMap);
				View buttonExhibitors = view.findViewById(R.id.stackViewButtonExhibitors);

				buttonExhibitors.setOnClickListener(MEGMapViewFragment.this);
				buttonMap.setOnClickListener(MEGMapViewFragment.this);
				// After super.getView the adapter's cursor is positioned on this row, so the uuid
				// read matches the row.
				String locationUuid = getCursor().getString(getCursor().getColumnIndex("uuid"));
				buttonExhibitors.setTag(locationUuid);
				buttonMap.setTag(locationUuid);

				return view;
			}

		};

		ListView lv = new ListView(getActivity());
		lv.setOnItemClickListener(this);
		lv.setAdapter(locationAdapter);

		ViewGroup layout = (ViewGroup) getView().findViewById(R.id.mapViewContainer);
		layout.removeAllViews();
		layout.addView(lv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		annotationsLayoutView = lv;
		getLoaderManager().restartLoader(0, null, this);

	}

	/**
	 * Loads the location row by uuid and focuses it.
	 */
	private void focusLocationOnMap(String locationUuid) {

		ContentValues location = CommonHolder.getFirstRowValues(getActivity(), Location.LocationMetaData.CONTENT_URI, locationUuid);
		focusLocationOnMap(location);

	}

	/**
	 * A missing mapFloor counts as floor 0. The map layout is checked, and if the floor differs
	 * its button is checked on a later message. With mapFloor 2 while floor 0 is shown, check(3)
	 * is posted and false is returned. Returns true only when the floor is already shown.
	 */
	private boolean selectAppropriateFloor(ContentValues location) {
		int floor = (location.getAsInteger("mapFloor") == null) ? 0 : location.getAsInteger("mapFloor");

		RadioGroup group = (RadioGroup) getView().findViewById(R.id.annotationLayoutRadioGroup);
		if (group != null) {
			group.check(R.id.annotationMapLayoutRadio);
		}
		boolean sameFloor = floor == lastSelectedFloor;
		if (!sameFloor) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					CustomRadioGroup mapsRadioGroup = ((CustomRadioGroup) getView().findViewById(R.id.mapsRadioGroup));

					mapsRadioGroup.check(floor + 1);

				}
			});

		}
		return sameFloor;
	}

	/**
	 * Centers the viewer on the first annotation whose location column matches the location, using
	 * its normalized bounding box.
	 */
	private void focusLocationOnMap(final ContentValues location) {

		final String locationUuid = location.getAsString("uuid");

		selectAppropriateFloor(location);
		// With no viewer yet the focus waits, and showMap applies it once the map loads.
		if (pdfViewer == null) {
			focusingLocation = location;
			return;
		}

		new Handler().post(new Runnable() {

			@Override
			public void run() {
				Cursor c = getActivity().getContentResolver().query(Annotation.AnnotationMetaData.CONTENT_URI, null,
						"location='" + locationUuid + "'", null, null);

				if (c.moveToFirst()) {
					ContentValues annotationValues = new ContentValues();
					Utils.copyCursorToContentValues(c, annotationValues);
					AnnotationWrapper annotation = new AnnotationWrapper(annotationValues);
					pdfViewer.setCenterAndScale(annotation.getBoundingBoxNormalized(1, 1));
					// Cleared only when the focus request is the same object, so a newer request
					// stored meanwhile is not wiped.
					if (location == focusingLocation) {
						focusingLocation = null;
					}

				}
				c.close();

			}

		});

	}

	/**
	 * Dispatches by view id. The last branch handles marker views, which carry a booth selection
	 * as their tag and an annotation under R.id.contents.
	 */
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.stackViewButtonExhibitors) {
			String locationUuid = (String) v.getTag();
			focusLocationOnMap(locationUuid);
		} else if (id == R.id.stackViewButtonMap) {
			String locationUuid = (String) v.getTag();
			focusLocationOnMap(locationUuid);
		} else if (id == R.id.navigationButton) {

			// Entering navigation starts from an empty route; pressing the button while already
			// navigating does nothing.
			if (!navigationEnabled) {
				routeView.reset();
				MEGEventsLog.logEvent(getActivity(), "Map navigation button is pressed");
				enableNavigation();

			}
		} else if (id == R.id.cancelNavigationButton) {
			disableNavigation();
		} else if (id == R.id.switchNavigationButton) {
			switchNodes();
		} else if (id == R.id.cancel_button) {
			EditText searchBox = ((EditText) getView().findViewById(R.id.searchbox));
			Utils.hideKeyBoard(getActivity(), searchBox.getWindowToken());
			searchBox.setText(null);
		} else if (id == R.id.origin) {
			promptUser(R.string.map_navigation_prompt_select_origin);
		} else if (id == R.id.destination) {
			promptUser(R.string.map_navigation_prompt_select_destination);
		} else if (id == R.id.previous) {
			EdgeWrapper wrapper = routeView.moveToPrevious();
			focusRoute(wrapper);
		} else if (id == R.id.next) {
			EdgeWrapper wrapper = routeView.moveToNext();
			focusRoute(wrapper);
		} else {
			// The tag is used directly as the selection for the booth query, and the current floor
			// and tapped annotation become the pending focus.
			String query = (String) v.getTag();
			focusingLocation = floorsDisplayed.get(lastSelectedFloor);
			focusingAnnotation = (AnnotationWrapper) v.getTag(R.id.contents);

			Cursor boothsCursor = this.getActivity().managedQuery(Booth.BoothMetaData.CONTENT_URI, null, query, null, Booth.SORT_ORDER);

			// One matching booth opens its detail page at once; otherwise a dialog lists the
			// matches and the chosen one opens.
			if (boothsCursor.getCount() == 1 && boothsCursor.moveToFirst()) {
				String uuid = boothsCursor.getString(boothsCursor.getColumnIndex("uuid"));
				pushFragmentToBackStack(getFragmentManager(),
						DetailFactoryManager.detailFragment(getActivity(), FragmentLauncher.DatabaseEntity.BOOTH, uuid));
			} else {
				MEGBaseCursorAdapter exhibitorAdapter = new MEGBaseCursorAdapter(getActivity(), android.R.layout.simple_list_item_1,
						boothsCursor, new String[] { "row_top" }, new int[] { android.R.id.text1 });

				AlertDialog dialog = new AlertDialog.Builder(getActivity())

				.setAdapter(exhibitorAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cursor boothsCursor = (Cursor) exhibitorAdapter.getItem(which);
						String uuid = boothsCursor.getString(boothsCursor.getColumnIndex("uuid"));
						pushFragmentToBackStack(getFragmentManager(),
								DetailFactoryManager.detailFragment(getActivity(), FragmentLauncher.DatabaseEntity.BOOTH, uuid));
					}
				}).create();
				dialog.show();
			}
		}

	}

	/**
	 * Centers the viewer on the current route step and switches floors when the step's end node
	 * lies on another displayed map. currentStep is kept so that showMap can refocus the same step
	 * once the new floor has loaded.
	 */
	public void focusRoute(EdgeWrapper edge) {
		if (routeView != null && getView() != null) {
			updateNavigationButtons();

			if (edge != null) {

				this.currentStep = edge;
				// The step is centered on its end node, using coordinates normalized to the page.
				float ax = Float.parseFloat(edge.nodeBObject.xNormalized);
				float ay = Float.parseFloat(edge.nodeBObject.yNormalized);

				float x = ax;
				float y = ay;
				float w = 0;
				float h = 0;
				float scale = 30;
				float finalX;
				float finalY;
				float finalW;
				float finalH;

				// When both ends are the same node, the view frames the route nodes on this node's
				// location instead of one point. Here w and h are the right and bottom edges, not
				// a width and height.
				if (edge.nodeAObject == edge.nodeBObject) {

					// bx and by start at 0, and ax and ay at the step's point, so those starting
					// values also enter the min and max until a matching edge replaces them.
					float bx = 0;
					float by = 0;
					x = y = 1.0f;
					String currentLocation = edge.nodeAObject.locationUuid;
					for (EdgeWrapper edgeWrapper : routeView.getRouteMap()) {
						if (currentLocation.equals(edgeWrapper.nodeBObject.locationUuid)) {
							bx = Float.parseFloat(edgeWrapper.nodeBObject.xNormalized);
							by = Float.parseFloat(edgeWrapper.nodeBObject.yNormalized);
						}
						if (currentLocation.equals(edgeWrapper.nodeAObject.locationUuid)) {
							ax = Float.parseFloat(edgeWrapper.nodeAObject.xNormalized);
							ay = Float.parseFloat(edgeWrapper.nodeAObject.yNormalized);
						}

						// x and y start at 1.0 and w and h at 0, so the minimums and maximums
						// shrink or grow from the edges of the normalized page.
						x = Math.min(Math.min(ax, bx), x);
						w = Math.max(Math.max(ax, bx), w);
						y = Math.min(Math.min(ay, by), y);
						h = Math.max(Math.max(ay, by), h);
					}
					// The box is widened in proportion to its coordinates: x 0.5 becomes 0.49 and
					// w 0.8 becomes 0.816.
					finalX = x - 0.02f * x;
					finalY = y - 0.03f * y;
					finalW = w + 0.02f * w;
					finalH = h + 0.02f * h;

				} else {
					// A square of side 1/30 is centered on the point. For x 0.6, w is about
					// 0.6333, finalX about 0.5833 and finalW about 0.6167.
					w = 1.0f / scale + x;
					h = 1.0f / scale + y;
					finalX = x - (w - x) / 2;
					finalY = y - (h - y) / 2;
					finalW = w - (w - x) / 2;
					finalH = h - (h - y) / 2;

				}

				// Finds the displayed floor that holds the step's end node; if another floor
				// button is checked, the overlays are hidden and that floor is checked instead.
				Set<Integer> keys = floorsDisplayed.keySet();
				boolean switchingMap = false;
				for (Integer key : keys) {

					ContentValues contentValues = floorsDisplayed.get(key);
					if (edge.nodeBObject.locationUuid.equals(contentValues.getAsString("uuid"))) {

						if (((CustomRadioGroup) getView().findViewById(R.id.mapsRadioGroup)).getCheckedRadioButtonId() != (key + 1)) {
							if (routeView != null) {
								routeView.setVisibility(View.INVISIBLE);
							}
							if (markerLayer != null) {
								markerLayer.setVisibility(View.INVISIBLE);
							}
							((CustomRadioGroup) getView().findViewById(R.id.mapsRadioGroup)).check(key + 1);
							switchingMap = true;
						}
						break;

					}
				}
				// When the floor is being switched, centering is left to showMap, which calls
				// focusRoute(currentStep) after the new map is ready.
				if (!switchingMap)
					pdfViewer.setCenterAndScale(new RectF(finalX, finalY, finalW, finalH));
				// Route markers are refreshed for the floor in lastSelectedFloor.
				markerLayer.setRouteAnnotations(floorsDisplayed.get(lastSelectedFloor).getAsString("uuid"), routeView);

				// The step section shows the floor label of the current floor.
				getView().findViewById(R.id.navigationStepSection).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.floorNavigationLabel)).setText(floorsDisplayed.get(lastSelectedFloor)
						.getAsString("floor_label"));
			}

		}
	}

	/**
	 * The layout group stores its choice and redraws the container; any other RadioGroup has the
	 * floor button for lastSelectedFloor checked again.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.annotationLayoutRadioGroup) {
			lastSelectedRadioId = checkedId;

			showAnnotationView();
		} else {

			((CustomRadioGroup) getView().findViewById(R.id.mapsRadioGroup)).check(lastSelectedFloor + 1);
		}
	}

	/**
	 * Button id minus one gives the zero-based floor, so id 3 shows floorsDisplayed key 2. showMap
	 * runs 100 ms later and reads lastSelectedFloor at that time, so quick changes each show the
	 * latest floor.
	 */
	@Override
	public void onCheckedChanged(CustomRadioGroup group, int checkedId) {

		lastSelectedFloor = checkedId - 1;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (floorsDisplayed != null && floorsDisplayed.size() > 0)
					showMap(floorsDisplayed.get(lastSelectedFloor));

			}
		}, 100);
	}

	/**
	 * Id 0 gives locations that have at least one booth, 1 the prepared booth loader, 2 one
	 * floor's annotations and 3 the booth search; other ids, and id 1 before it is prepared,
	 * return null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = null;
		// The whole statement, with the join to booth_locations and the grouping by location uuid,
		// is passed as the loader's selection together with the sort order.
		if (id == 0) {
			String query = "select locations._id,locations.uuid,locations.row_top,locations.row_bottom," + "locations.meg_horizontal_image as "
					+ "meg_default_image"
					+ " from locations JOIN booth_locations bl ON  bl.location=locations.uuid where bl.booth not null group by locations.uuid";

			cursorLoader = new CursorLoader(getActivity());
			cursorLoader.setUri(Location.LocationMetaData.CONTENT_URI);
			cursorLoader.setSortOrder("row_topraw");
			cursorLoader.setSelection(query);

		} else if (id == 1 && boothInLocationLoader != null) {
			cursorLoader = boothInLocationLoader;
		} else if (id == 2) {
			System.out.println(args.getString("map_location"));

			cursorLoader = new CursorLoader(getActivity(), Annotation.AnnotationMetaData.CONTENT_URI, null,
					args.getString("map_location"), null, null);
		} else if (id == 3) {

			// With "ab" typed, the selection becomes title like '%ab%' or booth_number like
			// '%ab%'.
			cursorLoader = new CursorLoader(getActivity(), Booth.BoothMetaData.CONTENT_URI, new String[] { "_id",
					"uuid", "row_top", "booth_number" }, "title" + searchQuery
					+ " or " + "booth_number" + searchQuery, null, null);
		}
		return cursorLoader;
	}

	/**
	 * Each cursor goes to the adapter for its loader id; adapters that do not exist yet skip their
	 * result.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (locationAdapter != null && loader.getId() == 0) {

			locationAdapter.changeCursor(cursor);
		} else if (verticalAdapter != null && loader.getId() == 1) {
			verticalAdapter.changeCursor(cursor);
		} else if (loader.getId() == 2) {
			// Hotspots are rebuilt from each annotation row only while a viewer exists; this
			// branch returns before the shared adapter is notified.
			if (pdfViewer != null) {
				pdfViewer.clearAllHotSpots();
				while (cursor.moveToNext()) {
					ContentValues annotationValues = new ContentValues();
					Utils.copyCursorToContentValues(cursor, annotationValues);
					AnnotationWrapper annotation = new AnnotationWrapper(annotationValues);

					HotSpot hotspot = new HotSpot(annotation, null);
					pdfViewer.addHotSpot(hotspot);

				}
			}
			return;

		} else if (loader.getId() == 3) {
			searchAdapter.changeCursor(cursor);
		}

		// The combined list is refreshed so its gallery and booth sections match the cursors just
		// swapped in.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Gallery selection loads the location's booths. The first selection runs at once and later
	 * ones wait 400 ms, each replacing the one still pending.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int delay = 400;
		if (exhibitorsRunnable == null)
			delay = 0;
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		final String uuid = c.getString(c.getColumnIndex("uuid"));
		handler.removeCallbacks(exhibitorsRunnable);
		exhibitorsRunnable = new Runnable() {
			@Override
			public void run() {

				// The task can run after the fragment has lost its activity or view, so it does
				// nothing then.
				if (getActivity() != null && getView() != null) {

					displayBoothInLocation(uuid);

				}

			}

		};
		handler.postDelayed(MEGMapViewFragment.this.exhibitorsRunnable, delay);

	}

	/**
	 * Builds a quoted, comma-separated list of the booth uuids at a location: booths a and b give
	 * 'a','b', and no booths give an empty string.
	 */
	private String getCommaSeparatedBoothUuidsInLocation(String uuid) {
		Cursor boothLocationCursor = getActivity().getContentResolver().query(BoothLocations.BoothLocationMetaData.CONTENT_URI, null,
				"location='" + uuid + "'", null, null);

		int exhibitorColumnIndex = boothLocationCursor.getColumnIndex("booth");

		StringBuilder sb = new StringBuilder();
		while (boothLocationCursor.moveToNext()) {
			String exhibitorUuid = boothLocationCursor.getString(exhibitorColumnIndex);
			sb.append("'").append(exhibitorUuid).append("'").append(",");
		}
		boothLocationCursor.close();
		// Removes the trailing comma left by the loop.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * With no booths at the location the list is emptied directly, because an empty uuid list
	 * cannot form the in clause.
	 */
	private void displayBoothInLocation(String uuid) {
		String boothQuery = getCommaSeparatedBoothUuidsInLocation(uuid);

		if (!TextUtils.isEmpty(boothQuery)) {
			boothInLocationLoader = new CursorLoader(getActivity(), Booth.BoothMetaData.CONTENT_URI, null, "uuid in ("
					+ boothQuery + ")", null, Booth.SORT_ORDER);
			getLoaderManager().restartLoader(1, null, this);
		} else {
			verticalAdapter.changeCursor(null);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// nop

	}

	/**
	 * Checks the floor in lastSelectedFloor again, since the shared static value may have changed
	 * while the fragment was paused, and asks the marker layer to lay out again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((CustomRadioGroup) getView().findViewById(R.id.mapsRadioGroup)).check(lastSelectedFloor + 1);
		markerLayer.requestLayout();

	}

	/**
	 * Rows come from the booths list, the search results, or another list whose rows are
	 * locations.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.booths) {
			Cursor boothCursor = (Cursor) parent.getItemAtPosition(position);
			String uuid = boothCursor.getString(boothCursor.getColumnIndex("uuid"));
			pushFragmentToBackStack(getFragmentManager(),
					DetailFactoryManager.detailFragment(getActivity(), FragmentLauncher.DatabaseEntity.BOOTH, uuid));
		} else if (parent.getId() == R.id.searchResultList) {
			// Clicking the search cancel button clears the box and hides the keyboard before the
			// result row is used.
			onClick(getView().findViewById(R.id.cancel_button));
			Cursor c = (Cursor) parent.getItemAtPosition(position);
			String boothUuid = c.getString(c.getColumnIndex("uuid"));
			c = getActivity().managedQuery(BoothLocations.BoothLocationMetaData.CONTENT_URI, null, "booth='" + boothUuid + "'",
					null, null);

			// Only the booth's first booth location is used; its annotation and that annotation's
			// map location become the pending focus. A booth with no location does nothing.
			if (c.getCount() > 0) {
				c.moveToFirst();
				ContentValues boothLocation = new ContentValues();
				Utils.copyCursorToContentValues(c, boothLocation);
				Cursor annotationCursor = getActivity().managedQuery(Annotation.AnnotationMetaData.CONTENT_URI, null,
						"uuid='" + boothLocation.getAsString("annotation") + "'", null, null);
				AnnotationWrapper annotation = null;
				if (annotationCursor.moveToFirst()) {
					ContentValues annotationValues = new ContentValues();
					Utils.copyCursorToContentValues(annotationCursor, annotationValues);
					annotation = new AnnotationWrapper(annotationValues);

				}

				ContentValues location = null;
				if (annotation != null)
					location = CommonHolder.getFirstRowValues(getActivity(), Location.LocationMetaData.CONTENT_URI,
							annotation.annotationValues.getAsString("map_location"));

				this.setFocusOnResume(annotation, location);
			}

		} else {
			// A location row opens a booth list filtered to that location's booths.
			Cursor c = (Cursor) parent.getItemAtPosition(position);
			String uuid = c.getString(c.getColumnIndex("uuid"));
			BaseFragment fragment = ListFragmentFactory.list(getActivity(), FragmentLauncher.DatabaseEntity.BOOTH, "uuid in ("
					+ getCommaSeparatedBoothUuidsInLocation(uuid) + ")", null);
			pushFragmentToBackStack(getFragmentManager(), fragment);

		}

	}

	/**
	 * Outside navigation a tap replaces the markers with those for the tapped hotspots; during
	 * navigation taps are ignored so the route markers stay.
	 */
	@Override
	public void onClickHotSpots(Vector<HotSpot> hotspots) {
		if (!navigationEnabled) {
			markerLayer.removeAllViews();
			markerLayer.addAnnotation(getActivity(), hotspots);
		}
	}

	/**
	 * The viewer is destroyed before every reference is cleared.
	 */
	@Override
	public void onDestroy() {
		if (pdfViewer != null) {
			pdfViewer.onDestroy();
		}
		annotationsLayoutView = null;
		adapter = null;
		locationAdapter = null;
		verticalAdapter = null;
		exhibitorsRunnable = null;
		boothInLocationLoader = null;
		floorsDisplayed = null;
		handler = null;
		pdfViewer = null;
		searchQueryRunnable = null;
		searchAdapter = null;
		navUtils = null;
		routeView = null;
		markerLayer = null;
		super.onDestroy();
	}

	@Override
	public String getPageTag() {
		return null;
	}

	/**
	 * Stores the focus and forces the map layout, and applies the focus at once only if view and
	 * viewer exist. Otherwise showMap or the "pdf_loaded" receiver applies it later.
	 */
	public void setFocusOnResume(AnnotationWrapper annotation, ContentValues location) {

		this.focusingAnnotation = annotation;
		this.focusingLocation = location;
		lastSelectedRadioId = R.id.annotationMapLayoutRadio;
		if (pdfViewer != null && getView() != null) {

			if (focusingAnnotation != null || focusingLocation != null) {
				if (focusingLocation != null) {
					if (focusingAnnotation != null) {

						// If the annotation is on another floor, the method returns with the
						// fields still set, so showMap on the new floor applies them after its
						// button is checked.
						if (!selectAppropriateFloor(location))
							return;
						final AnnotationWrapper annotationToFocus = focusingAnnotation;

						this.getView().post(new Runnable() {

							@Override
							public void run() {
								pdfViewer.setCenterAndScale(annotationToFocus.getBoundingBoxNormalized(1, 1));

							}
						});

					} else {
						// A location without an annotation is focused through its first
						// annotation.
						getView().post(new Runnable() {

							@Override
							public void run() {
								focusLocationOnMap(location);

							}
						});
					}
				}
				// Placing the marker ends navigation and clears both pending fields, so the same
				// focus is not applied twice; it is skipped if the annotation was cleared in the
				// meantime.
				getView().post(new Runnable() {

					@Override
					public void run() {
						if (focusingAnnotation != null) {
							routeView.reset();
							disableNavigation();
							markerLayer.addAnnotation(getActivity(), focusingAnnotation);
							focusingAnnotation = null;
							focusingLocation = null;
						}

					}
				});

			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// nop

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nop

	}

	/**
	 * Shows or hides the result list and cancel button for the current text, then runs the search
	 * 200 ms after the last keystroke. Typing "abc" quickly issues a single query, and empty text
	 * issues none.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		handler.removeCallbacks(searchQueryRunnable);
		final String text = ((EditText) getView().findViewById(R.id.searchbox)).getText().toString();
		if (TextUtils.isEmpty(text)) {
			getView().findViewById(R.id.searchResultList).setVisibility(View.GONE);
			getView().findViewById(R.id.cancel_button).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.annotationLayoutRadioGroup).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.searchResultList).setVisibility(View.GONE);

		} else {
			getView().findViewById(R.id.searchResultList).setVisibility(View.VISIBLE);

			getView().findViewById(R.id.cancel_button).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.annotationLayoutRadioGroup).setVisibility(View.GONE);
			getView().findViewById(R.id.searchResultList).setVisibility(View.VISIBLE);
		}
		searchQueryRunnable = new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(text)) {
					// the typed text is quoted so that apostrophes cannot break the selection
					searchQuery = " like " + DatabaseUtils.sqlEscapeString("%" + text + "%");
					MEGMapViewFragment.this.getLoaderManager().restartLoader(3, null, MEGMapViewFragment.this);
				}

			}
		};

		handler.postDelayed(searchQueryRunnable, 200);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// nop

	}

	/**
	 * Scrolling the results hides the keyboard while the search box still exists.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (getView() != null && getView().findViewById(R.id.searchbox) != null) {
			Utils.hideKeyBoard(getActivity(), ((EditText) getView().findViewById(R.id.searchbox)).getWindowToken());
		}

	}

	@Override
	public void onLongPressHotSpots(Vector<HotSpot> hotspots) {
		if (hotspots.size() == 0) {

		}
	}

	/**
	 * The flag is set first because updateNavigationSection reads it. The switcher moves to its
	 * cancel-navigation child and is then hidden, along with the action bar and the activity's top
	 * bar, while the route plan section is shown.
	 */
	private void enableNavigation() {
		navigationEnabled = true;
		ViewSwitcher switcher = (ViewSwitcher) getView().findViewById(R.id.viewSwitcher);

		if (switcher.getCurrentView().getId() != R.id.cancelNavigationButton) {
			switcher.showNext();
		}

		markerLayer.removeAllViews();

		getView().findViewById(R.id.viewSwitcher).setVisibility(View.GONE);
		getView().findViewById(R.id.action_bar).setVisibility(View.GONE);
		getView().findViewById(R.id.navigationRoutePlanSection).setVisibility(View.VISIBLE);

		getActivity().findViewById(R.id.top).setVisibility(View.GONE);
		getView().findViewById(R.id.navigationButton).setVisibility(View.GONE);
		updateNavigationSection();

	}

	/**
	 * The flag is cleared before updateNavigationSection so the map container returns. currentStep
	 * is cleared so showMap does not refocus an old step, and the stored route is dropped so
	 * onActivityCreated will not re-enter navigation.
	 */
	private void disableNavigation() {
		navigationEnabled = false;
		updateNavigationSection();

		ViewSwitcher switcher = (ViewSwitcher) getView().findViewById(R.id.viewSwitcher);
		// Moves the switcher back to its floor selector child if it is not already showing.
		if (switcher.getCurrentView().getId() != R.id.mapsRadioGroup) {
			switcher.showNext();
		}

		markerLayer.removeAllViews();
		routeView.reset();

		currentStep = null;

		getView().findViewById(R.id.action_bar).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.viewSwitcher).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.navigationStepSection).setVisibility(View.GONE);
		getView().findViewById(R.id.navigationRoutePlanSection).setVisibility(View.GONE);

		if (ConfgeniousPreferences.getInstance(getActivity()).ENABLE_NAVIGATION) {
			getView().findViewById(R.id.navigationButton).setVisibility(View.VISIBLE);
		}
		getActivity().findViewById(R.id.top).setVisibility(View.VISIBLE);

		startBoothLocation = null;
		endBoothLocation = null;
		this.pendingNavigation = false;

	}

	/**
	 * Saves the floor, the layout and the uuids of any pending focus so restoreInstanceState can
	 * rebuild them.
	 */
	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		outState.putInt("lastSelectedFloor", lastSelectedFloor);
		outState.putInt("lastSelectedRadioId", lastSelectedRadioId);
		if (focusingLocation != null)
			outState.putString("location", focusingLocation.getAsString("uuid"));
		if (focusingAnnotation != null)
			outState.putString("annotation", focusingAnnotation.annotationValues.getAsString("uuid"));

	}

	/**
	 * Reloads the pending location and annotation rows by uuid and stores them through
	 * setFocusOnResume.
	 */
	@Override
	protected void restoreInstanceState(Bundle savedInstanceState) {
		super.restoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			lastSelectedFloor = savedInstanceState.getInt("lastSelectedFloor");
			lastSelectedRadioId = savedInstanceState.getInt("lastSelectedRadioId");

			String locationUuid = savedInstanceState.getString("location");
			String annotationUuid = savedInstanceState.getString("annotation");

			ContentValues location = null;
			if (!TextUtils.isEmpty(locationUuid)) {
				location = CommonHolder.getFirstRowValues(getActivity(), Location.LocationMetaData.CONTENT_URI, locationUuid);
			}
			AnnotationWrapper annotation = null;
			if (!TextUtils.isEmpty(annotationUuid)) {
				annotation = new AnnotationWrapper(CommonHolder.getFirstRowValues(getActivity(),
						Annotation.AnnotationMetaData.CONTENT_URI, annotationUuid));
			}

			setFocusOnResume(annotation, location);
		}
	}

	/**
	 * Only records the route; onActivityCreated applies it when the view is built.
	 */
	private void navigateOnResume(String origin, String destination) {
		startBoothLocation = origin;
		endBoothLocation = destination;
		pendingNavigation = true;

	}

	/**
	 * Reuses the registered map fragment if there is one, stores the focus on it and pushes it
	 * onto the back stack.
	 */
	public static void focusAnnotation(FragmentActivity activity, AnnotationWrapper annotation, ContentValues location) {
		MEGMapViewFragment mapView = (MEGMapViewFragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (mapView == null)
			mapView = new MEGMapViewFragment();

		mapView.setFocusOnResume(annotation, location);

		pushFragmentToBackStack(activity.getSupportFragmentManager(), mapView);
	}

	/**
	 * Stores the route on a reused or new fragment and returns it without showing it, leaving that
	 * to the caller.
	 */
	public static MEGMapViewFragment navigation(FragmentActivity activity, String fromBoothLocation, String toBoothLocation) {
		MEGMapViewFragment mapView = (MEGMapViewFragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (mapView == null)
			mapView = new MEGMapViewFragment();

		mapView.navigateOnResume(fromBoothLocation, toBoothLocation);

		return mapView;
	}

	/**
	 * Loads navigation data off the main thread and attaches it to the route view.
	 */
	class InitNavigationTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The constructor runs on the calling thread, so navUtils is set before execute returns
		 * and showMap will not start a second task.
		 */
		public InitNavigationTask() {
			navUtils = new NavigationUtils();
		}

		/**
		 * Skips the work if onDestroyView has already cleared navUtils.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			if (navUtils != null) {
				navUtils.initForNavigation(getActivity());
			}

			return null;
		}

		/**
		 * Runs on the main thread; it attaches the data only if the view still exists and
		 * refreshes the section during navigation, which closes any progress dialog.
		 */
		@Override
		protected void onPostExecute(Void result) {

			if (navUtils != null) {
				if (routeView != null)
					routeView.setNavigationUtils(navUtils);
				if (navigationEnabled) {
					updateNavigationSection();
				}
			}

		}
	}

}

/*
 * Drives a slide-out side panel that shows a navigation menu read from a bundled JSON source and,
 * while the user types in its search box, a grouped list of matching database rows. Typing is
 * debounced on a Handler; each accepted query builds a SQL "like" fragment in searchQuery and
 * starts a chain of CursorLoaders, one per entry of searchResultOrder, where each finished load
 * starts the next index. The same loader callbacks also serve the news-feed check (id 10), which
 * rebuilds the menu, and the unread-news count (news_panel), which feeds a badge on the menu
 * adapter. Menu taps and search-result taps both end in FragmentLauncher.menuAction with an extras
 * Bundle.
 */
package com.meldavo.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.activity.leftmenu.LeftMenu;
import com.meldavo.activity.leftmenu.LeftMenuAdapter;
import com.meldavo.activity.leftmenu.LeftMenuConfiguration;
import com.meldavo.activity.leftmenu.LeftMenuItem;
import com.meldavo.adapters.AdapterFactoryManager;
import com.meldavo.database.EventNews;
import com.meldavo.database.MoreTab;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.adapter.SearchAdapter;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.fragment.widget.SliderMenuView;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.LeftSideBarListJsonParser;
import com.meldavo.utils.UpdateRssFeed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class LeftMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener, TextWatcher,
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AbsListView.OnScrollListener,
		ExpandableListView.OnChildClickListener {

	/**
	 * Passed as the action type for taps on search results.
	 */
	public static String ACTION_TYPE_SEARCH = "rightSideBarList";
	/**
	 * Passed as the action type for taps on menu items.
	 */
	public static String ACTION_TYPE_LEFT_LIST_ITEM = "leftSideBarList";

	private LeftMenuAdapter leftMenuAdapter;

	/**
	 * Lowercased segment names whose "authenticated" preference is not set; built lazily once in
	 * onCreateView's loader path and kept for the fragment's life.
	 */
	private HashSet<String> passwordEnabledSegment;

	private Handler mHandler;

	/**
	 * The pending debounced search; replaced on every keystroke so only the latest text runs.
	 */
	private Runnable searchQueryRunnable;

	/**
	 * SQL comparison appended after a column name, for example " like '%abc%'"; stays null until
	 * the first search or the first non-news loader creation.
	 */
	String searchQuery;

	private SearchAdapter searchListAdapter;
	/**
	 * Search sections in display and loader order: the list index is also the loader id used to
	 * load that section.
	 */
	private ArrayList<MEGBaseCursorAdapter> searchResultOrder;

	private List<LeftMenu> leftMenuSections;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created here so onTextChanged can post to it once the view exists.
		mHandler = new Handler();
		return View.inflate(getActivity(), R.layout.layout_left, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts empty; updateLeftMenu fills it on resume and again when the news feed loader
		// finishes. Made before the menu is read, so a menu that can't be read leaves it empty.
		leftMenuAdapter = new LeftMenuAdapter(getActivity(),
				new Vector<LeftMenu>());

		try {
			// The parsed list's first element carries the configuration and is removed below, so
			// only real sections reach the adapter.
			leftMenuSections = LeftSideBarListJsonParser.parse(
					LeftSideBarListJsonParser.readTxt(getActivity()),
					getActivity());

			// the first item holds the menu configuration

			LeftMenuConfiguration configuration = leftMenuSections.remove(0)
					.getConfiguration();

			// now we show/hide the header depending on whether the configuration has that
			// flag or not
			getView()
					.findViewById(R.id.left_image)
					.setVisibility(
							configuration.showBanner ? View.VISIBLE
									: View.GONE);

			// Loader 10 reads the news_feed row; its completion refreshes the RSS feed and
			// rebuilds the menu.
			getLoaderManager().restartLoader(10, null, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Five search sections, loaded in this order; products appear twice, split by the premium
		// flag so premium rows get their own layout and group.
		searchResultOrder = new ArrayList<MEGBaseCursorAdapter>();
		addListQuery(R.string.menu_section_your_event_exhibitors, 0,null);
		addListQuery(R.string.menu_section_your_event_categories, 0,null);
		addListQuery(R.string.menu_section_your_event_products, R.layout.new_product_cursor_list_item,
				"premium=1");
		addListQuery(R.string.menu_section_your_event_products, 0,
				"premium=0");
		addListQuery(R.string.menu_section_your_event_sessions, 0,null);

		// Groups are added to this adapter only when their section returns rows, so group
		// positions differ from searchResultOrder indexes.
		searchListAdapter = new SearchAdapter(searchResultOrder);

		// The search list starts hidden; the debounced runnable swaps it with the menu list once
		// text is entered.
		getView().findViewById(R.id.omniSearchList).setVisibility(View.GONE);

		ListView leftMenuList = (ListView) getView().findViewById(
				R.id.menuList);
		leftMenuList.setVisibility(View.VISIBLE);
		leftMenuList.setAdapter(leftMenuAdapter);
		leftMenuList.setOnItemClickListener(this);
		leftMenuList.setSelector(R.drawable.menu_cell_selector);
		leftMenuList.setCacheColorHint(Color.TRANSPARENT);
		leftMenuList.setDivider(new ColorDrawable(Color.TRANSPARENT));

		ExpandableListView searchListView = (ExpandableListView) getView()
				.findViewById(R.id.omniSearchList);
		searchListView.setCacheColorHint(Color.TRANSPARENT);
		searchListView.setAdapter(searchListAdapter);
		searchListView.setOnChildClickListener(this);
		searchListView.setOnScrollListener(this);

		searchListView.setFastScrollEnabled(false);

		getView().findViewById(R.id.cancel_button).setVisibility(View.GONE);
		getView().findViewById(R.id.cancel_button).setOnClickListener(this);

		((TextView) getView().findViewById(R.id.searchLeftBox))
				.addTextChangedListener(this);

	}
	private int finishedLoads = 0; 

	/**
	 * Builds one search section's adapter for a menu string id; listId lets onChildClick map the
	 * tapped group back to an object type, and a non-null expandQuery replaces the provider's own
	 * filter, which is later ANDed with the title match.
	 */
	private void addListQuery(int id, int layout, String expandQuery) {
		MEGBaseCursorAdapter adapter = AdapterFactoryManager.adapterForId(
				getActivity(),
				FragmentLauncher.resolveToDatabaseEntity(id),layout, false);
		adapter.getQueryProvider().listId = id;
		if(expandQuery != null)
			adapter.getQueryProvider().query = expandQuery;
		adapter.setImageServiceComponents(
				(ExpandableListView) getView().findViewById(
						R.id.omniSearchList), activityComponent, 0);
		// Appending here fixes the section's loader id as its position in the list.
		searchResultOrder.add(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only menu-list taps navigate; search-list taps arrive through onChildClick instead.
		if (parent.getId() == R.id.menuList) {

			// Rows that are not LeftMenuItem, such as section entries, are ignored.
			if (parent.getItemAtPosition(position) instanceof LeftMenuItem) {
				LeftMenuItem menuItem = (LeftMenuItem) parent
						.getItemAtPosition(position);
				onLeftItemSelected(null, position, menuItem.getTitle(), menuItem.getLocation(),
						ACTION_TYPE_LEFT_LIST_ITEM);
			}
		}

		else if (parent.getId() == R.id.omniSearchList) {

		}

	}

	/**
	 * Replaces the adapter contents with leftMenuSections; when the menu could not be read it just
	 * leaves the adapter empty.
	 */
	private void updateLeftMenu() {

		leftMenuAdapter.clear();

		if (leftMenuSections != null && leftMenuSections.size() > 0) {
			for (LeftMenu menuSection : leftMenuSections) {
				leftMenuAdapter.add(menuSection);
			}
		}
		leftMenuAdapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {
		// Rebuilds the menu from leftMenuSections each time the fragment comes back.
		updateLeftMenu();
		super.onResume();
		// Refreshes the unread-news count, then restarts search section 1; that load's finish
		// chains on to sections 2 and later.
		getLoaderManager().restartLoader(R.id.news_panel, null, this);
		getLoaderManager().restartLoader(1,null,this);
	}

	public void onLeftItemSelected(SimpleCursorListFragment.ListQueryProvider queryProvider, int position,
			String title, String location, String type) {
		sendPosition(queryProvider, position, location, type, title);
	}

	/**
	 * The queryProvider may be null, as it is for menu taps; only the location goes into the
	 * extras.
	 */
	public void sendPosition(SimpleCursorListFragment.ListQueryProvider queryProvider, int pos, String location, String type, String title) {

		Bundle extras = new Bundle();

		extras.putString("location", location);

		FragmentLauncher.menuAction(title, getActivity(),queryProvider, type, pos, extras);
	}

	/**
	 * Search taps send the row uuid, the object type and the action type; the title is null.
	 */
	private void sendSearchPosition(SimpleCursorListFragment.ListQueryProvider queryProvider,int childPosition,
			String uuid, String searchType, String type) {

		Bundle extras = new Bundle();

		extras.putString("type", type);
		extras.putString("uuid", uuid);
		extras.putString("myType", searchType);

		FragmentLauncher.menuAction(null, getActivity(),queryProvider, type, childPosition, extras);

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Restores the normal menu view; guarded because the debounced runnable may fire after the
	 * view is gone.
	 */
	private void clearSearchScreen() {
		if (getView() != null) {
			getView().findViewById(R.id.leftMarginView).setVisibility(
					View.VISIBLE);
			getView().findViewById(R.id.menuList).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.omniSearchList).setVisibility(View.GONE);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Drops the still-pending search so rapid typing runs only one query, 200 ms after the
		// last change.
		mHandler.removeCallbacks(searchQueryRunnable);

		// Reads the whole box rather than the changed span, and the runnable below captures this
		// snapshot.
		final String text = ((EditText) getView().findViewById(
				R.id.searchLeftBox)).getText().toString();

		if (TextUtils.isEmpty(text)) {
			// With an empty box the slider gets its normal left margin back and the cancel button
			// hides; with text the margin is set to zero.
			int margin = (int) getResources().getDimension(
					R.dimen.sliderLeftMenuMargin);
			((SliderMenuView) getActivity().findViewById(R.id.slider_view))
					.setLeftMenuMargin(margin);

			getView().findViewById(R.id.cancel_button).setVisibility(View.GONE);
		} else {
			((SliderMenuView) getActivity().findViewById(R.id.slider_view))
					.setLeftMenuMargin(0);

			getView().findViewById(R.id.cancel_button).setVisibility(
					View.VISIBLE);

		}

		// debounce the search so it only runs once typing pauses
		searchQueryRunnable = new Runnable() {
			@Override
			public void run() {

				if (TextUtils.isEmpty(text)) {
					clearSearchScreen();
				} else {

					getView().findViewById(R.id.leftMarginView).setVisibility(
							View.GONE);
					getView().findViewById(R.id.menuList).setVisibility(
							View.GONE);
					getView().findViewById(R.id.omniSearchList).setVisibility(
							View.VISIBLE);

					// Single quotes are doubled to keep the SQL literal intact: typing Bob's gives
					// " like '%Bob''s%'". Searching restarts at section 0, and each completion
					// moves on to the next.
					searchQuery = " like '%" + text.replace("'", "''") + "%'";
					callLoaderForIndex(0);
				}
			}
		};
		mHandler.postDelayed(searchQueryRunnable, 200);

	}

	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader;

		// Id 10 is the news_feed check; news_panel is the unread count; any other id is treated as
		// an index into searchResultOrder.
		if (id == 10) {

			loader = new CursorLoader(getActivity(), MoreTab.MoreTabMetaData.CONTENT_URI,
					new String[]{"uuid", "value"}, "title='news_feed'",
					null, null);

		} else {

			// Before any search the comparison becomes " = '---'", so a search loader started
			// early filters on title = '---'.
			if (searchQuery == null) {
				searchQuery = " = '---'";
			}

			if (passwordEnabledSegment == null) {

				// Each entry is expected as "name:value"; entries that do not split into exactly
				// two parts are skipped.
				String segments[] = ConfgeniousPreferences.getInstance(getActivity()).SEGMENTED_CONTROLS_OVERVIEW;
				passwordEnabledSegment = new HashSet<String>();
				for (String segment : segments) {
					String segmentParts[] = segment.split(":");
					if (segmentParts.length == 2) {

						if (!ConfgeniousPreferences.getSharedPreferences(getActivity()).getBoolean(
								getString(getSegmentType(segmentParts[0]))
										+ "authenticated", false))
							passwordEnabledSegment.add(segmentParts[0].toLowerCase());
					}
				}
			}

			if (id == R.id.news_panel) {

				loader = new CursorLoader(getActivity(), EventNews.EventNewsMetaData.CONTENT_URI,
						new String[]{"_id"},
						"read=0", null,
						"pub_date DESC ");

			} else {
				MEGBaseCursorAdapter adapter = searchResultOrder.get(id);
				SimpleCursorListFragment.ListQueryProvider provider = adapter.getQueryProvider();
				
				// A section with its own filter gets it ANDed with the title match, for example
				// "premium=1 and title like '%abc%'"; otherwise only the title match is used.
				if(provider.getQuery() != null)
					loader = new CursorLoader(getActivity(),
							provider.contentUri, null, provider.getQuery()
									+ " and title"
									+ searchQuery, null, provider.sortOrder);
				else
					loader = new CursorLoader(getActivity(),
							provider.contentUri, null, "title"
									+ searchQuery, null, provider.sortOrder);

			}
		}

		return loader;

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The news_feed cursor's content is not read; its arrival only triggers the RSS update and
		// a menu rebuild.
		if (loader.getId() == 10) {

			new UpdateRssFeed().updateRssFeed(getActivity());
			updateLeftMenu();
		} else {

			ExpandableListView searchListView = (ExpandableListView) getView()
					.findViewById(R.id.omniSearchList);
			// Counts every completed non-news_feed load, search sections and news_panel alike.
			finishedLoads++;
			final int loaderId = loader.getId();

			if (loaderId == R.id.news_panel) {

				if (leftMenuAdapter != null && cursor != null) {

					leftMenuAdapter.setUnreadEventNewsItems(cursor.getCount());
					leftMenuAdapter.notifyDataSetChanged();

				}
			} else {
				MEGBaseCursorAdapter adapter = searchResultOrder.get(loader
						.getId());

				// A section with rows gets the cursor and becomes a group, expanded when the list
				// already has that many rows; an empty or null result removes its group.
				if (cursor != null && cursor.getCount() > 0) {
					adapter.changeCursor(cursor);
					int index = searchListAdapter.addGroup(adapter);
					if (searchListView.getCount() > index) {
						searchListView.expandGroup(index);
					}
				} else {
					// The section's rows are gone too, so the counts below don't keep them.
					adapter.changeCursor(cursor);
					searchListAdapter.removeGroup(adapter);
				}

				// Counts rows ahead of this section, one header plus its rows for each non-empty
				// earlier section. With 3 rows in section 0, none in 1 and 5 in 2, loading section
				// 3 gives 4 + 6 = 10, passed on as 11.
				int count = 0;
				for (int i = 0; i < loaderId; i++) {
					int size = searchResultOrder.get(i).getCount();
					if(size > 0)
						count += size + 1;
				}

				adapter.setImageServiceComponents((ExpandableListView) getView()
						.findViewById(R.id.omniSearchList), activityComponent,
						count + 1);
				searchListAdapter.notifyDataSetChanged();
				// search sections are loaded one after another
				callLoaderForIndex(loader.getId() + 1);
			}
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Stops the chain once i passes the last section; with five sections, index 5 starts nothing.
	 */
	public void callLoaderForIndex(int i) {
		if (searchResultOrder.size() > i)
			getLoaderManager().restartLoader(i, null, this);

	}

	@Override
	public void onClick(View view) {
		// Clearing the text fires onTextChanged, which restores the margin and schedules
		// clearSearchScreen; the call after it hides the keyboard.
		if (view.getId() == R.id.cancel_button) {

			getView().findViewById(R.id.cancel_button).setVisibility(View.GONE);

			((EditText) getView().findViewById(R.id.searchLeftBox)).setText("");
			onScrollStateChanged(null, SCROLL_STATE_IDLE);

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Any scroll-state change hides the soft keyboard; the view argument is not read, so callers
	 * pass null.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		InputMethodManager mgr = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(
				getView().findViewById(R.id.searchLeftBox).getWindowToken(), 0);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		onScrollStateChanged(null, SCROLL_STATE_IDLE);
		// groupPosition counts only the groups shown, so it is resolved through the search
		// adapter, not searchResultOrder.
		MEGBaseCursorAdapter cursorAdapter = searchListAdapter
				.getGroupAdapter(groupPosition);
		Cursor c = (Cursor) cursorAdapter.getItem(childPosition);
		String uuid = c.getString(c.getColumnIndex("uuid"));
		String objectType = null;
		int listId = cursorAdapter.getQueryProvider().listId;
		// The section's listId picks the object type sent on; a listId matching none of these
		// branches leaves it null.
		if (listId == R.string.menu_section_your_event_sessions) {
			objectType = "session";
		} else if (listId == R.string.menu_section_your_event_exhibitors) {
			objectType = "booth";
		} else if (listId == R.string.menu_section_your_event_documents) {
			
			// Documents are downloaded straight away and no navigation happens.
			Cursor c1 = (Cursor) cursorAdapter.getItem(childPosition);
			FragmentLauncher.downloadDocument(getActivity(),
					c1.getString(c1.getColumnIndex("uuid")));
			return true;

		} else if (listId == R.string.menu_section_your_event_speakers) {
			objectType = "people";
		} else if (listId == R.string.menu_section_your_event_products) {
			objectType = "product";
		} else if (listId == R.string.menu_section_your_event_categories) {
			objectType = "category";
		}
		
		// Copies the provider so the appended filter does not change the section's own query; with
		// query "premium=1" and searchQuery " like '%x%'" the copy gets "premium=1 and row_top
		// like '%x%'".
		SimpleCursorListFragment.ListQueryProvider queryProvider = new SimpleCursorListFragment.ListQueryProvider(cursorAdapter.getQueryProvider());
		if(!TextUtils.isEmpty(searchQuery)){
			if(!TextUtils.isEmpty(queryProvider.query))
				queryProvider.query += " and ";
			else
				queryProvider.query= "";
			
			queryProvider.query += "row_top" + this.searchQuery;
		}

		sendSearchPosition(queryProvider,childPosition, uuid, objectType,
				ACTION_TYPE_SEARCH);
		return true;
	}

}

/*
 * A list screen that merges one or more cursor-backed adapters, plus plain adapters, into one
 * MultiAdapter under a search box. Each cursor adapter gets its own loader, whose id is that
 * adapter's index in queryProviderVector; onCreateLoader builds the query from the adapter's
 * ListQueryProvider and the current search filter, and onLoadFinished hands the cursor back to the
 * same adapter. Typed text becomes a LIKE filter, and all loaders restart once typing pauses for
 * 200 ms. It also hides an optional bottom ad while the list scrolls, reveals a per-row swipe
 * layout on horizontal flings, and rebuilds its setup from a saved entity and query.
 */
package com.meldavo.fragment.list;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.adapters.MultiAdapter;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.FragmentLauncher.DatabaseEntity;
import com.meldavo.utils.Utils;

import java.util.List;
import java.util.Vector;

/**
 * The fragment is its own loader callback, text watcher and click, scroll, touch and item-click
 * listener; onCreateView attaches it to the views.
 */
public class SimpleCursorListFragment extends BaseFragment implements LoaderCallbacks<Cursor>, TextWatcher, OnClickListener, OnScrollListener, OnTouchListener, OnItemClickListener {
	/**
	 * Any replacement layout must contain the list, searchEditBox and searchCancelButton ids,
	 * because onCreateView uses them without null checks.
	 */
	private int listLayout = R.layout.list;
	private Handler mHandler;
	/**
	 * Holds the pending reload; each keystroke replaces it, so removeCallbacks cancels only the
	 * restart that was scheduled last.
	 */
	private Runnable searchQueryRunnable;
	private String title;
	private String searchBoxHint;
	private boolean bottomAdViewEnabled;
	/**
	 * Shows the bottom ad again once scrolling has paused. If the last row was visible, it
	 * re-selects that row so the list stays scrolled to its end after the ad takes its space back.
	 */
	private Runnable unhideRunnable = new Runnable() {

		@Override
		public void run() {
			if (getView() != null && getView().findViewById(R.id.adViewBottom) != null) {
				getView().findViewById(R.id.adViewBottom).setVisibility(View.VISIBLE);
				ListView lv = (ListView) getView().findViewById(android.R.id.list);
				if (lv.getLastVisiblePosition() == lv.getCount() - 1) {
					lv.setSelection(lv.getCount() - 1);
				}
			}

		}
	};
	/**
	 * Position in this vector is the loader id: onCreateLoader and onLoadFinished both look
	 * adapters up by loader id, so entries are only appended and never reordered.
	 */
	private Vector<MEGBaseCursorAdapter> queryProviderVector = new Vector<MEGBaseCursorAdapter>();

	/**
	 * Holds the whole SQL fragment " like '%text%'", not the raw text, or null when the box is
	 * empty.
	 */
	private String filterText;
	
	/**
	 * Describes one data source: the content URI, the base selection, the sort, the optional join
	 * and group by, and the column that search text is matched against, which is qualified with
	 * the table name.
	 */
	public static class ListQueryProvider {
		public String filterColumn = "title";
		public String query;
		public Uri contentUri;
		public String sortOrder;
		public String[] projection;
		public boolean showSections;
		public String sectionColumnName;
		public int listItemLayout;
		public int listId;
		public boolean disableSearch;
		public String groupBy;
		public String join;
		public String getQuery() {
			return query;
		}
		
		/**
		 * A null argument leaves every field at its default; the projection array reference is
		 * shared with the source, not cloned.
		 */
		public ListQueryProvider(ListQueryProvider queryProvider) {
			if (queryProvider != null) {
				this.query = queryProvider.query;
				this.contentUri = queryProvider.contentUri;
				this.sortOrder = queryProvider.sortOrder;
				this.projection = queryProvider.projection;
				this.showSections = queryProvider.showSections;
				this.sectionColumnName = queryProvider.sectionColumnName;
				this.listItemLayout = queryProvider.listItemLayout;
				this.listId = queryProvider.listId;
				this.disableSearch = queryProvider.disableSearch;
				this.groupBy = queryProvider.groupBy;
				this.join= queryProvider.join;
			}
		}
		
		public ListQueryProvider() {
		}
	}

	private boolean showSearchBox = true;
	private MEGItemClickListener onItemClickListener = new MEGItemClickListenerImpl();

	private MultiAdapter adapter = new MultiAdapter();

	private DatabaseEntity entity;
	
	public void setEntity(DatabaseEntity entity) {
		this.entity = entity;
	}

	public void setAdViewInListItemsEnabled(boolean adViewEnabled) {
		adapter.setAdViewEnabled(adViewEnabled);
	}

	public void setListLayout(int listLayout) {
		this.listLayout = listLayout;
	}
	
	public void setBottomAdViewEnabled(boolean adViewEnabled) {
		bottomAdViewEnabled = adViewEnabled;
	}

	public int getListLayout() {
		return listLayout;
	}

	/**
	 * The adapter's index becomes its loader id. If the view already exists its loader starts at
	 * once; otherwise onResume starts it.
	 */
	public void addListQueryProvider(ListQueryProvider queryProvider, MEGBaseCursorAdapter cursorAdapter) {
		queryProviderVector.add(cursorAdapter);
		if (getView() != null) {
			getLoaderManager().restartLoader(queryProviderVector.indexOf(cursorAdapter), null, this);
		}
	}

	public void addAdapter(MEGBaseAdapter adapter) {
		this.adapter.addAdapter(adapter);
	}

	public void setOnItemOnClickListener(MEGItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public MEGItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * Stores the title and, once the view exists, applies it. An empty or null title hides the
	 * whole title layout rather than showing a blank label.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (getView() != null && getView().findViewById(android.R.id.title) != null) {
			TextView tv = (TextView) getView().findViewById(android.R.id.title);
			if (TextUtils.isEmpty(this.title)) {
				getView().findViewById(R.id.listTitleLayout).setVisibility(View.GONE);
			} else {
				getView().findViewById(R.id.listTitleLayout).setVisibility(View.VISIBLE);
				tv.setText(title);
			}
		}
	}

	public void setSearchBoxHint(String searchBoxHint) {
		this.searchBoxHint = searchBoxHint;
		if (getView() != null && getView().findViewById(R.id.searchEditBox) != null) {
			EditText et = (EditText) getView().findViewById(R.id.searchEditBox);
			et.setHint(this.searchBoxHint);
		}
	}

	/**
	 * The handler is bound to the calling thread's looper and runs the debounced search and ad
	 * runnables; the gesture detector feeds onTouch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler();
		gestureDetector = new GestureDetector(new GestureListener());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), listLayout, null);
		ListView lv = (ListView) view.findViewById(android.R.id.list);
		((EditText) view.findViewById(R.id.searchEditBox)).addTextChangedListener(this);
		lv.setAdapter(getAdapter());
		lv.setCacheColorHint(Color.TRANSPARENT);
		// The transparent selector and cache hint stop the list from drawing its own pressed or
		// scrolling background.
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		lv.setOnTouchListener(this);
		View adview = view.findViewById(R.id.adViewBottom);
		// The ad is shown and made clickable only if the layout has it and it was enabled
		// beforehand; otherwise it keeps the visibility set by the layout.
		if (adview != null && bottomAdViewEnabled) {
			adview.setVisibility(View.VISIBLE);
			adview.setOnClickListener(this);
		}
		view.findViewById(R.id.searchCancelButton).setOnClickListener(this);
		// INVISIBLE, not GONE, so the cancel button keeps its space and the search box does not
		// shift when the button appears.
		view.findViewById(R.id.searchCancelButton).setVisibility(View.INVISIBLE);
		return view;
	}
	
	public void setShowSearchBox(boolean showSearchBox) {
		this.showSearchBox = showSearchBox;
		if (getView() != null && getView().findViewById(R.id.searchBlock) != null) {
			getView().findViewById(R.id.searchBlock).setVisibility(this.showSearchBox ? View.VISIBLE : View.GONE);
		} 
	}

	/**
	 * Setters called before the view existed only stored their values; this reapplies them and
	 * falls back to the search string resource when no hint was given.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (TextUtils.isEmpty(searchBoxHint)) {
			searchBoxHint = getString(R.string.search);
		}
		setTitle(title);
		setShowSearchBox(showSearchBox);
		setSearchBoxHint(searchBoxHint);
	}

	/**
	 * Requires the view to exist; it passes the list and the activity component from BaseFragment
	 * to every child adapter.
	 */
	protected void updateTopViewsImageServiceInAdapters() {
		ListView lv = (ListView) getView().findViewById(android.R.id.list);
		adapter.setImageServiceComponents(lv, activityComponent, 0);
	}

	/**
	 * After this getAdapter returns null and no adapter remains for loader callbacks to find.
	 */
	@Override
	public void onDestroy() {
		if (queryProviderVector != null) {
			queryProviderVector.clear();
		}
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int index, Bundle args) {
		ListQueryProvider provider = queryProviderVector.get(index).getQueryProvider();
		String tableName = provider.contentUri.toString().substring(provider.contentUri.toString().lastIndexOf("/") + 1);
		String query = provider.query;
		if (!provider.disableSearch && !TextUtils.isEmpty(filterText)) {
			if (!TextUtils.isEmpty(query)) {
				query = "(" + query + ") and ";
			} else {
				query = "";
			}
			// With a provider query "hidden=0", table "sessions" and typed text ab, this yields
			// "(hidden=0) and sessions.title like '%ab%'". The parentheses keep an "or" of the
			// provider query inside it.
			query = query + tableName + "." + provider.filterColumn + filterText;
		}
		StringBuilder queryBuilder = new StringBuilder();
		String sortOrderArg;
		// With a join the selection carries a full SQL statement and the sort order argument is
		// the literal "raw". For projection {a,b}, group g and sort s this gives "select a,b from
		// sessions <join> where <query> group by g order by s".
		if (!TextUtils.isEmpty(provider.join)) {
			queryBuilder.append("select ");
			if (provider.projection != null && provider.projection.length > 0) {
				for (String column : provider.projection) {
					queryBuilder.append(column).append(",");
				}
				// Removes the comma left after the last projected column.
				queryBuilder.deleteCharAt(queryBuilder.length() - 1);
			} else {
				queryBuilder.append(tableName).append(".*");
			}
			queryBuilder.append(" from ").append(tableName).append(" ");
			queryBuilder.append(provider.join) ;
			if (!TextUtils.isEmpty(query)) {
				queryBuilder.append(" where ").append(query);
			}
			if (!TextUtils.isEmpty(provider.groupBy)) {
				queryBuilder.append(" group by ").append(provider.groupBy);
			}
			if (!TextUtils.isEmpty(provider.sortOrder)) {
				queryBuilder.append(" order by ").append(provider.sortOrder);
			}
			sortOrderArg = "raw";
			query = queryBuilder.toString();
		} else {
			if (!TextUtils.isEmpty(provider.groupBy)) {
				// Without a join, group by is appended to the selection; an empty selection
				// becomes "1", giving "1 group by g", so the text never starts with the group
				// clause.
				query=queryBuilder.append(TextUtils.isEmpty(query) ? "1" : query).append(" group by ").append(provider.groupBy).toString();
			}
			sortOrderArg = provider.sortOrder;
		}
		// Selection args are null because the filter text is embedded in the query, with its
		// quotes doubled.
		return new CursorLoader(getActivity(), provider.contentUri, provider.projection, query, null, sortOrderArg);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The loader id finds the adapter that asked for this cursor; the merged adapter is then
		// told to refresh, and the progress bar is hidden after any loader finishes.
		MEGBaseCursorAdapter cursorAdapter = queryProviderVector.get(loader.getId());
		cursorAdapter.changeCursor(cursor);
		updateTopViewsImageServiceInAdapters();
		adapter.notifyDataSetChanged();
		getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
	}

	/**
	 * Nothing is cleared here, so adapters keep their current cursor until a new one arrives.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	public Vector<MEGBaseCursorAdapter> getQueryProviderVector() {
		return queryProviderVector;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * This runs before the edit, so it reflects the old text; onTextChanged sets the cancel button
	 * again from the new text.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (getView() != null && getView().findViewById(R.id.searchEditBox) != null) {
			String text = ((EditText) getView().findViewById(R.id.searchEditBox)).getText().toString();
			if (!TextUtils.isEmpty(text)) {
				getView().findViewById(R.id.searchCancelButton).setVisibility(View.VISIBLE);
			} else {
				getView().findViewById(R.id.searchCancelButton).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Debounce: typing "abc" quickly cancels the first two scheduled reloads, and only one
		// restart runs, 200 ms after the last key.
		mHandler.removeCallbacks(searchQueryRunnable);
		String text = ((EditText) getView().findViewById(R.id.searchEditBox)).getText().toString();
		boolean textEmpty = TextUtils.isEmpty(text);
		if (!textEmpty) {
			getView().findViewById(R.id.searchCancelButton).setVisibility(View.VISIBLE);
			// single quotes are doubled so the search text stays inside the SQL literal
			filterText = " like '%" + text.replace("'", "''") + "%'";
			
		} else {
			getView().findViewById(R.id.searchCancelButton).setVisibility(View.INVISIBLE);
			filterText = null;
		}
		// Restarts every loader, including those with disableSearch, whose queries simply ignore
		// the filter. Restarts are skipped while the fragment is hidden, and any exception is
		// printed, not thrown.
		searchQueryRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					int size = getQueryProviderVector().size();
					for (int i = 0; i < size; i++) {
						if (!isHidden()) {
							getLoaderManager().restartLoader(i, null, SimpleCursorListFragment.this);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		mHandler.postDelayed(searchQueryRunnable, 200);
	}

	/**
	 * Clearing the text fires onTextChanged, which nulls the filter and schedules the reload. An
	 * ad click does something only when a bottom banner action is configured.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchCancelButton) {
			EditText et = (EditText) getView().findViewById(R.id.searchEditBox);
			et.setText(null);
			Utils.hideKeyBoard(getActivity(), et.getWindowToken());
		} else if (v.getId() == R.id.adViewBottom && !TextUtils.isEmpty(ConfgeniousPreferences.getInstance(getActivity()).BOTTOM_BANNER_ACTION)) {
			FragmentLauncher.interceptedMegLink(null, getActivity(), ConfgeniousPreferences.getInstance(getActivity()).BOTTOM_BANNER_ACTION, null, null, null, 0, null,
					null);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Each scroll callback pushes the unhide back, so the ad reappears 200 ms after the last
		// one.
		if (bottomAdViewEnabled && getView() != null && getView().findViewById(R.id.adViewBottom) != null) {
			mHandler.removeCallbacks(unhideRunnable);
			mHandler.postDelayed(unhideRunnable, 200);

		}

	}

	/**
	 * Any scroll-state change hides the keyboard. When scrolling starts the ad is hidden, and a
	 * reshow is scheduled as a fallback.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (getView() != null) {
			View v = getView().findViewById(R.id.searchEditBox);
			if (v != null) {
				Utils.hideKeyBoard(getActivity(), v.getWindowToken());
			}
		}
		if (bottomAdViewEnabled && scrollState != OnScrollListener.SCROLL_STATE_IDLE && getView() != null && getView().findViewById(R.id.adViewBottom) != null) {
			mHandler.removeCallbacks(unhideRunnable);
			
			getView().findViewById(R.id.adViewBottom).setVisibility(View.GONE);
			mHandler.postDelayed(unhideRunnable, 200);

		}

	}

	public String getFilterText() {
		return filterText;
	}
	
	/**
	 * When swipe is enabled, swipeViewClickableViewItems must be non-null, since a left fling
	 * iterates it and every id in it must exist in the swipe layout.
	 */
	public void enableCellSwipeView(boolean enable, int cellLayoutId, int swipeLayoutId, List<Integer> swipeViewClickableViewItems, OnClickListener swipeItemsClickListener) {
		enableCellSwipe = enable;
		cellViewId = cellLayoutId;
		swipeViewId = swipeLayoutId;
		this.swipeViewClickableViewItems = swipeViewClickableViewItems;
		this.swipeItemsClickListener = swipeItemsClickListener;
	}
	
	private List<Integer> swipeViewClickableViewItems;

	private OnClickListener swipeItemsClickListener;

	
	GestureDetector gestureDetector;
	private int cellViewId;

	private int swipeViewId;

	private boolean enableCellSwipe;
	/**
	 * Only one row shows its swipe layout at a time: a fast fling collapses it on every other
	 * visible row. A horizontal fling faster than 200 that beats the vertical speed opens the row
	 * when flung left and closes it when flung right; any other fling closes it. Only the
	 * horizontal case returns true.
	 */
	class GestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || e2 == null) {
				return false;
			}
			if (getView() == null) {
				return false;
			}
			ListView lv = (ListView) getView().findViewById(android.R.id.list);
			int itemnumber;
			itemnumber = lv.pointToPosition((int) e1.getX(), (int) e1.getY());
			int firstPosition = lv.getFirstVisiblePosition();
			Adapter childAdapter = getAdapter().getAdapterWithItemIndex(itemnumber);
			// Rows from cursor adapters with swipe disabled are ignored; rows from other adapter
			// types go on to the swipe-layout check.
			if (childAdapter instanceof MEGBaseCursorAdapter) {
				if (!((MEGBaseCursorAdapter) childAdapter).isCellSwipeEnabled()) {
					return false;
				}
			}
			// The child index is the adapter position minus the first visible position: position
			// 12 with row 10 at the top is child 2.
			View v = lv.getChildAt(itemnumber - firstPosition);
			if (v == null) {
				return false;
			}
			// In the horizontal branch the speed exceeds 200, so the loop above has already set
			// posIndex to v's child index; the row's position is then first visible plus posIndex,
			// for example 10 + 2 = 12.
			int posIndex = 0;
			if (Math.abs(velocityY) > 100 || Math.abs(velocityX) > 100) {

				for (int i = 0; i < lv.getChildCount(); i++) {
					View wv = lv.getChildAt(i);
					if (wv.findViewById(swipeViewId) != null) {
						if (wv != v) {
							wv.findViewById(swipeViewId).setVisibility(View.GONE);
							wv.findViewById(cellViewId).setVisibility(View.VISIBLE);
						} else {
							posIndex = i;
						}
					}
				}
			}
			
			// Rows whose layout lacks the swipe view are left unchanged.
			if (v.findViewById(swipeViewId) == null) {
				return false;
			}
			if (Math.abs(velocityY) < Math.abs(velocityX) && Math.abs(velocityX) > 200) {
				if (velocityX < 0) {
					Integer contents = lv.getFirstVisiblePosition() + posIndex;
					v.findViewById(swipeViewId).setVisibility(View.VISIBLE);
					cellView = v.findViewById(cellViewId);
					cellView.setVisibility(View.INVISIBLE);
					for (int itemId : swipeViewClickableViewItems) {
						View iv = v.findViewById(itemId);
						// Each clickable item in the swipe layout carries the row's absolute list
						// position under the contents tag, for swipeItemsClickListener to read.
						iv.setTag(R.id.contents, contents);
						iv.setOnClickListener(swipeItemsClickListener);
					}
				} else {
					v.findViewById(swipeViewId).setVisibility(View.INVISIBLE);
					cellView = v.findViewById(cellViewId);
					cellView.setVisibility(View.VISIBLE);
				}
				return true;
			} else {
				v.findViewById(swipeViewId).setVisibility(View.GONE);
				cellView = v.findViewById(cellViewId);
				cellView.setVisibility(View.VISIBLE);
			}
			return false;
		}

	}
	View cellView=null;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return enableCellSwipe && gestureDetector.onTouchEvent(event);
	}

	/**
	 * Every resume reloads all sources with the current filter; this also starts loaders for
	 * adapters added before the view existed.
	 */
	@Override
	public void onResume() {
		int size = getQueryProviderVector().size();
		for (int i = 0; i < size; i++) {
			getLoaderManager().restartLoader(i, null, this);
		}
		super.onResume();
	}

	protected MultiAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * The listener gets the LIKE fragment or null, not the raw search text.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(getView()!=null) {
			Utils.hideKeyBoard(getActivity(), getView().getWindowToken());
		}
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(getActivity(), parent, view, position, filterText);
		}
	}

	/**
	 * entity must be non-null. Its string is read back with DatabaseEntity.valueOf, so it must be
	 * a constant name. Only the first source's base query is kept.
	 */
	@Override
	public void saveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("entity", entity.toString());
		if(queryProviderVector.size()>0) {
			String query = queryProviderVector.firstElement().getQueryProvider().query;
			if(!TextUtils.isEmpty(query)){
				savedInstanceState.putString("filterApplied", query);
			} else {
				// Removing the key keeps a query from an earlier save in the same bundle from
				// being restored.
				savedInstanceState.remove("filterApplied");
			}
		}
	}
	
	/**
	 * Builds a new configured fragment from the saved entity and query through
	 * ListFragmentFactory, then copies its setup into this instance.
	 */
	@Override
	protected void restoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			DatabaseEntity entity = DatabaseEntity.valueOf( savedInstanceState.getString("entity"));
			String query = savedInstanceState.getString("filterApplied");
			SimpleCursorListFragment listFragment = (SimpleCursorListFragment) ListFragmentFactory.list(getActivity(), entity, query, null);
			selfInit(listFragment);
		}
	}

	/**
	 * Copied adapters are appended, so their loader ids follow any entries already here. Adapter
	 * objects, lists and listeners are shared with the other fragment, not copied.
	 */
	protected void selfInit(SimpleCursorListFragment fragment) {
		queryProviderVector.addAll(fragment.queryProviderVector);
		for(MEGBaseAdapter adapter: fragment.adapter.getAdapters()) {
			this.adapter.addAdapter(adapter);
		}
		setSearchBoxHint(fragment.searchBoxHint);
		setTitle(fragment.title);
		setBottomAdViewEnabled(fragment.bottomAdViewEnabled);
		enableCellSwipeView(fragment.enableCellSwipe, fragment.cellViewId, fragment.swipeViewId, fragment.swipeViewClickableViewItems, fragment.swipeItemsClickListener);
		this.entity = fragment.entity;
		this.showSearchBox = fragment.showSearchBox;
	}
}

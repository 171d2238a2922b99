/*
 * Builds the list screens of the app, one per kind of database entity, and hands them out through
 * the public list() method. list() switches on the entity and calls a private builder. Each
 * builder creates a fragment and usually sets its title, search hint and ad flags from the
 * preferences. It then takes a cursor adapter from AdapterFactoryManager or builds one, and sets a
 * selection on the adapter's ListQueryProvider. The provider and adapter are registered as a pair,
 * the adapter is added, and a click listener is attached. Lists that stack several adapters
 * (products, tracks, session types) show their rows in the order the adapters were added. A click
 * in the session-type list calls list() again to build the session list it opens.
 */
package com.meldavo.fragment.list;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.adapters.AdapterFactoryManager;
import com.meldavo.database.Booth;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.Location;
import com.meldavo.database.Session;
import com.meldavo.database.Track;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.NotesEditor;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.detail.DetailFactoryManager;
import com.meldavo.fragment.detail.DetailFragment;
import com.meldavo.fragment.detail.MEGMapViewFragment;
import com.meldavo.fragment.detail.MapDetail;
import com.meldavo.fragment.detail.adapters.BoothLocationAdapter;
import com.meldavo.fragment.list.SimpleCursorListFragment.ListQueryProvider;
import com.meldavo.utils.FragmentLauncher.DatabaseEntity;
import com.meldavo.utils.MEGEventsLog;
import com.meldavo.utils.Utils;

import java.util.Vector;

public class ListFragmentFactory {

    /**
     * Event news takes no filter: the adapter's own query provider is used unchanged, and no click
     * listener is set here.
     */
    private static SimpleCursorListFragment newEventNewsList(final FragmentActivity activity) {
        SimpleCursorListFragment list;
        list = new EventNewsListFragment();
        list.setSearchBoxHint(activity.getString(R.string.search));
        list.setTitle(activity.getString(R.string.menu_section_notifications_eventnews));

        // add the data source for this list.
        MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.EVENT_NEWS, false);
        list.addListQueryProvider(cursorAdapter.getQueryProvider(), cursorAdapter);
        list.addAdapter(cursorAdapter);
        return list;
    }

    /**
     * Exhibitor (booth) list with alphabetical sections and swipeable rows. Swiping a row reveals
     * two toolbar buttons: one opens the booth's location on a map, the other starts a note about
     * the booth.
     */
    private static SimpleCursorListFragment newExhibitorsList(final FragmentActivity activity, String filterApplied) {

        SimpleCursorListFragment list;
        list = new SimpleCursorListFragment();
        list.setTitle(activity.getString(R.string.menu_section_your_event_exhibitors));
        list.setSearchBoxHint(activity.getString(R.string.search));

        // Both ad flags are read from the preferences singleton each time, so they follow the
        // current preference values when the list is built.
        list.setAdViewInListItemsEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_TABLE_BANNER);
        list.setBottomAdViewEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_BOTTOM_BANNER);
        
        // add the data source for this list.
        MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.BOOTH);
        ListQueryProvider listQuery = cursorAdapter.getQueryProvider();
        // Overwrites the provider's selection with the caller's filter, and a null filter is
        // written through as null.
        listQuery.query = filterApplied;
        // Swiping must be enabled on the adapter as well as on the list, as enableCellSwipeView
        // does below; the two go together.
        cursorAdapter.setCellSwipeEnabled(true);
        // Section headers come from the "first_letter" column of each row.
        cursorAdapter.setDisplaySection(true, "first_letter");

        list.addListQueryProvider(listQuery, cursorAdapter);
        list.addAdapter(cursorAdapter);
        
        // set the OnClick Listener for the list items.

        list.setOnItemOnClickListener(new MEGItemClickListenerImpl());

        // enable the swipe view option
        Vector<Integer> toolBarIds = new Vector<Integer>();
        // These ids are the buttons inside the swipe holder; the click handler below tells them
        // apart by view id.
        toolBarIds.add(R.id.view_in_maps);
        toolBarIds.add(R.id.add_a_note);
        list.enableCellSwipeView(true, R.id.cell_holder, R.id.swipe_holder, toolBarIds, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each toolbar button carries its row position in the R.id.contents tag, so one
                // listener can serve every row.
                Integer position = (Integer) v.getTag(R.id.contents);
                // The list adapter returns a Cursor moved to that row, so the "uuid" column must
                // be in the adapter's projection. A list rebuilt from saved state shares these
                // row adapters, so this one is asked and not the view of a list that isn't shown.
                Cursor c = (Cursor) list.getAdapter().getItem(position);
                String uuid = c.getString(c.getColumnIndex("uuid"));

                // Map button: looks up the booth's rows in the booth-locations table by uuid. Only
                // the first location is shown, and nothing happens when the booth has no location
                // row.
                if (v.getId()==R.id.view_in_maps) {
                    Cursor cursor = activity.managedQuery(BoothLocations.BoothLocationMetaData.CONTENT_URI, null, "booth='" + uuid + "'", null, null);
                    if (cursor.moveToFirst()) {
                        ContentValues boothLocation = new ContentValues();
                        Utils.copyCursorToContentValues(cursor, boothLocation);
                        // show it in a map view.
                        MEGItemClickListenerImpl.showInMap(activity, boothLocation);
                    }

                } else if (v.getId() == R.id.add_a_note) {
                    // Note button: the note's text is the booth title and its subject is the
                    // selected event's name. The booth content URI and uuid are passed so the note
                    // can be tied back to this booth.
                    String title = CommonHolder.getFirstRowValues(activity, Booth.BoothMetaData.CONTENT_URI, uuid).getAsString("title");
                    ContentValues event = ConfGeniusApplication.getSelectedEvent(v.getContext());
                    
                    Bundle extras = new Bundle();
                    extras.putString(Intent.EXTRA_SUBJECT, event.getAsString("name"));
                    extras.putString(Intent.EXTRA_TEXT, title);
                    extras.putString("entityUriString", Booth.BoothMetaData.CONTENT_URI.toString());
                    extras.putString(Intent.EXTRA_UID, uuid);
                    NotesEditor fragment = new NotesEditor();
                    fragment.setExtras(extras);
                    fragment.setLayout(R.layout.note_editor);
                    // Opens the editor on top of the list, so back returns here.
                    SimpleCursorListFragment.pushFragmentToBackStack(activity.getSupportFragmentManager(), fragment);
                }
            }
        });

        return list;
    }

    /**
     * Sessions list with alphabetical sections whose fragment reports landscape as its
     * orientation. list() itself builds the session screen through newAllDaySessionsList instead.
     */
    private static SimpleCursorListFragment newSessionsList(FragmentActivity activity, String filterApplied) {
            
        SimpleCursorListFragment list = new SimpleCursorListFragment() {

            @Override
            protected int getFragmentOrientation() {
                return Configuration.ORIENTATION_LANDSCAPE;
            }
        };
        list.setSearchBoxHint(activity.getString(R.string.search));
        list.setAdViewInListItemsEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_TABLE_BANNER);
        list.setBottomAdViewEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_BOTTOM_BANNER);
        
        // add the data source for this list.
        MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.SESSION);
        ListQueryProvider listQuery = cursorAdapter.getQueryProvider();
        listQuery.query = filterApplied;
        // Here the section column is set both on the query provider and on the adapter. The
        // exhibitor and speaker lists set it only on the adapter.
        listQuery.sectionColumnName = "first_letter";
        cursorAdapter.setDisplaySection(true, "first_letter");
        
        list.addListQueryProvider(listQuery, cursorAdapter);
        list.addAdapter(cursorAdapter);
        list.setOnItemOnClickListener(new MEGItemClickListenerImpl());
                
        return list;
    }

    /**
     * Categories, documents and speakers follow the same pattern: the caller's filter becomes the
     * selection and rows are grouped by first letter.
     */
    private static SimpleCursorListFragment newCategoriesList(final FragmentActivity activity, String filterApplied) {
            
        SimpleCursorListFragment list;
        
        list = new SimpleCursorListFragment();

        list.setTitle(activity.getString(R.string.menu_section_your_event_categories));
        list.setSearchBoxHint(activity.getString(R.string.search));
        list.setAdViewInListItemsEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_TABLE_BANNER);
        list.setBottomAdViewEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_BOTTOM_BANNER);
        // add the data source for this list.
        MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.CATEGORY);
        ListQueryProvider listQuery = cursorAdapter.getQueryProvider();
        listQuery.query = filterApplied;
        listQuery.sectionColumnName = "first_letter";

        list.addListQueryProvider(listQuery, cursorAdapter);
        list.addAdapter(cursorAdapter);

        // add OnItem click listener
        list.setOnItemOnClickListener(new MEGItemClickListenerImpl());
        return list;
    }

    private static SimpleCursorListFragment newDocumentsList(final FragmentActivity activity, String filterApplied) {

        SimpleCursorListFragment list;
        list = new SimpleCursorListFragment();

        list.setTitle(activity.getString(R.string.menu_section_your_event_documents));
        list.setSearchBoxHint(activity.getString(R.string.search));
        list.setAdViewInListItemsEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_TABLE_BANNER);
        list.setBottomAdViewEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_BOTTOM_BANNER);
        // add the data source for this list.
        MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.DOCUMENT);
        ListQueryProvider listQuery = cursorAdapter.getQueryProvider();
        listQuery.query = filterApplied;
        listQuery.sectionColumnName = "first_letter";

        list.addListQueryProvider(listQuery, cursorAdapter);
        list.addAdapter(cursorAdapter);

        // add OnItem click listener
        list.setOnItemOnClickListener(new MEGItemClickListenerImpl());

        return list;
    }

    /**
     * Products are shown as two stacked adapters: premium products first, each in its own row
     * layout, then the others. The same caller filter is applied to both.
     */
    private static SimpleCursorListFragment newProductsList(final FragmentActivity activity, String filterApplied) {

        SimpleCursorListFragment list;
        list = new SimpleCursorListFragment();

        list.setTitle(activity.getString(R.string.menu_section_your_event_products));
        list.setSearchBoxHint(activity.getString(R.string.search));
        list.setAdViewInListItemsEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_TABLE_BANNER);
        list.setBottomAdViewEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_BOTTOM_BANNER);
        // First we add all the premium products.
        StringBuilder sb = new StringBuilder();

        // The filter is joined with AND. For example, a filter of "category='a'" gives
        // "category='a' and premium=1" here and "category='a' and premium=0" below. A null filter
        // leaves just the premium test.
        if (filterApplied != null) {
            sb.append(filterApplied + " and premium=1");
        } else {
            sb.append("premium=1");
        }
        MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.PRODUCT, R.layout.new_product_cursor_list_item, false);
        // Both adapters share the product entity, so each gets its own selection string; neither
        // keeps the factory default.
        cursorAdapter.getQueryProvider().query = sb.toString();
        list.addListQueryProvider(cursorAdapter.getQueryProvider(), cursorAdapter);
        list.addAdapter(cursorAdapter);

        // now we add all the products that are not premium
        sb = new StringBuilder();
        if (filterApplied != null) {
            sb.append(filterApplied + " and premium=0");
        } else {
            sb.append("premium=0");
        }
        MEGBaseCursorAdapter productAdapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.PRODUCT);
        productAdapter.getQueryProvider().query = sb.toString();
        list.addListQueryProvider(productAdapter.getQueryProvider(), productAdapter);
        list.addAdapter(productAdapter);

        // add OnItem click listener
        list.setOnItemOnClickListener(new MEGItemClickListenerImpl());

        return list;
    }

  
    /**
     * The filter argument is not passed on: the session screen is always built fresh from the
     * activity alone.
     */
    private static SimpleCursorListFragment newAllDaySessionsList(final FragmentActivity activity, Object filterApplied) {
        return SessionsList.newInstance(activity);
    }

    /**
     * Tracks list built on a DetailFragment, a SimpleCursorListFragment subtype, using sections
     * instead of plain adapters. It begins with one "All" row and follows with the real tracks,
     * sorted by title. filterApplied is not used.
     */
    private static SimpleCursorListFragment newTracksList(FragmentActivity activity, String filterApplied) {
        DetailFragment list = new DetailFragment();
        list.setShowSearchBox(true);
        list.setBackgroundColor(Color.WHITE);
        list.setTitle(activity.getString(R.string.tracks));
        list.setSearchBoxHint(activity.getString(R.string.search));
        int layoutId = R.layout.list_item_tracks;

        // All Tracks: a single row with an empty uuid
        ListQueryProvider allTracksQuery = new ListQueryProvider();
        allTracksQuery.contentUri = Track.TrackMetaData.CONTENT_URI;
        allTracksQuery.disableSearch = true;
        // In SQL, "uuid=null" yields NULL for every row, so the All row carries a NULL uuid. The
        // constant column marks the row as the synthetic one.
        allTracksQuery.projection = new String[] { "distinct _id", "uuid=null as uuid", "'all_tracks' as custom_column_title" };
        // The limit rides on the ORDER BY text, so the query returns at most one row. If the track
        // table is empty, the All row does not appear either.
        allTracksQuery.sortOrder = "title LIMIT 1";
        // Empty from and to arrays mean no column is bound automatically; getView writes the "All"
        // label into the title itself on every call.
        MEGBaseCursorAdapter cursorAdapter = new MEGBaseCursorAdapter(activity, layoutId, null, new String[] {}, new int[] {}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(R.id.rowTitle);
                tv.setText(R.string.all);
                return view;
            }
        };
        cursorAdapter.setQueryProvider(allTracksQuery);
        list.addListQueryProvider(allTracksQuery, cursorAdapter);
        // Each section is wrapped with a list-item divider before being added, and the sections
        // show in the order added: All, then the tracks.
        list.addSection(DetailFactoryManager.listItemDividerAdapterWrapper(cursorAdapter));

        // List of Tracks
        ListQueryProvider queryProvider = new ListQueryProvider();
        queryProvider.contentUri = Track.TrackMetaData.CONTENT_URI;
        queryProvider.sortOrder = "title ASC";
        // Title goes to the row's main text and short_title to its bottom line.
        String[] from = new String[] { "title", "short_title" };

        int[] to = new int[] { R.id.rowTitle, R.id.rowBottom };
        MEGBaseCursorAdapter tracksAdapter = new MEGBaseCursorAdapter(activity, layoutId, null, from, to);

        tracksAdapter.setQueryProvider(queryProvider);
        tracksAdapter.setDisplaySection(true, "first_letter");
        list.addListQueryProvider(queryProvider, tracksAdapter);
        list.addSection(DetailFactoryManager.listItemDividerAdapterWrapper(tracksAdapter));

        list.setOnItemOnClickListener(new MEGItemClickListenerImpl());

        return list;
    }

    /**
     * Session-type list: an "All" row, then one row per distinct session type. Both can be
     * narrowed to one track by the caller's filter, which is a selection over sessions.
     */
    private static SimpleCursorListFragment newTypesList(final FragmentActivity activity, String filterApplied) {

        SimpleCursorListFragment list = new SimpleCursorListFragment();

        list.setSearchBoxHint(activity.getString(R.string.search));
        list.setTitle(activity.getString(R.string.session_types));

        // "All" entry: a single row with an empty session type
        ListQueryProvider queryProvider = new ListQueryProvider();
        queryProvider.contentUri = Session.SessionMetaData.CONTENT_URI;
        int layoutId = R.layout.list_item_tracks;
        // As in the tracks list, "session_type=null" turns the type into NULL for the "All" row.
        // Both lists carry the chosen track as track_uuid, NULL when no track was chosen.
        String track = TextUtils.isEmpty(filterApplied) ? "null as track_uuid" : "track_uuid";
        queryProvider.projection = new String[] { "_id", track, "session_type=null as session_type" };
        // The limit is appended to the selection so that only one session row backs the All entry.
        // For example, "track_uuid='t1'" becomes "track_uuid='t1' and uuid not null limit 1", and
        // no filter gives "uuid not null limit 1".
        queryProvider.query = (TextUtils.isEmpty(filterApplied) ? "" : filterApplied + " and ") + "uuid not null limit 1";
        queryProvider.disableSearch = true;
        // As in the tracks list, the All row's title is set in getView because no columns are
        // bound.
        MEGBaseCursorAdapter allTypesAdapter = new MEGBaseCursorAdapter(activity, layoutId, null, new String[] {}, new int[] {}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(R.id.rowTitle);
                tv.setText(R.string.all);
                return view;
            }
        };
        allTypesAdapter.setQueryProvider(queryProvider);
        list.addListQueryProvider(queryProvider, allTypesAdapter);
        list.addAdapter(allTypesAdapter);

        MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.TYPE, false);
        ListQueryProvider listQuery = cursorAdapter.getQueryProvider();

        // Sessions with a type (a session without one has ''), of the chosen track if any. Grouping
        // by session_type then gives one row per distinct type.
        listQuery.query = "session_type != ''" + (TextUtils.isEmpty(filterApplied) ? "" : " and " + filterApplied);
        listQuery.projection = new String[] { "session_type", "_id", track };
        listQuery.groupBy = "session_type";
        // The search box is given session_type as its column, since grouped rows have no other
        // meaningful text.
        listQuery.filterColumn = "session_type";

        list.addListQueryProvider(listQuery, cursorAdapter);
        list.addAdapter(cursorAdapter);

        list.setOnItemOnClickListener(new MEGItemClickListenerImpl() {
            @Override
            public void onItemClick(FragmentActivity activity, AdapterView<?> adapterView, View listItemView, int position, String filterString) {
                // The list's adapter combines the added adapters, so the overall position is
                // mapped to the adapter that holds it and to the index inside that adapter. The
                // All adapter was added first, ahead of the type adapter.
                MEGBaseAdapter adapter = ((MEGBaseAdapter) adapterView.getAdapter()).getAdapterWithItemIndex(position);
                int decodedPosition = ((MEGBaseAdapter) adapterView.getAdapter()).decodeAdapterIndex(position);
                if (adapter instanceof MEGBaseCursorAdapter) {

                    ListQueryProvider queryProvider = ((MEGBaseCursorAdapter) adapter).getQueryProvider();
                    Cursor c = (Cursor) adapter.getItem(decodedPosition);
                    // Both kinds of row expose track_uuid and session_type. The All row yields a
                    // NULL session_type, and a NULL track when no track was chosen.
                    String uuid = c.getString(c.getColumnIndex("track_uuid"));
                    final String logEventFormat = "meglink://%s/%s";
                    MEGEventsLog.logEvent(activity, String.format(logEventFormat, queryProvider.contentUri, uuid));
                    // The cast holds because list() builds SESSION through
                    // SessionsList.newInstance. The new session list is then narrowed to the
                    // clicked track and type before it is pushed.
                    SessionsList fragment = (SessionsList) ListFragmentFactory.list(activity, DatabaseEntity.SESSION, null, null);
                    fragment.setTracksQuery(uuid);
                    fragment.setTypeQuery(c.getString(c.getColumnIndex("session_type")));

                    SimpleCursorListFragment.pushFragmentToBackStack(activity.getSupportFragmentManager(), fragment);

                }
            }
        });
        
        return list;
    }

    /**
     * Lists the locations of one booth: uuid is the booth's uuid, used as the selection. meglink
     * is handed to the click listener as its navigation link.
     */
    private static SimpleCursorListFragment newLocationsList(FragmentActivity activity, String uuid, String meglink) {

        SimpleCursorListFragment list = new SimpleCursorListFragment();
        list.setTitle(activity.getString(R.string.multiple_locations));
        list.setShowSearchBox(false);
        list.setAdViewInListItemsEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_TABLE_BANNER);
        list.setBottomAdViewEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_BOTTOM_BANNER);
        // add the data source for this list.
        MEGBaseCursorAdapter locationAdapter = new BoothLocationAdapter(activity, R.layout.list_item_with_myplan_common, null, new String[] {}, new int[] {});

        ListQueryProvider queryProvider = new ListQueryProvider();
        queryProvider.contentUri = BoothLocations.BoothLocationMetaData.CONTENT_URI;

        // The uuid is placed inside quotes in the selection. For example, "b1" gives booth='b1'.
        queryProvider.query = "booth='" + uuid + "'";
        locationAdapter.setQueryProvider(queryProvider);
        list.addListQueryProvider(queryProvider, locationAdapter);
        list.addAdapter(locationAdapter);

        MEGItemClickListenerImpl nav = new MEGItemClickListenerImpl();
        nav.navigationMeglink = meglink;

        list.setOnItemOnClickListener(nav);

        return list;
    }

    private static SimpleCursorListFragment newSpeakersList(final FragmentActivity activity, String filterApplied) {

        SimpleCursorListFragment list = new SimpleCursorListFragment();

        list.setTitle(activity.getString(R.string.menu_section_your_event_speakers));
        list.setSearchBoxHint(activity.getString(R.string.search));

        list.setAdViewInListItemsEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_TABLE_BANNER);
        list.setBottomAdViewEnabled(ConfgeniousPreferences.getInstance(activity).ENABLE_BOTTOM_BANNER);

        // add the data source for this list.
        MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.PEOPLE);

        ListQueryProvider listQuery = cursorAdapter.getQueryProvider();
        listQuery.query = filterApplied;
        cursorAdapter.setDisplaySection(true, "first_letter");
        list.addListQueryProvider(listQuery, cursorAdapter);
        list.addAdapter(cursorAdapter);
        list.setOnItemOnClickListener(new MEGItemClickListenerImpl());
        return list;
    }

    /**
     * Maps list with no title-bar search hint. list() passes a null filter, which clears the
     * adapter's selection.
     */
    private static SimpleCursorListFragment newMapsList(final FragmentActivity activity, String filterApplied) {

        SimpleCursorListFragment list = new SimpleCursorListFragment();

        list.setTitle(activity.getString(R.string.maps));

        // add the data source for this list.
        MEGBaseCursorAdapter cursorAdapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.MAPS);

        ListQueryProvider listQuery = cursorAdapter.getQueryProvider();
        listQuery.query = filterApplied;

        list.addListQueryProvider(listQuery, cursorAdapter);
        list.addAdapter(cursorAdapter);
        list.setOnItemOnClickListener(new MEGItemClickListenerImpl());
        return list;
    }

    /**
     * Single entry point for list screens. Types with no case return null, and a null listType
     * throws NullPointerException at the switch. filterApplied is a selection string for most
     * types but the booth uuid for LOCATION.
     */
    public static BaseFragment list(FragmentActivity activity, DatabaseEntity listType, String filterApplied, String navigationMeglink) {

        // Stays null for any entity without a case, and null is then returned.
        BaseFragment listFragment = null;

        switch (listType) {
        case SESSION:
            listFragment = newAllDaySessionsList(activity, filterApplied);
            break;
        case BOOTH:
            listFragment = newExhibitorsList(activity, filterApplied);
            break;
        case DOCUMENT:
            listFragment = newDocumentsList(activity, filterApplied);
            break;
        case CATEGORY:
            listFragment = newCategoriesList(activity, filterApplied);
            break;
        case EVENT_NEWS:
            listFragment = newEventNewsList(activity);
            break;
        case MAPS:
            // With the themed map view, one map fragment replaces the list and no database query
            // is made.
            if (Utils.isMesseTheme(activity)) {
                listFragment = new MEGMapViewFragment();
            } else {

                // Only locations marked display_as_map=1 count as maps.
                Cursor c = activity.managedQuery(Location.LocationMetaData.CONTENT_URI, null, "display_as_map=1", null, null);

                // a single map is shown directly, otherwise a list of maps
                if (c.getCount() == 1 && c.moveToFirst()) {
                    ContentValues cv = new ContentValues();
                    Utils.copyCursorToContentValues(c, cv);
                    listFragment = MapDetail.newInstance(cv.getAsString("map_url"), cv, null);
                } else {
                    listFragment = newMapsList(activity, null);
                }
            }
            break;
        case PRODUCT:
            listFragment = newProductsList(activity, filterApplied);
            break;
        case PEOPLE:
            listFragment = newSpeakersList(activity, filterApplied);
            break;
        case TRACKS:
            listFragment = newTracksList(activity, filterApplied);
            break;
        case SESSION_TYPE:
            listFragment = newTypesList(activity, filterApplied);
            break;
        case LOCATION:
            listFragment = newLocationsList(activity, filterApplied, navigationMeglink);
            break;
        default:
            break;
        }
      
        // Only SimpleCursorListFragment results record their entity. The instanceof test is false
        // for null, so an unhandled type is returned as null without error.
        if (listFragment instanceof SimpleCursorListFragment) {
            ((SimpleCursorListFragment)listFragment).setEntity(listType); 
        }
       
        return listFragment;

    }

}

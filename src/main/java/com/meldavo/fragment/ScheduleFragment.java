/*
 * Shows one conference day's sessions as a grid of blocks, with one column per location and a time
 * ruler on the other axis; a preference chooses which axis holds the locations, and so which
 * layout is inflated. onActivityCreated builds the session selection from the selected day and the
 * optional track and type filters, wires the views and starts loader 0. onLoadFinished copies the
 * rows, derives the hour range and location columns through generateLocationsList, and merges
 * overlapping sessions in a column into one BlockView. Scrolling the blocks moves the ruler and
 * the location header with them. Arrow taps swap in a new instance for the adjacent day, block
 * taps open a session detail or a picker, and a portrait configuration swaps in a session list.
 */
package com.meldavo.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.Location;
import com.meldavo.database.Session;
import com.meldavo.fragment.detail.DetailFactoryManager;
import com.meldavo.fragment.list.SessionsList;
import com.meldavo.fragment.widget.scheduleview.BlockView;
import com.meldavo.fragment.widget.scheduleview.BlocksLayout;
import com.meldavo.fragment.widget.scheduleview.ObservableScrollView;
import com.meldavo.fragment.widget.scheduleview.OnScrollListener;
import com.meldavo.fragment.widget.scheduleview.TimeRulerView;
import com.meldavo.utils.FragmentLauncher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The fragment itself is the listener for the block scroller, for both day arrows and for every
 * BlockView, so onClick must tell these apart by view id.
 */
public class ScheduleFragment extends BaseFragment implements OnScrollListener, LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private ObservableScrollView osv;
    private LinearLayout columnsView;
    private View hsv;
    private TimeRulerView timeRulerView;
    private BlocksLayout blocks;
    /**
     * SQL selection handed to the CursorLoader; it is built in onActivityCreated or replaced
     * through setSessionQuery.
     */
    private String sessionQuery;
    /**
     * Locations in the order the location query returns them; a location's index here is its
     * column number in the grid.
     */
    private Vector<ContentValues> locationVector;
    /**
     * Holds the same ContentValues objects as locationVector, keyed by location uuid, so a lookup
     * here followed by indexOf on the vector yields the column.
     */
    private Hashtable<String, ContentValues> locationTable;
    /**
     * Read from preferences in onCreateView; it picks the layout, the scroll mapping, the header
     * separators and the axis used by scrollToCurrentTime.
     */
    private boolean showLocationsOnYAxis;

    /**
     * Substrings matched with LIKE in the session selection; they are passed on to replacement
     * fragments and kept in saved state.
     */
    private String tracksQuery = null;
    private String typeQuery = null;

    @Override
    protected int getFragmentOrientation() {
        return Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Must be called before onActivityCreated, because the selection string is built there and
     * only rebuilt by a new instance.
     */
    public void setTracksQuery(String query) 
    {
        tracksQuery = query;
    }
    public void setTypeQuery(String typeQuery) 
    {
        this.typeQuery = typeQuery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Read again on each view creation, so a changed preference takes effect the next time the
    	// view is built.
    	showLocationsOnYAxis = ConfgeniousPreferences.getInstance(getActivity()).SHOW_LOCATION_ON_Y_AXIS;

    	View view;
    	
    	if (!showLocationsOnYAxis)
    	    view = View.inflate(getActivity(), R.layout.fragment_schedule_location_x_axis, null);
    	else
    		view = View.inflate(getActivity(), R.layout.fragment_schedule, null);

    	
    	return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        timeRulerView = (TimeRulerView) getView().findViewById(R.id.timeRuler);
        timeRulerView.setDrawRuler(true);        

        ConfGeniusApplication app = (ConfGeniusApplication) getActivity().getApplication();
        
        // Three cases: a track filter alone, a track filter with a type filter, or otherwise every
        // top-level session of the day (parent is null). A type filter without a track filter
        // falls into the last case and is not applied. The day is matched as its yyyyMMdd string
        // against dayString.
        if (!TextUtils.isEmpty(tracksQuery) && TextUtils.isEmpty(typeQuery)) {
        	sessionQuery = "dayString='" + DateFormat.format("yyyyMMdd", app.getSelectedDay()).toString() + "' AND track_uuid like '%" + tracksQuery + "%'";
        } else if (!TextUtils.isEmpty(tracksQuery) && !TextUtils.isEmpty(typeQuery)) {
    		sessionQuery = "dayString='" + DateFormat.format("yyyyMMdd", app.getSelectedDay()).toString() + "' AND track_uuid like '%" + tracksQuery + "%' AND session_type like '%" + typeQuery + "%'";
    	} else
     	sessionQuery = "dayString='" + DateFormat.format("yyyyMMdd", app.getSelectedDay()).toString() + "' and parent is null";

        
        	// The header label uses the weekday abbreviation followed by dd.MM.yyyy; setDay needs
        	// the view, so this runs only after onCreateView.
        	day = DateFormat.format("E, dd.MM.yyyy", app.getSelectedDay()).toString();
        	
        setDay(day);
        
       
        osv = (ObservableScrollView)getView().findViewById(R.id.blocks_scroller);
        osv.setOnScrollListener(this);
        blocks = (BlocksLayout)getView().findViewById(R.id.blocks);
        columnsView = (LinearLayout)getView().findViewById(R.id.columnRuler);
        hsv = getView().findViewById(R.id.columnsHSV);
        // The header offset is driven only by onScrollChanged, so every touch on it is consumed.
        hsv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true; // <-- prevents the user from scrolling the hsv manually
            }
        });
        
        leftArrow = (ImageView) getView().findViewById(R.id.left_arrow);
        rightArrow = (ImageView) getView().findViewById(R.id.right_arrow);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        
        // Must follow the arrow lookups above, since setArrows changes the visibility of both
        // arrows.
        setArrows();
        
        // load blocks from DB
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onScrollChanged(View view) {
        // With locations on the x axis, horizontal scrolling moves the location header and
        // vertical scrolling moves the time ruler; the other layout swaps both pairs.
        if (!showLocationsOnYAxis) {
            hsv.scrollTo(view.getScrollX(), 0);
            timeRulerView.scrollTo(0, view.getScrollY());
        } else {
            timeRulerView.scrollTo(view.getScrollX(), 0);
            hsv.scrollTo(0, view.getScrollY());
        }
    }
    TextView selected_day;
    ImageView leftArrow;
    ImageView rightArrow;
    private String day;

    /**
     * The id and bundle are ignored; every load queries the sessions with the current
     * sessionQuery, all columns and no sort order.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return new CursorLoader(getActivity(), Session.SessionMetaData.CONTENT_URI , null, sessionQuery, null, null);
    }

    /**
     * generateLocationsList must run first, because it rebuilds locationTable and locationVector,
     * which the loop below reads to pick each session's column.
     */
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor sessionsCursor) {
        Vector<ContentValues> sessionsVector = generateLocationsList(sessionsCursor);

        // fill blocks
        blocks.removeAllBlocks();
        Hashtable<Integer, ArrayList<ContentValues>> columnTable = new Hashtable<Integer, ArrayList<ContentValues>>();
        Hashtable<ContentValues, BlockView> blockViewTable = new Hashtable<ContentValues, BlockView>();
        for (ContentValues session : sessionsVector) {
        	// Sessions with no location, or whose location was not returned by the location query,
        	// are not drawn.
        	if (TextUtils.isEmpty(session.getAsString("location")) || locationTable.containsKey(session.getAsString("location")) == false)
        		continue;
        	
            int columnNum = locationVector.indexOf(locationTable.get(session.getAsString("location")));

            if (columnNum >= 0) {

                if (!columnTable.containsKey(columnNum)) {
                    columnTable.put(columnNum, new ArrayList<ContentValues>());
                }

                BlockView blockView = null;

                long startTimeEvent = CommonHolder.parseDatabaseTimeToCalendar(session.getAsString("start_time")).getTimeInMillis();
                long endTimeEvent = CommonHolder.parseDatabaseTimeToCalendar(session.getAsString("end_time")).getTimeInMillis();
                for (ContentValues cv : columnTable.get(columnNum)) {
                    long startTime = CommonHolder.parseDatabaseTimeToCalendar(cv.getAsString("start_time")).getTimeInMillis();
                    long endTime = CommonHolder.parseDatabaseTimeToCalendar(cv.getAsString("end_time")).getTimeInMillis();
                    // Two sessions overlap when either one starts inside the other, ends included.
                    // Example: an existing 10:00–11:00 and a new 11:00–12:00 give startTime <=
                    // startTimeEvent and endTime >= startTimeEvent, so touching sessions share a
                    // block. The first overlapping earlier session in the column decides the
                    // block.
                    if (
                            (startTimeEvent <= startTime && endTimeEvent >= startTime) ||
                                    (startTime <= startTimeEvent && endTime >= startTimeEvent)
                            ) {
                        blockView = blockViewTable.get(cv);
                        break;
                    }
                }

                // Added only after the scan, so a session is never compared with itself.
                columnTable.get(columnNum).add(session);
                if (blockView == null) {
                    blockView = new BlockView(getActivity(), session, columnNum);
                    blocks.addBlock(blockView);
                    blockView.setOnClickListener(this);                        
                } else {
                    blockView.addSession(session);
                }

                // Every session is mapped to its block, so a later session that overlaps any
                // member of a block joins that block.
                blockViewTable.put(session, blockView);

            }
        }

        // The column count equals the number of locations found, even where none of their sessions
        // were drawn.
        blocks.setColumns(locationVector.size());

        // Posted so the scroll runs after the new blocks are laid out, when getNowViewOffset and
        // the scroller size reflect them.
        new Handler().post(new Runnable() {
            public void run() {
                scrollToCurrentTime();
            }
        });
    }

    /**
     * Nothing to release here: onLoadFinished copies every row into ContentValues and keeps no
     * reference to the cursor.
     */
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    /**
     * Copies each session row into ContentValues with every value read as a string, collects the
     * location uuids, sets the hour range on the ruler and the blocks, and rebuilds the location
     * header. Returns the sessions in cursor order.
     */
    private Vector<ContentValues> generateLocationsList(Cursor cursor) {
        Vector<ContentValues> sessionVector = new Vector<ContentValues>();
        int minHour = 0;
        int maxHour = 0;
        String[] columns = cursor.getColumnNames();
        HashSet<String> tracksUuid = new HashSet<String>();
        HashSet<String> locationsUuid = new HashSet<String>();

        while (cursor.moveToNext()) {
            ContentValues session = new ContentValues();

            for (int i = 0; i < columns.length; i++) {
                session.put(cursor.getColumnName(i), cursor.getString(i));
            }

            tracksUuid.add(session.getAsString("track_uuid"));
            locationsUuid.add(session.getAsString("location"));
            sessionVector.add(session);

            int hour = CommonHolder.parseDatabaseTimeToCalendar(session.getAsString("start_time")).get(Calendar.HOUR_OF_DAY);

            // A minHour of 0 counts as unset, so the first start hour is always taken. Example:
            // starts at 9 and 14 give minHour 9.
            if (hour < minHour || minHour == 0) {
                minHour = hour;
            }

            hour = CommonHolder.parseDatabaseTimeToCalendar(session.getAsString("end_time")).get(Calendar.HOUR_OF_DAY);

            // Same rule for the latest end hour. Example: ends at 12 and 17 give maxHour 17.
            if (hour > maxHour || maxHour == 0) {
                maxHour = hour;
            }
        }

        // The end hour itself is included in the range. Example: sessions from 9:30 to 17:15 give
        // a period from 9 to 18.
        maxHour++;

        // The ruler and the blocks receive the same period so their hour marks line up.
        timeRulerView.setTimePeriod(minHour, maxHour);
        blocks.setTimePeriod(minHour, maxHour);

        blocks.requestLayout();
        blocks.invalidate();

        timeRulerView.invalidate();
        timeRulerView.requestLayout();


        // Builds a quoted, comma-separated uuid list. Example: uuids a and b give 'a','b', after
        // the trailing comma is removed.
        StringBuilder sb = new StringBuilder();

        for (String locationUuid : locationsUuid) {
            sb.append("'").append(locationUuid).append("',");
        }

        locationTable = new Hashtable<String, ContentValues>();
        locationVector = new Vector<ContentValues>();
        columnsView.removeAllViews();

        // Empty only when the cursor had no rows; the header then stays cleared and locationVector
        // empty.
        if (!TextUtils.isEmpty(sb)) {
            sb.deleteCharAt(sb.length() - 1);

            // The selection becomes uuid in ('a','b') group by uuid. Sorting by mapFloor and then
            // lower_short fixes the column order.
            Cursor locationCursor = getActivity().managedQuery(Location.LocationMetaData.CONTENT_URI, null, sb.insert(0, "uuid in (").append(") group by uuid ").toString(), null, "mapFloor ASC, lower_short ASC");
            String[] locationColumns = locationCursor.getColumnNames();

            while (locationCursor.moveToNext()) {

                ContentValues locationValues = new ContentValues();

                for (int i = 0; i < locationColumns.length; i++) {
                    locationValues.put(locationCursor.getColumnName(i), locationCursor.getString(i));
                }

                // The same object goes into the table and the vector, so indexOf in onLoadFinished
                // finds it.
                locationTable.put(locationValues.getAsString("uuid"), locationValues);
                locationVector.add(locationValues);

                View view = View.inflate(getActivity(), R.layout.column_item, null);
                ((TextView) view.findViewById(R.id.text)).setText(locationValues.getAsString("lower_short"));

                // The x-axis layout hides the bottom separator of each header cell and the y-axis
                // layout hides the right one.
                if (!showLocationsOnYAxis)
                	view.findViewById(R.id.separatorBottom).setVisibility(View.GONE);
                else 
                	view.findViewById(R.id.separatorRight).setVisibility(View.GONE);
                
                columnsView.addView(view);
            }
        }

        return sessionVector;
    }

    /**
     * Centres the current-time offset in the scroller along the time axis. Example: on the x-axis
     * layout an offset of 900 in a 600-pixel-high scroller gives scrollToY 600.
     */
    public void scrollToCurrentTime() {
        int offset = blocks.getNowViewOffset();
        int scrollToX = 0;
        int scrollToY = 0;

        if (!showLocationsOnYAxis)
        	scrollToY = offset - osv.getHeight() / 2;
        else 
        	scrollToX = offset - (osv.getRight() - osv.getLeft()) / 2;
         
        osv.scrollTo(scrollToX, scrollToY);
    }

    /**
     * Returns a fresh instance; the caller sets the filters before it is attached.
     */
    public static ScheduleFragment scheduleForDate() {
        return new ScheduleFragment();
    }

	@Override
	public void onStart() {
		super.onStart();
		
		// The activity's top view is hidden while this fragment is started and shown again in
		// onStop.
		getActivity().findViewById(R.id.top).setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		
		getActivity().findViewById(R.id.top).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads the sessions on every resume, then replays the current configuration so a device
		// already in portrait switches to the session list. Exceptions are discarded.
		try {
		getLoaderManager().restartLoader(0, null, this);
		new Handler().post(new Runnable() {
            public void run() {
            	if (getView() != null)	{
	            	Configuration c = getActivity().getResources().getConfiguration();
	            	ScheduleFragment.this.onConfigurationChanged(c);
            	}
            }
        });
		} catch (Exception e) {}
	}
	
	/**
	 * Moves the selected day by the given number of days only when the result lies within the
	 * event's start and end time. The comparison uses full timestamps including the time of day.
	 * The fragment is replaced even when the day is unchanged.
	 */
	public void changeDay(int days) {
		
		ConfGeniusApplication app = (ConfGeniusApplication) getActivity().getApplication();
		
        Calendar calendar = Calendar.getInstance();
        
        calendar.setTimeInMillis(app.getSelectedDay());
        
        Calendar eventStartDate = CommonHolder.parseDatabaseTimeToCalendar( app.getSelectedEvent().getAsString("start_time")); 
        Calendar eventEndDate = CommonHolder.parseDatabaseTimeToCalendar( app.getSelectedEvent().getAsString("end_time"));
        
        calendar.add(Calendar.DATE, days);
       
        if (calendar.compareTo(eventStartDate) >= 0 &&  calendar.compareTo(eventEndDate) <= 0)
            app.setSelectedDay(calendar.getTimeInMillis());
        
        // The new instance carries the same filters and replaces this one without a back stack
        // entry.
        ScheduleFragment schedule = ScheduleFragment.scheduleForDate();
        
        schedule.setTracksQuery(tracksQuery);
        schedule.setTypeQuery(typeQuery);
        
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, schedule);
     
        ft.commitAllowingStateLoss();
       
	}

	
	@Override
	public void onClick(View v) {
		
        // Only the arrows carry these ids; any other clicked view is treated as a BlockView.
        if (v.getId() == R.id.left_arrow) {
        	changeDay(-1);        	
        } else if (v.getId() == R.id.right_arrow) {
        	changeDay(+1);
        } else {
	        BlockView blockView = (BlockView) v;
	        final Vector<ContentValues> sessions = blockView.getSessions();
	        // A single session opens directly. Several are sorted by title, ignoring case, and
	        // offered in a dialog.
	        if (sessions.size() == 1) {
	        	openSessionDetailForSession(sessions.get(0).getAsString("uuid"));
	        } else {
	            Collections.sort(sessions, new Comparator<ContentValues>() {
	                public int compare(ContentValues lhs, ContentValues rhs) {
	                    return lhs.getAsString("title").compareToIgnoreCase(rhs.getAsString("title"));
	                }
	            });
	
	            
	            // Each row shows the session title at 17dip instead of the ContentValues text that
	            // the default adapter would show.
	            final ArrayAdapter<ContentValues> adapter = new ArrayAdapter<ContentValues>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, sessions) {
	            
	            	@Override
	        		public View getView(int position, View convertView, ViewGroup parent) {
		                View view;
		                
	        				view = super.getView(position, convertView, parent);
	        				TextView tv = (TextView)view.findViewById(android.R.id.text1);
	        			    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
	        			    tv.setText(this.getItem(position).getAsString("title"));
		
		                return view;
	                }
	            };
	
	            AlertDialog sessionDialog = new AlertDialog.Builder(getActivity())
	                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                            // The index matches the sorted order used by the adapter.
	                            ContentValues session = adapter.getItem(which);
	                            openSessionDetailForSession(session.getAsString("uuid"));
	                        }
	                    })
	                    .create();
	
	            sessionDialog.show();
	        }
      }
    }

    private void openSessionDetailForSession(String sessionUuid) {
       
        // The detail fragment for the session entity is pushed onto the back stack, so Back
        // returns to the schedule.
        pushFragmentToBackStack(getFragmentManager(), DetailFactoryManager.detailFragment(getActivity(), FragmentLauncher.DatabaseEntity.SESSION, sessionUuid));
    }
    
    /**
     * Replaces the selection and reloads; an exception is discarded, so the call has no effect on
     * reloading when the loader manager cannot restart.
     */
    public void setSessionQuery (String query) {
    	this.sessionQuery = query;
    	
    	try {
    		getLoaderManager().restartLoader(0, null, this);
		} catch (Exception e) {
		}
    }
    
    /**
     * Needs the inflated view; it is called from onActivityCreated after onCreateView.
     */
    public void setDay(String day) {
    	selected_day = (TextView) getView().findViewById(R.id.selected_day);
    	selected_day.setText(day);
    	
    	
    }
    /**
     * The yyyyMMdd strings compare lexicographically in date order, so the time of day is ignored
     * here, unlike in changeDay.
     */
    public void setArrows() {
    	ConfGeniusApplication app = (ConfGeniusApplication) getActivity().getApplication();
		
        Calendar calendar = Calendar.getInstance();
        
        calendar.setTimeInMillis(app.getSelectedDay());
        
        Calendar eventStartDate = CommonHolder.parseDatabaseTimeToCalendar( app.getSelectedEvent().getAsString("start_time")); 
        Calendar eventEndDate = CommonHolder.parseDatabaseTimeToCalendar( app.getSelectedEvent().getAsString("end_time"));
        
        
        // Both arrows are reset to visible first, so a day inside the event shows both.
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        // The left arrow hides on the event's first day, the right arrow on its last day.
        String selectedDay = DateFormat.format("yyyyMMdd", calendar).toString();
        if (selectedDay.compareTo(DateFormat.format("yyyyMMdd", eventStartDate).toString()) <= 0)
        	leftArrow.setVisibility(View.INVISIBLE);
        if (selectedDay.compareTo(DateFormat.format("yyyyMMdd", eventEndDate).toString()) >= 0)
        	rightArrow.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Looks the views up again and refreshes the label and arrows only when the view and its day
     * label exist.
     */
    public void setDayTitles() {
    	if (getView() != null && getView().findViewById(R.id.selected_day) != null  ){
	    	selected_day = (TextView) getView().findViewById(R.id.selected_day);
	    	selected_day.setText(day);
	    	leftArrow = (ImageView) getView().findViewById(R.id.left_arrow);
	        rightArrow = (ImageView) getView().findViewById(R.id.right_arrow);
	        setArrows();
    	}
    }
    
    @Override
    public void onConfigurationChanged (Configuration newConfig) {
    	
    	super.onConfigurationChanged(newConfig);
    	
    	// In portrait the grid is replaced by a SessionsList with the same filters.
    	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	SessionsList sessionList = new SessionsList();  
            sessionList.setTracksQuery(tracksQuery);
            sessionList.setTypeQuery(typeQuery);
            sessionList.setEntity(FragmentLauncher.DatabaseEntity.SESSION);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, sessionList);
            
            
            // When the back stack is not empty its top entry is popped and this transaction is
            // recorded in its place, so the stack depth stays the same.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
	            getFragmentManager().popBackStack();
	            ft.addToBackStack(null);
            }
            
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) 
    {
        super.saveInstanceState(outState);

        // Only the two filters are saved; the day itself is read again from the application
        // object.
        outState.putString("tracksQuery", tracksQuery);
        outState.putString("typeQuery", typeQuery);
    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) 
    {
        super.restoreInstanceState(savedInstanceState);

        // A null bundle leaves the current filters as they are.
        if (savedInstanceState != null)
        {
            setTracksQuery(savedInstanceState.getString("tracksQuery"));   
            setTypeQuery(savedInstanceState.getString("typeQuery"));    
        }
    }
}

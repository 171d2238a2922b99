/*
 * Shows one row that tells where a booth is and offers location and navigation buttons for it.
 * getView looks up the booth-location rows for the booth uuid. It builds the place text from a
 * single match, or shows a multiple-locations message, and wires the buttons. It stores the match
 * count and the single row's values in fields. onClick reads those fields, so it only acts after
 * getView has run: with one location it opens the map or a navigation link directly, and with
 * several it passes the booth uuid to FragmentLauncher.resolveCollection.
 */
package com.meldavo.fragment.detail.sections;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.Location;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;
import com.meldavo.fragment.list.MEGItemClickListenerImpl;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.MEGEventsLog;
import com.meldavo.utils.Utils;

/**
 * Renders the location/navigation section of the detail view.
 */
public class LocationNavigationSection extends MEGBaseAdapterAbstract implements View.OnClickListener {

    /**
     * Booth uuid used as the selection argument for the booth-location query and passed on by
     * onClick.
     */
    String uuid;
    /**
     * Number of booth-location rows found by the last getView. It is 0 until then, so clicks do
     * nothing before the row has been drawn.
     */
    int locationCount = 0;
    Cursor boothLocationCursor;
    /**
     * Filled only when exactly one location matched; onClick passes it to the map when
     * locationCount is 1.
     */
    ContentValues boothLocationCursorValues;
    Context context;
    
    /**
     * The context must be an Activity (and a FragmentActivity for the clicks), because getView and
     * onClick cast it.
     */
    public LocationNavigationSection(Context context, String boothUuid) {
        super();
        uuid = boothUuid;
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1; // Always one
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so both queries below
        // also run each time the row is drawn.
        View view = View.inflate(parent.getContext(), R.layout.detail_section_location_navigation, null);
        // Every booth-location row whose booth column equals the uuid; the count decides which of
        // the three display cases below applies.
        boothLocationCursor = ((Activity) context).managedQuery(
                BoothLocations.BoothLocationMetaData.CONTENT_URI, // Table
                null, // Projection
                "booth=?", // Selection
                new String[] { uuid }, // Selection args
                null // Sort order (not sorted)
                );
        locationCount = boothLocationCursor.getCount();
        // Single-location case: the place text is built from the booth number and from the related
        // Location row found by the location uuid.
        if (locationCount == 1 && boothLocationCursor.moveToFirst()) {
            boothLocationCursorValues = new ContentValues();
            Utils.copyCursorToContentValues(boothLocationCursor, boothLocationCursorValues);
            String room = null;
            String boothNumber = boothLocationCursorValues.getAsString("booth_number");
            String locationUuid  = boothLocationCursorValues.getAsString("location");
            // Looks up the Location row named by the booth-location's location column; room stays
            // null unless exactly one row matches.
            Cursor locationCursor = ((Activity) context).managedQuery(
                    Location.LocationMetaData.CONTENT_URI, // Table
                    null, // Projection
                    "uuid=?", // Selection
                    new String[] { locationUuid }, // Selection args
                    null // Sort order (not sorted)
            );

            if (locationCursor.getCount() == 1 && locationCursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                Utils.copyCursorToContentValues(locationCursor, values);
                if (values != null) {
                    room = values.getAsString("row_top");
                }
            }
            // Room and booth number are joined with a slash only when both are non-empty. Room "A"
            // with booth "12" gives "A/12", booth only gives "12", and neither gives an empty
            // string.
            StringBuilder locationBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(room)) {
                locationBuilder.append(room);
                if (!TextUtils.isEmpty(boothNumber)) {
                    locationBuilder.append("/" + boothNumber);
                }
            } else if (!TextUtils.isEmpty(boothNumber)) {
                locationBuilder.append(boothNumber);
            }
            TextView locationTextView = (TextView) view.findViewById(R.id.location_text);
            locationTextView.setText("" + locationBuilder.toString());
        }
        else if (locationCount > 1) {
            // Several locations have no single place to show, so a fixed string resource replaces
            // the text.
            TextView locationTextView = (TextView) view.findViewById(R.id.location_text);
            locationTextView.setText(context.getString(R.string.multiple_locations));            
        }

        // With no location both buttons are hidden and the text keeps whatever the layout
        // provides.
        if (locationCount == 0) {
            view.findViewById(R.id.location_button).setVisibility(View.GONE);
            view.findViewById(R.id.navigation_button).setVisibility(View.GONE);
        }
        else {
            // The location button works for one or many locations; onClick tells the cases apart
            // by locationCount.
            view.findViewById(R.id.location_button).setOnClickListener(this);
            //
            // Navigation: if enabled, show the navigation button.  Otherwise, hide navigation icon and increase
            // the width of the location button (i.e., constant border).
            //
            if (ConfgeniousPreferences.getInstance(context).ENABLE_NAVIGATION) {
                view.findViewById(R.id.navigation_button).setVisibility(View.VISIBLE);
                view.findViewById(R.id.navigation_button).setOnClickListener(this);                
            } 
            else {
                //  Fallback case when navigation is not enabled.
                
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Replaces the button's layout params with full width and margins of 13 and 1
                // (setMargins takes pixels), then hides the navigation button.
                param.setMargins(13,1,13,1);
                view.findViewById(R.id.location_button).setLayoutParams(param);
                view.findViewById(R.id.navigation_button).setVisibility(View.GONE);
            }
        }
        return view;
    }
    
    @Override
    public void onClick(View v) {        
        // Relies on locationCount as set by the latest getView.
        if (locationCount > 0) {
            // The destination in the navigation link is the uuid value of the booth location
            // returned for this booth.
            ContentValues boothLocation = BoothLocations.getBoothLocationForBoothUuid(context, uuid);
            String destination = boothLocation.getAsString("uuid");
            // Origin is left empty.
            String origin = "";
            String megLink = "meglink://navigation?" + "origin=" + origin + "&" + "destination=" + destination;            
            // With one location the stored row values are enough, so no chooser is needed.
            if (locationCount == 1) { // Fast path.
                if (v.getId() == R.id.location_button) {
                    MEGItemClickListenerImpl.showInMap((FragmentActivity) context, boothLocationCursorValues);
                }
                else if (v.getId() == R.id.navigation_button) {
                    MEGEventsLog.logEvent(context, "Detail View Navigation Button Pressed");
                    // Only the navigation link and the activity are passed; all other arguments
                    // are null or 0.
                    FragmentLauncher.interceptedMegLink(null, (FragmentActivity) context, megLink, null, null, null, 0, null, null);
                }
            }
            else if (locationCount > 1) {
                // With several locations the booth uuid is handed to resolveCollection. The
                // location button passes no link and the navigation button passes the navigation
                // link, so the same entry point serves both.
                if (v.getId() == R.id.location_button) {
                    FragmentLauncher.resolveCollection((FragmentActivity) context, FragmentLauncher.DatabaseEntity.LOCATION, uuid, null);
                }
                else if (v.getId() == R.id.navigation_button) {
                    MEGEventsLog.logEvent(context, "Detail View Navigation Button Pressed");
                    FragmentLauncher.resolveCollection((FragmentActivity) context, FragmentLauncher.DatabaseEntity.LOCATION, uuid, megLink);
                }
            }
        }
        
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public MEGBaseAdapter getAdapterWithItemIndex(int position) {
        return null;
    }

    @Override
    public int decodeAdapterIndex(int position) {
        return 0;
    }
}

/*
 * Builds the cursor-backed list adapter for one database entity in the Kongress theme, with the
 * same flow as the Messe factory. A switch fills a ListQueryProvider and row layout, EVENT_NEWS
 * gets an anonymous subclass that styles read and unread rows, and a shared tail attaches the
 * query, swipe flag, icon and myplan drawables. Unlike the Messe factory, it never reads
 * adViewInListEnabled, from or to. It also adds MAPS, a session query joined with Tracks, and
 * bubble-style myplan drawables.
 */
package com.meldavo.adapters;

import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.Document;
import com.meldavo.database.EventNews;
import com.meldavo.database.Location;
import com.meldavo.database.MoreTab;
import com.meldavo.database.Person;
import com.meldavo.database.Product;
import com.meldavo.database.ProductCategories;
import com.meldavo.database.Session;
import com.meldavo.database.Track;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.utils.FragmentLauncher;

@SuppressWarnings("unused")
public class AdapterFactoryKongress {
    
    /**
     * Only context, entity and layoutResourceId affect the result; a non-zero layoutResourceId
     * replaces the entity layout in the tail and is used as given for EVENT_NEWS.
     */
    public static MEGBaseCursorAdapter adapterForId(FragmentActivity context, 
            FragmentLauncher.DatabaseEntity entity,
            int layoutResourceId,
            boolean adViewInListEnabled,
            String[] from,
            int[] to) {
        
        MEGBaseCursorAdapter result = null;
        
        SimpleCursorListFragment.ListQueryProvider queryProvider = new SimpleCursorListFragment.ListQueryProvider();
        String[] entityFrom = null, twoLineFrom = {"row_top", "row_bottom"};
        int[] entityTo = null, twoLineTo = {R.id.rowTitle, R.id.rowBottom};
        
        int entityLayoutId = 0;
        boolean swipeEnabled = false;
        // Stays 0 for every entity except EVENT_NEWS, so other lists get no fallback icon from
        // this factory.
        int defaultIconResourceId = 0;
        
        // Kongress-theme bubble drawables for the myplan marker, handed to every adapter at the
        // end.
        int myplanOn = R.drawable.cell_action_bubble_myplan_on,
                myplanOff = R.drawable.cell_action_bubble_myplan_off;
        
        switch (entity) {
        case BOOTH:
            queryProvider.contentUri = Booth.BoothMetaData.CONTENT_URI;
            // Booth rows show only the row_top column, in rowTitle.
            entityFrom = new String[] {"row_top"};
            entityTo = new int[] {R.id.rowTitle};
            entityLayoutId = R.layout.theme_kongress_list_item_myplan_common;
            queryProvider.sortOrder = Booth.SORT_ORDER;
        break;
        case SESSION:
            queryProvider.contentUri = Session.SessionMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            // sessions.* keeps all session columns, while the joined track adds its short title
            // and color under the aliases trackName and trackColor.
            queryProvider.projection = new String[] {"sessions.*", 
                    "Tracks.short_title as trackName",
                    "tracks.color as trackColor"
            };
            // A left join keeps sessions with no matching track; their trackName and trackColor
            // are then NULL.
            queryProvider.join = "left join Tracks on Tracks.uuid = sessions.track_uuid";
            // Collapses the result to one row per session uuid if several Tracks rows match the
            // same session.
            queryProvider.groupBy = "sessions.uuid";
            entityLayoutId = R.layout.theme_kongress_list_item_myplan_common;
            queryProvider.sortOrder = Session.getOrderBy(context);
        break;
        case CATEGORY:
            queryProvider.contentUri = ProductCategories.ProductCategoriesMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            entityLayoutId = R.layout.theme_kongress_list_item_myplan_common;
            queryProvider.sortOrder = "upper(title) ASC";
        break;
        case PRODUCT:
            queryProvider.contentUri = Product.ProductsMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            entityLayoutId = R.layout.theme_kongress_list_item_myplan_common;
            queryProvider.sortOrder = "upper(title) ASC";
        break;
        case PEOPLE:
            queryProvider.contentUri = Person.PersonMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            entityLayoutId = R.layout.theme_kongress_list_item_myplan_common;
            queryProvider.sortOrder = "upper(last_name) ASC, upper(first_name) ASC ";
        break;
        case DOCUMENT:
            queryProvider.contentUri = Document.DocumentMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            entityLayoutId = R.layout.theme_kongress_list_item_myplan_common;
            queryProvider.sortOrder = "upper(title) ASC";
        break;
        case EVENT_NEWS:
            // Set before building because this adapter bypasses the tail's layout fallback.
            if (layoutResourceId == 0) {
                layoutResourceId = R.layout.event_news_list_item;
            }
            queryProvider.contentUri = EventNews.EventNewsMetaData.CONTENT_URI;
            queryProvider.sortOrder = "pub_date DESC ";
            defaultIconResourceId = R.drawable.normal_list_item_default_image_news;
            // The mapping is fixed: title, description and displayDate go to rowTitle, rowBottom
            // and rowTop.
            result = new MEGBaseCursorAdapter(context, 
                    layoutResourceId, 
                    null, 
                    new String[] {"title", "description", 
                    "displayDate"}, 
                    new int[] {R.id.rowTitle, R.id.rowBottom, R.id.rowTop}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Runs first so that the sizes and colors below apply to the view it returns.
                    View view = super.getView(position, convertView, parent);
                    View cellLayout = view.findViewById(R.id.cell_holder);
                    Cursor cursor = (Cursor) getItem(position);
                    ((TextView) view.findViewById(R.id.rowTop)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    ((TextView) view.findViewById(R.id.rowTitle)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    ((TextView) view.findViewById(R.id.rowBottom)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    // Only a "read" value of exactly 1 counts as read.
                    boolean read = cursor.getInt(cursor.getColumnIndex("read")) == 1;
                    // Both branches set background and title color because convertView may be a
                    // recycled row still styled for the other state.
                    if (read) {
                        cellLayout.setBackgroundColor(Color.parseColor("#D2D2D2"));
                        ((TextView) view.findViewById(R.id.rowTitle)).setTextColor(Color.parseColor("#4c4c4c"));
                    } else {
                        cellLayout.setBackgroundResource(R.drawable.standard_list_item_selector);
                        ((TextView) view.findViewById(R.id.rowTitle)).setTextColor(Color.parseColor("#000000"));
                    }
                    return view;
                }
            };
            break;
        case TRACKS:
            queryProvider.contentUri = Track.TrackMetaData.CONTENT_URI;
            entityFrom = new String[] {"title", "short_title"};
            entityTo = twoLineTo;
            entityLayoutId = R.layout.list_item_tracks;
            queryProvider.sortOrder = "title ASC";
            break;
        case TYPE:
            // Session types come from the sessions table with a projection limited to
            // session_type, _id and track_uuid, sorted by type.
            queryProvider.contentUri = Session.SessionMetaData.CONTENT_URI;
            entityFrom = new String[] {"session_type"};
            entityTo = new int[] {R.id.rowTitle};
            entityLayoutId = R.layout.list_item_tracks;
            queryProvider.sortOrder = "session_type ASC";
            queryProvider.projection = new String[] {"session_type",
                    "_id",
                    "track_uuid"};
            break;
        case MORE_TAB:
            queryProvider.contentUri = MoreTab.MoreTabMetaData.CONTENT_URI;
            entityFrom = new String[] {"title"};
            entityTo = new int[] {R.id.rowTitle};
            entityLayoutId = R.layout.list_item_tracks;
            queryProvider.sortOrder = "item_order ASC";
            break;
        case MAPS:
            queryProvider.contentUri = Location.LocationMetaData.CONTENT_URI;
            // Selection string that restricts locations to those with display_as_map equal to 1.
            queryProvider.query = "display_as_map=1";
            entityFrom = new String[] {"row_top"};
            entityTo = new int[] {R.id.rowTitle};
            entityLayoutId = R.layout.theme_kongress_list_item_myplan_common;
            // Sorted by mapFloor, then by lower_short within a floor.
            queryProvider.sortOrder = "mapFloor ASC, lower_short ASC";
        break;
        // NONE configures nothing, so the tail builds an adapter with null mappings and layout 0
        // unless the caller passed a layout.
        case NONE:
        break;
        default:
        break;
        }
        // Always built from entityFrom and entityTo, never from the caller's arrays.
        if (result == null) {
            result = new MEGBaseCursorAdapter(
                    context, 
                    layoutResourceId == 0 ? entityLayoutId : layoutResourceId, 
                    null, 
                    entityFrom, entityTo);
        }
        // Runs for every adapter, including the news subclass, so each one gets this case's query
        // provider, swiping disabled, its icon and the bubble drawables.
        result.setQueryProvider(queryProvider);
        result.setCellSwipeEnabled(swipeEnabled);
        result.setDefaultIconResourceId(defaultIconResourceId);
        result.setMyplanDrawableResources(myplanOn, myplanOff);
        return result;
    }
}

/*
 * Builds the cursor-backed list adapter for one database entity in the Messe theme. A single
 * switch fills a ListQueryProvider (content URI, sort order, sometimes a projection) along with
 * the row layout, the column-to-view mapping and a fallback icon. EVENT_NEWS and SESSION instead
 * create an anonymous MEGBaseCursorAdapter subclass that restyles or rewrites rows in getView.
 * Whatever adapter results, the shared tail attaches the query provider, swipe flag, default icon
 * and the myplan on/off drawables, so those setters run for every entity.
 */
package com.meldavo.adapters;

import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.Document;
import com.meldavo.database.EventNews;
import com.meldavo.database.MoreTab;
import com.meldavo.database.Person;
import com.meldavo.database.Product;
import com.meldavo.database.ProductCategories;
import com.meldavo.database.Session;
import com.meldavo.database.Track;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.utils.FragmentLauncher;

import java.util.Calendar;

public class AdapterFactory {
    
    /**
     * Caller arguments override the entity defaults: a non-zero layoutResourceId replaces the
     * entity layout, and non-null from/to replace the column mapping, except for EVENT_NEWS, whose
     * columns are fixed. adViewInListEnabled only picks the ad-container layout for entities that
     * use list_item_with_myplan_common. Entities that fall to the default branch leave layout 0,
     * null mappings and icon 0.
     */
    public static MEGBaseCursorAdapter adapterForId(FragmentActivity context, 
            FragmentLauncher.DatabaseEntity entity,
            int layoutResourceId,
            boolean adViewInListEnabled,
            String[] from,
            int[] to) {
        
        // Stays null unless a case builds a customised subclass; the null check after the switch
        // relies on that to decide whether to build the plain adapter.
        MEGBaseCursorAdapter result = null;
        
        SimpleCursorListFragment.ListQueryProvider queryProvider = new SimpleCursorListFragment.ListQueryProvider();
        // Shared two-line mapping, matched by position: the "row_top" column fills R.id.rowTitle
        // and "row_bottom" fills R.id.rowBottom.
        String[] entityFrom = null, twoLineFrom = {"row_top", "row_bottom"};
        int[] entityTo = null, twoLineTo = {R.id.rowTitle, R.id.rowBottom};
        
        int entityLayoutId = 0;
        // Never reassigned here, so every adapter from this factory gets cell swiping disabled.
        boolean swipeEnabled = false;
        int defaultIconResourceId = 0;
        
        // Messe-theme drawables for the myplan marker, handed to every adapter at the end.
        int myplanOn = R.drawable.list_item_myplan_highlighted,
                myplanOff = R.drawable.list_item_myplan_normal;
        
        switch (entity) {
        case BOOTH:
            queryProvider.contentUri = Booth.BoothMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            // The ad-container variant of the common row is used only when ads in lists are on;
            // the same choice repeats in each case that uses the common row.
            if (adViewInListEnabled == true) {
                entityLayoutId = R.layout.list_item_with_myplan_common_ad_container;
            } else {
                entityLayoutId = R.layout.list_item_with_myplan_common;
            }
            defaultIconResourceId = R.drawable.normal_list_item_default_image_booth;
            queryProvider.sortOrder = Booth.SORT_ORDER;
        break;
        case PEOPLE:
            queryProvider.contentUri = Person.PersonMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            if (adViewInListEnabled == true) {
                entityLayoutId = R.layout.list_item_with_myplan_common_ad_container;
            } else {
                entityLayoutId = R.layout.list_item_with_myplan_common;
            }
            defaultIconResourceId = R.drawable.normal_list_item_default_image_person;
            // Case-insensitive sort on last name, with first name breaking ties.
            queryProvider.sortOrder = "upper(last_name) ASC, upper(first_name) ASC ";
        break;
        case CATEGORY:
            queryProvider.contentUri = ProductCategories.ProductCategoriesMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            if (adViewInListEnabled == true) {
                entityLayoutId = R.layout.list_item_with_myplan_common_ad_container;
            } else {
                entityLayoutId = R.layout.list_item_with_myplan_common;
            }
            defaultIconResourceId = R.drawable.normal_list_item_default_image_category;
            queryProvider.sortOrder = "upper(title) ASC";
        break;
        case PRODUCT:
            queryProvider.contentUri = Product.ProductsMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            if (adViewInListEnabled == true) {
                entityLayoutId = R.layout.list_item_with_myplan_common_ad_container;
            } else {
                entityLayoutId = R.layout.list_item_with_myplan_common;
            }
            // Any non-zero caller layout switches the fallback icon from the normal product image
            // to the special-products picture; the layout itself is still resolved in the tail.
            if (layoutResourceId == 0) {
                defaultIconResourceId = R.drawable.normal_list_item_default_image_product;
            } else {
                defaultIconResourceId = R.drawable.detail_view_special_products_picture;
            }
            queryProvider.sortOrder = "upper(title) ASC";
        break;
        case EVENT_NEWS:
            queryProvider.contentUri = EventNews.EventNewsMetaData.CONTENT_URI;
            // Newest first by publication date.
            queryProvider.sortOrder = "pub_date DESC ";
            defaultIconResourceId = R.drawable.normal_list_item_default_image_news;
            // Filled in here because this adapter is built inside the case and never reaches the
            // tail's layout fallback.
            if (layoutResourceId == 0) {
                layoutResourceId = R.layout.event_news_list_item;
            }
                // The mapping is fixed, so caller from/to arrays are ignored for news: title,
                // description and displayDate go to rowTitle, rowBottom and rowTop.
                result = new MEGBaseCursorAdapter(context, 
                        layoutResourceId, 
                        null, 
                        new String[] {"title", "description", 
                        "displayDate"}, 
                        new int[] {R.id.rowTitle, R.id.rowBottom, R.id.rowTop}) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Runs first so that the text sizes and colors below apply to the view it
                        // returns.
                        View view = super.getView(position, convertView, parent);
                        View cellLayout = view.findViewById(R.id.cell_holder);
                        Cursor cursor = (Cursor) getItem(position);
                        ((TextView) view.findViewById(R.id.rowTop)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                        ((TextView) view.findViewById(R.id.rowTitle)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        ((TextView) view.findViewById(R.id.rowBottom)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        // A row counts as read only when the "read" column is exactly 1; any other
                        // value styles it as unread.
                        boolean read = cursor.getInt(cursor.getColumnIndex("read")) == 1;
                        // Both branches set background and title color because convertView may be
                        // a recycled row still styled for the other state.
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
        case DOCUMENT:
            queryProvider.contentUri = Document.DocumentMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            if (adViewInListEnabled == true) {
                entityLayoutId = R.layout.list_item_with_myplan_common_ad_container;
            } else {
                entityLayoutId = R.layout.list_item_with_myplan_common;
            }
            defaultIconResourceId = R.drawable.icon_pdf;
            queryProvider.sortOrder = "upper(title) ASC";
        break;
        case SESSION:
            queryProvider.contentUri = Session.SessionMetaData.CONTENT_URI;
            entityFrom = twoLineFrom;
            entityTo = twoLineTo;
            if (adViewInListEnabled == true) {
                entityLayoutId = R.layout.list_item_with_myplan_common_ad_container;
            } else {
                entityLayoutId = R.layout.list_item_with_myplan_common;
            }
            defaultIconResourceId = R.drawable.normal_list_item_default_image_session;
            queryProvider.sortOrder = Session.getOrderBy(context);
            // Unlike news, sessions honour the caller's layout and mappings, with the same
            // fallbacks the tail uses.
            result = new MEGBaseCursorAdapter(context, 
                    layoutResourceId == 0 ? entityLayoutId : layoutResourceId, null, 
                    from == null ? entityFrom : from, 
                    to == null ? entityTo : to) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    Cursor cursor = (Cursor) getItem(position);
                    // Start and end times come from the raw cursor columns and are parsed into
                    // Calendars so they can be formatted as a prefix for the bottom line.
                    String startTimeDb = cursor.getString(cursor.getColumnIndex("start_time"));
                    String endTimeDb = cursor.getString(cursor.getColumnIndex("end_time"));
                    Calendar startTimeCal = CommonHolder.parseDatabaseTimeToCalendar(startTimeDb);
                    Calendar endTimeCal = CommonHolder.parseDatabaseTimeToCalendar(endTimeDb);
                    // Must run before rowBottom is read, so the text picked up below is what
                    // super.getView left there for this position rather than a recycled view's old
                    // text.
                    View view = super.getView(position, convertView, parent);
                    StringBuilder builder = new StringBuilder();
                    // "kk" is the 1–24 hour field, so a session from 09:00 to 10:30 yields
                    // "09:00-10:30".
                    builder.append(DateFormat.format("kk:mm", startTimeCal)).append("-");
                    builder.append(DateFormat.format("kk:mm", endTimeCal));
                    TextView roomNameTextView = (TextView) view.findViewById(R.id.rowBottom);
                    // If rowBottom already holds "Hall B" the line becomes "09:00-10:30, Hall B";
                    // with empty text only the time range is shown.
                    if (!TextUtils.isEmpty(roomNameTextView.getText())) {
                        builder.append(", ").append(roomNameTextView.getText());
                    }
                    roomNameTextView.setText(builder.toString());
                    return view;
                }
            };
            break;
        case TRACKS:
            queryProvider.contentUri = Track.TrackMetaData.CONTENT_URI;
            // Tracks show title in rowTitle and short_title in rowBottom, on the tracks row
            // layout, which has no ad variant.
            entityFrom = new String[] {"title", "short_title"};
            entityTo = twoLineTo;
            entityLayoutId = R.layout.list_item_tracks;
            defaultIconResourceId = R.drawable.normal_list_item_default_image_session;
            queryProvider.sortOrder = "title ASC";
            break;
        case TYPE:
            // Session types are read from the sessions table with a projection limited to
            // session_type, _id and track_uuid, sorted by type.
            queryProvider.contentUri = Session.SessionMetaData.CONTENT_URI;
            entityFrom = new String[] {"session_type"};
            entityTo = new int[] {R.id.rowTitle};
            entityLayoutId = R.layout.list_item_tracks;
            defaultIconResourceId = R.drawable.normal_list_item_default_image_session;
            queryProvider.sortOrder = "session_type ASC";
            queryProvider.projection = new String[] {"session_type",
                    "_id",
                    "track_uuid"};
            break;
        // MORE_TAB sets no default icon, so it stays 0; rows follow item_order.
        case MORE_TAB:
            queryProvider.contentUri = MoreTab.MoreTabMetaData.CONTENT_URI;
            entityFrom = new String[] {"title"};
            entityTo = new int[] {R.id.rowTitle};
            entityLayoutId = R.layout.list_item_tracks;
            queryProvider.sortOrder = "item_order ASC";
            break;
        default:
            break;
        }
        // Reached for every case except EVENT_NEWS and SESSION; a zero caller layout falls back to
        // the entity layout, and null caller arrays fall back to the entity mapping.
        if (result == null) {
            result = new MEGBaseCursorAdapter(context, 
                    layoutResourceId == 0 ? entityLayoutId : layoutResourceId, null, 
                    from == null ? entityFrom : from, 
                    to == null ? entityTo : to);
        }
        // These setters run on every adapter, including the two anonymous subclasses, so the query
        // provider built in the switch always reaches the adapter.
        result.setQueryProvider(queryProvider);
        result.setCellSwipeEnabled(swipeEnabled);
        result.setDefaultIconResourceId(defaultIconResourceId);
        result.setMyplanDrawableResources(myplanOn, myplanOff);
        return result;
    }
}

/*
 * Shows one tappable row with the day, short month name, start time and end time of an entry, and
 * starts adding the entry to the calendar when the row is tapped. initFrom has to run first. It
 * parses start_time and end_time from the row values into calendars that getView formats. onClick
 * passes those calendars on together with the title and row_bottom values kept by the base class.
 */
package com.meldavo.fragment.detail.sections;

import android.content.ContentValues;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.database.CommonHolder;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;
import com.meldavo.utils.Utils;

import java.util.Calendar;
import java.util.Hashtable;

public class AddToCalendarSection extends MEGBaseAdapterAbstract implements View.OnClickListener{

    private Calendar startTime;
    private Calendar endTime;
  
    @Override
    public void initFrom(ContentValues cursorValues, Hashtable<String, Object> instanceObjects) {
        super.initFrom(cursorValues, instanceObjects);
        // With null values, both times keep their earlier values. On a first call they stay
        // null, and getView would then format null calendars.
        if(cursorValues != null){
            String startTime = cursorValues.getAsString("start_time");
            String endTime = cursorValues.getAsString("end_time");
            this.startTime = CommonHolder.parseDatabaseTimeToCalendar(startTime);
            this.endTime = CommonHolder.parseDatabaseTimeToCalendar(endTime);
        }
    }
    
    /**
     * The section is a single item, so it is its own adapter for any index and the index needs no
     * decoding.
     */
    @Override
    public MEGBaseAdapter getAdapterWithItemIndex(int index) {
        return this;
    }

    @Override
    public int decodeAdapterIndex(int index) {
        return index;
    }
    
    @Override
    public int getCount() {
        // Always one row, even when the time columns were empty.
        return 1;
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
        // A new view is inflated on every call and convertView is ignored, so each new row gets
        // its own click listener below.
        View view = View.inflate(parent.getContext(), R.layout.detail_section_add_to_calendar, null);
        
        TextView sessionDate = (TextView)view.findViewById(R.id.session_date);
        TextView sessionMonth = (TextView)view.findViewById(R.id.session_month);
        TextView sessionStartTime= (TextView)view.findViewById(R.id.session_start);
        TextView sessionEndTime = (TextView)view.findViewById(R.id.session_end);
        TextView addToCalText = (TextView)view.findViewById(R.id.add_to_cal);
        
        // "dd" gives the two-digit day of month, e.g. 05 for the 5th; "MMM" below gives the short
        // month name.
        sessionDate.setText(DateFormat.format("dd", startTime).toString());
        // Sizes are in scaled pixels, so they follow the user's font-size setting.
        sessionDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        
        sessionMonth.setText(DateFormat.format("MMM", startTime).toString());
        sessionMonth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        
        // In Android's DateFormat "kk" is the 1–24 hour of day, so 14:30 shows as 14:30 but 00:30
        // shows as 24:30.
        sessionStartTime.setText(DateFormat.format("kk:mm", startTime).toString());
        sessionStartTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        
        sessionEndTime.setText(DateFormat.format("kk:mm", endTime).toString());
        sessionEndTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        
        addToCalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
         
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The title and row_bottom come from cursorValues stored by super.initFrom, so initFrom
        // must have run with non-null values before any click.
        Utils.addToCalendar(v.getContext(), startTime, endTime, cursorValues.getAsString("title"), cursorValues.getAsString("row_bottom"));
    }
}

/*
 * Shows a grid of action buttons for the current entry as one list row: map, location details,
 * contacts, my plan, notes and calendar. The constructor stores the wanted actions. initFrom
 * filters them against the row values and instance objects into the inner ElementsAdapter, which
 * the grid displays. A tap on a cell runs the matching action in onItemClick, which reads the
 * cursorValues and instanceObject kept by the base class. initFrom therefore has to run before the
 * grid is shown or tapped.
 */
package com.meldavo.fragment.detail.sections;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Location;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.NotesEditor;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;
import com.meldavo.fragment.detail.DetailFactoryManager;
import com.meldavo.fragment.detail.MapDetail;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

public class EntityActionsSection extends MEGBaseAdapterAbstract implements AdapterView.OnItemClickListener{

    /**
     * All requested actions, in display order; the grid shows only those that pass the checks in
     * initFrom.
     */
    protected Vector<EntityActions> actions;
    /**
     * Holds the filtered actions. Each cell uses the given layout, with R.id.actionType as the
     * text field that ArrayAdapter fills before getView overwrites it.
     */
    private ElementsAdapter actionAdapter;
    
    public EntityActionsSection(Context context, int resource, EntityActions[] objects){
        actions = new Vector<EntityActionsSection.EntityActions>();
        // A null or empty array leaves the list empty. Actions from addAction appear only after
        // the next initFrom.
        if(objects != null && objects.length > 0){
            actions.addAll(Arrays.asList(objects));
        }
        actionAdapter = new ElementsAdapter(context, resource, R.id.actionType);
    }
    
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
        // The whole grid counts as one row and is shown only when at least one action passed the
        // filter.
        return actionAdapter.getCount() > 0? 1: 0;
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
        Context context = parent.getContext();
        View view = View.inflate(context, R.layout.theme_kongress_detail_section_action_bar, null);
        GridView gv = (GridView) view.findViewById(R.id.actionGrid);
        gv.setOnItemClickListener(this);
        ViewGroup.LayoutParams params = gv.getLayoutParams();
        if(params == null){
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int numberofColumns = context.getResources().getInteger(R.integer.numColumnsGridView);
        // Float division picks the layout: with 4 columns, 3 actions give 0.75, so the grid is one
        // item high and 3 items wide. 5 actions give 1.25, so it is two items high and 4 items
        // wide. Integer division would give 1 and pick a single row. The height stays at two items
        // for any larger count.
        if(actionAdapter.getCount()*1.0f/numberofColumns <= 1.0f){
            params.height = (int)context.getResources().getDimension(R.dimen.gridItemHeight);
            params.width = ((int)context.getResources().getDimension(R.dimen.gridItemWidth)) * actionAdapter.getCount();
        }else{
            params.height = ((int)context.getResources().getDimension(R.dimen.gridItemHeight)) * 2;
            params.width = ((int)context.getResources().getDimension(R.dimen.gridItemWidth)) * numberofColumns;
        }
        gv.setLayoutParams(params);
        gv.setAdapter(actionAdapter);
        int columns = context.getResources().getInteger(R.integer.numColumnsGridView);
        // With fewer actions than columns, the grid uses only as many columns as there are
        // actions, which matches the width set above.
        if(columns > actionAdapter.getCount()){
            gv.setNumColumns(actionAdapter.getCount());
        }
        return view;
    }
    
    @Override
    public void initFrom(ContentValues cursorValues, Hashtable<String, Object> instanceObjects) {
        super.initFrom(cursorValues, instanceObjects);
        // Clearing first lets initFrom run again for new row values without duplicating cells.
        actionAdapter.clear();
        for(EntityActions action: actions){
            switch (action) {
                case SHOW_IN_MAP_LOCATION_DETAIL:
                    actionAdapter.add(action);
                    break;
                case SHOW_IN_MAP:
                case ABOUT_THIS_LOCATION:
                    // Map and location actions are offered only when the row has a location value.
                    if(!TextUtils.isEmpty(cursorValues.getAsString("location"))){
                        actionAdapter.add(action);
                    }
                    break;
                case ADD_TO_CONTACTS:
                    String contactDetailKey = ContactDetail.class.getSimpleName();
                    // The contacts export is offered only when a ContactDetail is stored among the
                    // instance objects under its simple class name.
                    if(instanceObjects.get(contactDetailKey) != null){
                        actionAdapter.add(action);
                    }
                    break;
                default:
                    actionAdapter.add(action);
                    break;
            }
        }
    }

    public void addAction(EntityActions action){
        actions.add(action);
    }
    
    public enum EntityActions{
        MY_PLAN,
        SHOW_IN_MAP,
        SHOW_IN_MAP_LOCATION_DETAIL,
        ABOUT_THIS_LOCATION,
        ADD_TO_CALENDAR,
        NOTES,
        ADD_TO_CONTACTS,
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The grid's adapter is actionAdapter, so the item at the tapped position is one of the
        // filtered actions.
        EntityActions action = (EntityActions)parent.getItemAtPosition(position);
        Context context= view.getContext();
        switch (action) {
        case SHOW_IN_MAP_LOCATION_DETAIL:
            String focusingUuid = cursorValues.getAsString("uuid");
            String parentUuid = cursorValues.getAsString("parent_uuid");
            // For a location row, its own values describe the map. If it has a parent location,
            // the parent's values supply the map instead, while the row's own uuid stays in focus.
            ContentValues location = cursorValues;
            if(!TextUtils.isEmpty(parentUuid)){
                location = CommonHolder.getFirstRowValues(parent.getContext(), Location.LocationMetaData.CONTENT_URI, parentUuid);
            }
            BaseFragment detail = MapDetail.newInstance(location.getAsString("map_url"), location, focusingUuid);
            BaseFragment.pushFragmentToBackStack(((FragmentActivity)context).getSupportFragmentManager(), detail);
            break;
        case SHOW_IN_MAP:
            // For other entries the location column holds a location uuid. That location is loaded
            // and focused, and its parent, if any, supplies the map.
            focusingUuid = cursorValues.getAsString("location");
            location = CommonHolder.getFirstRowValues(context, Location.LocationMetaData.CONTENT_URI, focusingUuid);
            parentUuid = location.getAsString("parent_uuid");
            if(!TextUtils.isEmpty(parentUuid)){
                location = CommonHolder.getFirstRowValues(parent.getContext(), Location.LocationMetaData.CONTENT_URI, parentUuid);
            }
            detail = MapDetail.newInstance(location.getAsString("map_url"), location, focusingUuid);
            BaseFragment.pushFragmentToBackStack(((FragmentActivity)context).getSupportFragmentManager(), detail);
            break;
        case ABOUT_THIS_LOCATION:
            BaseFragment locationDetail = DetailFactoryManager.detailFragment(context, FragmentLauncher.DatabaseEntity.MAPS, cursorValues.getAsString("location"));
            BaseFragment.pushFragmentToBackStack(((FragmentActivity)parent.getContext()).getSupportFragmentManager(), locationDetail);
            break;
        case ADD_TO_CONTACTS:
            Utils.exportToAddressBook(parent.getContext(), (ContactDetail)instanceObject.get(ContactDetail.class.getSimpleName()), cursorValues.getAsString("row_top"));
            break;
        case MY_PLAN:
            toggleMyPlan(parent.getContext());
            break;
        case NOTES:
            String uuid = cursorValues.getAsString("uuid");
            String title = cursorValues.getAsString("title");
            BaseFragment.pushFragmentToBackStack(((FragmentActivity)context).getSupportFragmentManager(), NotesEditor.newNotesEditor((FragmentActivity)context, R.layout.note_editor,uuid,title));
            break;
        case ADD_TO_CALENDAR:
            // The times are parsed from the row values again on each tap rather than cached.
            Calendar startTime = CommonHolder.parseDatabaseTimeToCalendar(cursorValues.getAsString("start_time"));
            Calendar endTime = CommonHolder.parseDatabaseTimeToCalendar(cursorValues.getAsString("end_time"));
            Utils.addToCalendar(parent.getContext(), startTime, endTime, cursorValues.getAsString("title"), cursorValues.getAsString("row_bottom"));
            break;
        default:
            break;
        }
    }

    private void toggleMyPlan(Context context) {
        // my_plan 1 becomes 0, and anything else, including null, becomes 1. Only the database row
        // is written; cursorValues is not changed here.
        Integer myplan = cursorValues.getAsInteger("my_plan");
        //toggle in database
        ContentValues cv = new ContentValues();
        if(myplan != null && myplan == 1){
            cv.put("my_plan", 0);
        }else{
            cv.put("my_plan", 1);
        }
        
        // The row is addressed by the uri and uuid columns of the current values.
        context.getContentResolver().update(Uri.parse(cursorValues.getAsString("uri")), cv, "uuid=?", new String[]{cursorValues.getAsString("uuid")});
    }
    
    /**
     * Fills each grid cell from its action. The texts and icon are set only once cursorValues
     * exists, because the MY_PLAN and NOTES labels read it.
     */
    class ElementsAdapter extends ArrayAdapter<EntityActions>{

        public ElementsAdapter(Context context, int resource,
                int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityActions action = getItem(position);
            View view = super.getView(position, convertView, parent);
            if(cursorValues != null){
                ((TextView)view.findViewById(R.id.actionType)).setText(getActionType(action));
                ((TextView)view.findViewById(R.id.actionName)).setText(getActionName(action));
                ((ImageView)view.findViewById(R.id.actionBubble)).setImageResource(getActionBubble(action));
            }
            return view;
        }
        
        /**
         * Maps each action to its large label resource; 0 is the default when no case matches.
         */
        int getActionName(EntityActions action){
            int name = 0;
            switch (action) {
                case SHOW_IN_MAP:
                case SHOW_IN_MAP_LOCATION_DETAIL:
                    name = R.string.action_bubble_map_large;
                    break;
                case ABOUT_THIS_LOCATION:
                    name = R.string.action_bubble_location_large;
                    break;
                case ADD_TO_CONTACTS:
                    name = R.string.action_bubble_contact_large;
                    break;
                case MY_PLAN:
                    name = R.string.action_bubble_myplan_large;
                    break;
                case NOTES:
                    name = R.string.action_bubble_note_large;
                    break;
                case ADD_TO_CALENDAR:
                    name = R.string.action_bubble_calendar_large;
                    break;
            }
            return name;
        }
        
        /**
         * The three map and location actions share the map bubble icon.
         */
        int getActionBubble(EntityActions action){
            int resource = 0;
            switch (action) {
                case SHOW_IN_MAP:
                case SHOW_IN_MAP_LOCATION_DETAIL:
                case ABOUT_THIS_LOCATION:
                    resource = R.drawable.action_bubble_map_selector;
                    break;
                case ADD_TO_CONTACTS:
                    resource = R.drawable.action_bubble_contacts_selector;
                    break;
                case MY_PLAN:
                    resource = R.drawable.action_bubble_myplan_selector;
                    break;
                case NOTES:
                    resource = R.drawable.action_bubble_notes_selector;
                    break;
                case ADD_TO_CALENDAR:
                    resource = R.drawable.action_bubble_calendar_selector;
                    break;
            }
            return resource;
        }
        
        int getActionType(EntityActions action){
            int type = 0;
            switch (action) {
                case SHOW_IN_MAP:
                case SHOW_IN_MAP_LOCATION_DETAIL:
                    type = R.string.action_bubble_map_small;
                    break;
                case ABOUT_THIS_LOCATION:
                    type = R.string.action_bubble_location_small;
                    break;
                case ADD_TO_CONTACTS:
                    type = R.string.action_bubble_contact_small;
                    break;
                case MY_PLAN:
                    // The small label shows the selected state when my_plan is 1, the same test
                    // toggleMyPlan uses.
                    Integer myplan = cursorValues.getAsInteger("my_plan");
                    if(myplan != null && myplan == 1){
                        type = R.string.action_bubble_myplan_small_selected;
                    }else{
                        type = R.string.action_bubble_myplan_small;
                    }
                    break;
                case NOTES:
                    // A note counts as present when the notes preferences hold a non-empty string
                    // under the entry's uuid.
                    SharedPreferences sharedPreferences = ConfgeniousPreferences.getNotesData(getContext());
                    if(TextUtils.isEmpty(sharedPreferences.getString(cursorValues.getAsString("uuid"), null))){
                        type = R.string.action_bubble_note_small;
                    }else{
                        type = R.string.action_bubble_note_small_selected;
                    }
                    break;
                case ADD_TO_CALENDAR:
                    type = R.string.action_bubble_calendar_small;
                    break;
            }
            return type;
        }
    }
}

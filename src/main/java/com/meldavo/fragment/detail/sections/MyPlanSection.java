/*
 * Draws the row of action buttons for a detail item: the my-plan checkbox, share, notes,
 * add-to-calendar and email. It reads the inherited cursorValues and instanceObject. getView sets
 * the state of each button from which keys and contact data are present. onClick runs the matching
 * action. onCheckedChanged writes the my-plan flag to the content provider, copies it back into
 * cursorValues so later redraws agree, and then asks SyncMyplanService to post the plan.
 */
package com.meldavo.fragment.detail.sections;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.R;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.ContactDetail;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.NotesEditor;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;
import com.meldavo.ngn.services.ISO8601;
import com.meldavo.ngn.services.SyncMyplanService;
import com.meldavo.utils.Utils;

import java.util.Calendar;

public class MyPlanSection extends MEGBaseAdapterAbstract implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    @Override
    public int getCount() {
        // Always one.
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
        View view = View.inflate(parent.getContext(), R.layout.detail_section_myplan, null);

        // Set the initial state of the standard meglinks.
        // Update the state of the my plan checkbox.
        CheckBox myPlanIndicator = (CheckBox) view.findViewById(R.id.myplan_indicator);
        // The listener is removed before setChecked, so setting the stored state does not run
        // onCheckedChanged and write the same value back to the database.
        myPlanIndicator.setOnCheckedChangeListener(null);

        // The checkbox and its shadows appear only for items that carry a my_plan column. A value
        // of 1 means checked and any other value means unchecked.
        if (cursorValues.containsKey("my_plan")) {
            myPlanIndicator.setChecked(cursorValues.getAsInteger("my_plan") == 1 ? true : false);
            view.findViewById(R.id.left_shadow).setVisibility(View.VISIBLE);
            view.findViewById(R.id.right_shadow).setVisibility(View.VISIBLE);
        } else {
            myPlanIndicator.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.left_shadow).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.right_shadow).setVisibility(View.INVISIBLE);
        }
        // Attached again only after the initial state is set, so only user taps reach
        // onCheckedChanged.
        myPlanIndicator.setOnCheckedChangeListener(this);

        // Update the state of the share button
        view.findViewById(R.id.share_indicator).setVisibility(
                cursorValues.containsKey("sharing_content") ? View.VISIBLE : View.GONE);
        // The share button always gets the listener, but it is visible only when a sharing_content
        // value exists, which onClick then shares.
        view.findViewById(R.id.share_indicator).setOnClickListener(this);

        // Update the state of the notes button
        view.findViewById(R.id.notes_indicator).setOnClickListener(this);

        // Update the state of the add to calendar button
        View addToCalendar = view.findViewById(R.id.add_to_calendar_indicator);
        addToCalendar.setOnClickListener(this);
        String startTime = cursorValues.getAsString("start_time");
        // The calendar button is hidden when start_time is null or empty, because onClick parses
        // that value into the event start.
        addToCalendar.setVisibility(TextUtils.isEmpty(startTime) ? View.GONE : View.VISIBLE);

        // Update the state of the email button
        View emailButton = view.findViewById(R.id.email_indicator);
        emailButton.setOnClickListener(this);
        // Contact details are looked up in instanceObject under the ContactDetail class's simple
        // name; the email button shows only when at least one address exists.
        ContactDetail contactDetail = (ContactDetail) instanceObject
                .get(ContactDetail.class.getSimpleName());
        if (contactDetail != null) {
            emailButton
                    .setVisibility(contactDetail.getEmail() != null && contactDetail.getEmail().size() > 0 ? View.VISIBLE
                            : View.GONE);
        } else {
            emailButton.setVisibility(View.GONE);
        }

        // Returning the row through addMarginToView keeps its spacing the same as the other
        // sections'.
        return addMarginToView(position, view);
    }

    @Override
    public MEGBaseAdapter getAdapterWithItemIndex(int position) {
        return this;
    }

    @Override
    public int decodeAdapterIndex(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {

        Context context = v.getContext();
        int id = v.getId();

        // Start and end are parsed from the stored database times; title and row_bottom become the
        // calendar entry's title and second text.
        if (id == R.id.add_to_calendar_indicator) {
            Calendar start = CommonHolder.parseDatabaseTimeToCalendar(cursorValues
                    .getAsString("start_time"));
            Calendar end = CommonHolder
                    .parseDatabaseTimeToCalendar(cursorValues.getAsString("end_time"));
            Utils.addToCalendar(context, start, end, cursorValues.getAsString("title"),
                    cursorValues.getAsString("row_bottom"));
        } else if (id == R.id.email_indicator) {

            // Reached only through the email button, which getView shows only when this object has
            // one or more addresses.
            ContactDetail contactDetails = (ContactDetail) instanceObject
                    .get(ContactDetail.class.getSimpleName());

            ConfGeniusApplication confgeniousApplication = (ConfGeniusApplication) context
                    .getApplicationContext();
            ContentValues selectedEvent = confgeniousApplication.getSelectedEvent();

            // One address sends at once; more than one opens a chooser dialog. Both use the
            // subject "event name: item title", with the name taken from the application's
            // selected event.
            if (contactDetails.getEmail().size() == 1) {
                Utils.sendEmail(context, contactDetails.getEmail().firstElement()
                        .getAddress(), selectedEvent.getAsString("name") + ": "
                        + cursorValues.getAsString("title"), null);
            } else {
                Utils.showMultiEmailsDialog(context, contactDetails, selectedEvent
                        .getAsString("name") + ": " + cursorValues.getAsString("title"), null);
            }
        } else if (id == R.id.share_indicator) {
            Utils.share(context, cursorValues.getAsString("sharing_content"));
        } else if (id == R.id.notes_indicator) {
            // The notes editor opens on the back stack for this item's uuid and title.
            String uuid = cursorValues.getAsString("uuid");
            String title = cursorValues.getAsString("title");
            BaseFragment.pushFragmentToBackStack(((FragmentActivity) context)
                    .getSupportFragmentManager(), NotesEditor.newNotesEditor(
                    (FragmentActivity) v.getContext(), R.layout.note_editor, uuid, title));
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Update the database
        ContentValues cv = new ContentValues();
        // The flag is stored as 1 or 0 to match how getView reads it, with an ISO 8601 timestamp
        // of the change.
        cv.put("my_plan", (isChecked ? 1 : 0));
        cv.put("timestamp", ISO8601.now());

        // The row is updated at the URI held in the item's uri value and matched by its uuid.
        buttonView.getContext()
                .getContentResolver()
                .update(Uri.parse(cursorValues.getAsString("uri")), cv,
                        "uuid=?", new String[] { cursorValues.getAsString("uuid") });

        // Update the adapter values
        cursorValues.put("my_plan", (isChecked ? 1 : 0));

        // Called after both the local database and the adapter values are updated, so the post
        // sees the new state.
        SyncMyplanService.executePostMyPlanIfLoggedIn(buttonView.getContext());

    }

}

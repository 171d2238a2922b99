/*
 * Static factories that build the congress-theme sections of detail screens. Most return a
 * MEGBaseCursorAdapter or KeyValueAdapter as an anonymous subclass: initFrom reads the parent
 * record's ContentValues and instance objects to set a query filter or build key/value rows, and
 * getView post-processes the row that super.getView has bound. Cursor-backed sections get their
 * content URI, projection, join, grouping and sort from a
 * SimpleCursorListFragment.ListQueryProvider. Contact and address rows are wrapped in divider and
 * margin adapters under a label row. Button sections take a click listener that reads its target
 * string from the clicked view's tag and pushes a fragment onto the back stack of the view's
 * FragmentActivity.
 */
package com.meldavo.fragment.detail.sections;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.adapters.AdapterFactoryManager;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Email;
import com.meldavo.database.Location;
import com.meldavo.database.Person;
import com.meldavo.database.Phone;
import com.meldavo.database.Track;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.WebviewFragment;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.detail.DetailFactoryManager;
import com.meldavo.fragment.detail.adapters.KeyValueAdapter;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.Utils;

import java.util.Calendar;
import java.util.Hashtable;

public class KongressThemeSectionFactory {

	/**
	 * Builds the booth location block. Its Location query is narrowed in initFrom to the uuid held
	 * in the parent record's "location" column.
	 */
	public static MEGBaseCursorAdapter boothDetailLocationSection(Context context){
		MEGBaseCursorAdapter locationAdapter = new MEGBaseCursorAdapter(context, R.layout.theme_kongress_detail_section_booth_location_details, null, new String[]{}, new int[]{}){
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// The base adapter binds the row first. The code below only changes visibility and
				// fills the key/value pairs of the rowTop and rowBottom sub-views.
				View view =  super.getView(position, convertView, parent);
				
				Cursor location = (Cursor) this.getItem(position);
				String rowTop = location.getString(location.getColumnIndex("row_top"));
				String rowBottom = location.getString(location.getColumnIndex("row_bottom"));
				
				// With both values empty the whole row is hidden. The rowBottom branch runs after
				// the rowTop one, so it decides the final visibility of separatorMiddle: shown only
				// between two rows.
				if (TextUtils.isEmpty(rowTop) && TextUtils.isEmpty(rowBottom)) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
					View rowTopView = view.findViewById(R.id.rowTop);
					if (!TextUtils.isEmpty(rowTop)) {
						rowTopView.setVisibility(View.VISIBLE);
						view.findViewById(R.id.separatorMiddle).setVisibility(
								View.VISIBLE);
						((TextView) rowTopView.findViewById(R.id.value))
								.setText(rowTop);
						((TextView) rowTopView.findViewById(R.id.key))
								.setText(R.string.area);
					} else {
						rowTopView.setVisibility(View.GONE);
						view.findViewById(R.id.separatorMiddle).setVisibility(
								View.GONE);
					}
					
					View rowBottomView = view.findViewById(R.id.rowBottom);
					if (!TextUtils.isEmpty(rowBottom)) {
						rowBottomView.setVisibility(View.VISIBLE);
						view.findViewById(R.id.separatorMiddle).setVisibility(
								TextUtils.isEmpty(rowTop) ? View.GONE : View.VISIBLE);
						((TextView) rowBottomView.findViewById(R.id.value))
								.setText(rowBottom);
						((TextView) rowBottomView.findViewById(R.id.key))
								.setText(R.string.location);
					} else {
						rowBottomView.setVisibility(View.GONE);
						view.findViewById(R.id.separatorMiddle).setVisibility(
								View.GONE);
					}
				}
				return view;
			}
			
			@Override
			public void initFrom(ContentValues cursorValues,
					Hashtable<String, Object> instanceObjects) {
				super.initFrom(cursorValues, instanceObjects);
	
				String location = cursorValues.getAsString("location");
				if(!TextUtils.isEmpty(location)){
					// sqlEscapeString quotes the value and doubles any single quote in it, so a
					// location a'b becomes the filter uuid ='a''b'.
					this.getQueryProvider().query = "uuid =" + DatabaseUtils.sqlEscapeString(location);
				}else{
					// With no location, the filter is the literal " null ". Used as an SQL
					// condition, this matches no row.
					this.getQueryProvider().query = " null ";
				}
			}
			
		};
		SimpleCursorListFragment.ListQueryProvider queryProvider = new SimpleCursorListFragment.ListQueryProvider();
		queryProvider.contentUri = Location.LocationMetaData.CONTENT_URI;
		
		locationAdapter.setQueryProvider(queryProvider);
		
		return locationAdapter;
	}
	
	/**
	 * Lists sessions chosen by the caller's query, grouped under a header for each day, with a
	 * time range added to each row's bottom line.
	 */
	public static MEGBaseCursorAdapter relatedSessionsSection(Context context, String query){
		MEGBaseCursorAdapter sessionAdapter = new MEGBaseCursorAdapter(context, R.layout.theme_kongress_list_item_myplan_common, null,
				new String[] {"row_top", "row_bottom"}, new int[] { R.id.rowTitle, R.id.rowBottom }) {
			@Override
			protected String convertSectionValue(
					String sectionValue) {
					// The day value has "0000" appended so the database time parser can read it.
					// The result is shown with the pattern "EEE, dd.MM.yyyy".
					Calendar cal = CommonHolder
							.parseDatabaseTimeToCalendar(sectionValue
									+ "0000");
					return DateFormat.format("EEE, dd.MM.yyyy", cal)
							.toString();
			}
			
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				
				// The start and end times are read before super.getView, which binds row_bottom
				// into R.id.rowBottom. That bound text is then appended after the time range
				// below.
				Cursor c = (Cursor) this.getItem(position);
				String startTimeString = c.getString(c.getColumnIndex("start_time"));
				String endTimeString = c.getString(c.getColumnIndex("end_time"));
				
				Calendar startTime = CommonHolder.parseDatabaseTimeToCalendar(startTimeString);
				Calendar endTime = CommonHolder.parseDatabaseTimeToCalendar(endTimeString);
				
				View view = super.getView(position, convertView, parent);
				
				StringBuilder sb = new StringBuilder();
				// Android's "kk" is hour-of-day from 1 to 24. A session from 9:00 to 10:30 with
				// bottom text "Hall A" ends up as "09:00-10:30, Hall A".
				sb.append(DateFormat.format("kk:mm", startTime)).append("-").append(DateFormat.format("kk:mm", endTime));
				
				TextView tv = (TextView)view.findViewById(R.id.rowBottom);
				// When row_bottom is empty, only the time range is shown, with no trailing comma.
				if(!TextUtils.isEmpty(tv.getText())){
					sb.append(", ").append(tv.getText());
				}
				
				tv.setText(sb.toString());
				return view;
			}
		};
		
		// The context must be a FragmentActivity because of this cast. The session adapter's
		// provider is reused and then changed in place, so its query and section column are
		// overwritten for this section.
		SimpleCursorListFragment.ListQueryProvider sessionQueryProvider = AdapterFactoryManager.adapterForId((FragmentActivity) context, FragmentLauncher.DatabaseEntity.SESSION).getQueryProvider();
		sessionAdapter.setQueryProvider(sessionQueryProvider);
		sessionQueryProvider.query = query;
		sessionQueryProvider.sectionColumnName = "dayString";
		sessionAdapter.setMyplanDrawableResources(R.drawable.cell_action_bubble_myplan_on, R.drawable.cell_action_bubble_myplan_off);
		
		// The section headers come from the "dayString" column and pass through
		// convertSectionValue above.
		sessionAdapter.setDisplaySection(true, sessionQueryProvider.sectionColumnName);
		
		return sessionAdapter;
	}

	/**
	 * Shows the track of the current record: only "_id", "color" and "title" are fetched, and the
	 * title is bound to R.id.rowTitle.
	 */
	public static MEGBaseCursorAdapter trackSection(Context context){
		SimpleCursorListFragment.ListQueryProvider trackQuery = new SimpleCursorListFragment.ListQueryProvider();
		trackQuery.contentUri = Track.TrackMetaData.CONTENT_URI;
		trackQuery.projection = new String[]{"_id", "color", "title"};
		
		MEGBaseCursorAdapter trackAdapter = new MEGBaseCursorAdapter(context, R.layout.theme_kongress_detail_section_track, null,new String[]{"title"}, new int[]{R.id.rowTitle}){
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				
				View view = super.getView(position, convertView, parent);
				
				Cursor c = (Cursor) this.getItem(position);
				// The color column holds an int color and is used directly as the background of
				// the R.id.color swatch.
				int trackColor = c.getInt(c.getColumnIndex("color"));
				
				view.findViewById(R.id.color).setBackgroundColor(trackColor);
				
				return view;
			}
			
			
			@Override
			public void initFrom(ContentValues cursorValues,
					Hashtable<String, Object> instanceObjects) {
				super.initFrom(cursorValues, instanceObjects);

				String trackUuid = cursorValues.getAsString("track_uuid");
				if(!TextUtils.isEmpty(trackUuid)){
					// This is the same pattern as the location filter: the escaped track uuid, or
					// " null " when the record has no track_uuid.
					this.getQueryProvider().query = "uuid =" + DatabaseUtils.sqlEscapeString(trackUuid);
				}else{
					this.getQueryProvider().query = " null ";
				}
			}
		};
		
		trackAdapter.setQueryProvider(trackQuery);
		return trackAdapter;
	}
	
	/**
	 * Shows a single row with the record's "type" value. The value is captured in initFrom and
	 * written into R.id.rowTitle in getView.
	 */
	public static MEGBaseAdapter typeSection(Context context){
		ViewLayoutAsSection typeSection = new ViewLayoutAsSection(){
			
			private String type;
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				
				((TextView)view.findViewById(R.id.rowTitle)).setText(type);
				return view;
			}
			
			@Override
			public void initFrom(ContentValues cursorValues,
					Hashtable<String, Object> instanceObjects) {
				super.initFrom(cursorValues, instanceObjects);
				type = cursorValues.getAsString("type");
			}
			
			@Override
			public int getCount() {
				// A count of 0 when type is empty or null (missing column) removes the row, so the
				// section takes no space.
				return TextUtils.isEmpty(type)?0:1;
			}
		};
		return typeSection;
	}

	/**
	 * Lists the people linked to one session through the moderator table, grouped under headers by
	 * moderator category.
	 */
	public static MEGBaseCursorAdapter moderatorsSection(Context context, String sessionUuid) {
		SimpleCursorListFragment.ListQueryProvider relatedModeratorsQuery = new SimpleCursorListFragment.ListQueryProvider();

		relatedModeratorsQuery.contentUri = Person.PersonMetaData.CONTENT_URI;

		// The join keeps only moderator rows of this session. String.valueOf turns a null uuid
		// into the text "null" before escaping.
		relatedModeratorsQuery.join = " join moderator on people.uuid=moderator.person  and moderator.sessionUuid="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(sessionUuid));
		relatedModeratorsQuery.projection = new String[] { "people._id", "people.uuid", "people.meg_default_image",
				"people.full_name as row_top",
				"moderator.category" };
		// Grouping by person uuid gives one row per person, even when the join yields several
		// moderator rows for them.
		relatedModeratorsQuery.groupBy = "people.uuid";
		// Rows are ordered by category first, so all rows of one category sit together under their
		// section header.
		relatedModeratorsQuery.sortOrder = "Moderator.category ASC, People.full_name";
		relatedModeratorsQuery.sectionColumnName = "category";

		String[] from = new String[] { "row_top" };
		int[] to = new int[] { R.id.rowTitle };
		int layoutId = R.layout.theme_kongress_list_item_myplan_common;
		int defaultIconImageResourceId = R.drawable.normal_list_item_default_image_person;
		MEGBaseCursorAdapter relatedModeratorsAdapter = new MEGBaseCursorAdapter(
				context, layoutId, null, from, to) {
			
			@Override
			protected String convertSectionValue(String sectionValue) {
				// The categories "moderators", "speakers" and "chairs" are matched ignoring case
				// and replaced by localized labels. Any other value goes to the base conversion.
				return sectionValue.equalsIgnoreCase("moderators") ? context
						.getString(R.string.moderators) : sectionValue
						.equalsIgnoreCase("speakers") ? context
						.getString(R.string.speakers) : sectionValue
						.equalsIgnoreCase("chairs") ? context
						.getString(R.string.chair) : super
						.convertSectionValue(sectionValue);
			}
		};
		relatedModeratorsAdapter.setDisplaySection(true,
				relatedModeratorsQuery.sectionColumnName);
		relatedModeratorsAdapter
				.setDefaultIconResourceId(defaultIconImageResourceId);
		
		relatedModeratorsAdapter.setQueryProvider(relatedModeratorsQuery);
		return relatedModeratorsAdapter;
	}

	/**
	 * Builds fixed key/value rows from the record's start and end times: date, start time,
	 * duration and, when present, the location name.
	 */
	public static MEGBaseAdapter sessionDetailsSection(Context context) {
		KeyValueAdapter sessionDetails = new KeyValueAdapter(R.layout.theme_kongress_detail_section_key_value){
			@Override
			public void initFrom(ContentValues cursorValues,
					Hashtable<String, Object> instanceObjects) {
				
				Calendar startTime = CommonHolder.parseDatabaseTimeToCalendar(cursorValues.getAsString("start_time"));
				Calendar endTime = CommonHolder.parseDatabaseTimeToCalendar(cursorValues.getAsString("end_time"));
				
				// The elements are cleared first so that calling initFrom again rebuilds the list
				// instead of appending to it.
				this.elements.clear();
				
				KeyValueType date = new KeyValueType();
				date.key = "Date";
				date.value = DateFormat.format("dd.MM.yyyy", startTime).toString();
				this.addElement(date);
				
				KeyValueType time = new KeyValueType();
				time.key = "Time";
				time.value = DateFormat.format("kk:mm", startTime).toString();
				this.addElement(time);
				
				KeyValueType duration = new KeyValueType();
				duration.key = "Duration";
				// The duration is whole minutes from integer division. For example, 9:00 to 10:30
				// is 5,400,000 ms / 60000 = 90, shown as "90mins".
				duration.value = ((endTime.getTimeInMillis() - startTime.getTimeInMillis())/60000)+"mins";
				this.addElement(duration);
				
				KeyValueType location = new KeyValueType();
				location.key = "Location";
				location.value = cursorValues.getAsString("locationName");
				if(!TextUtils.isEmpty(location.value)){
					this.addElement(location);
				}
			}
		};
		return sessionDetails;
	}

	/**
	 * Builds a labelled "contact" block with one row per phone, email and website of the
	 * ContactDetail found in the instance objects.
	 */
	public static MEGBaseAdapter contactSection(final Context context) {
		KeyValueAdapter contacts = new KeyValueAdapter(R.layout.theme_kongress_detail_section_key_value){
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				
				// Every row shows the disclosure accessory, and isEnabled returning true keeps
				// every row clickable.
				view.findViewById(R.id.accessoryDisclosure).setVisibility(View.VISIBLE);
				
				return view;
			}
			
			@Override
			public void initFrom(ContentValues cursorValues,
					Hashtable<String, Object> instanceObjects) {
				super.initFrom(cursorValues, instanceObjects);

				this.elements.clear();
				
				// The ContactDetail is looked up under its simple class name. When it is absent,
				// the element list stays empty.
				ContactDetail contactDetail = (ContactDetail) instanceObjects.get(ContactDetail.class.getSimpleName());
				
				if(contactDetail!=null){
					if(contactDetail.getPhones()!=null){
						for(Phone phone:contactDetail.getPhones()){
							this.addKeyValueType(R.string.phone, phone.getNumber(), KeyValue.PHONE);
						}
					}
					if(contactDetail.getEmail()!=null){
						for(Email email:contactDetail.getEmail()){
							this.addKeyValueType(R.string.email, email.getAddress(), KeyValue.EMAIL);
						}
					}
					
					if(contactDetail.getWebSites()!=null){
						for(String website:contactDetail.getWebSites()){
							this.addKeyValueType(R.string.website, website, KeyValue.WEBSITE);
						}
					}
				}
			}
			
			// Resolves the label from a string resource and tags the row with its KeyValue type.
			// Rows with an empty value are left out.
			void addKeyValueType(int key, String value, KeyValue type){
				KeyValueType keyValue = new KeyValueType();
				keyValue.key = context.getString(key);
				keyValue.value = value;
				keyValue.type = type;
				
				if(!TextUtils.isEmpty(keyValue.value)){
					this.addElement(keyValue);
				}
			}
			
			@Override
			public boolean isEnabled(int position) {
				return true;
			}
		};
		
		LabelWithAdapterSection section = new LabelWithAdapterSection(R.layout.theme_kongress_detail_section_label, R.id.title, context.getString(R.string.contact));
		// The key/value adapter is first wrapped with list dividers, then with a white margin, and
		// then placed under the label row.
		section.addAdapter(DetailFactoryManager.adapterAsSectionWithWhiteMargin(DetailFactoryManager.listItemDividerKongressThemeAdapterWrapper(contacts)));
		return section;
	}

	/**
	 * This follows the same structure as the contact block, but with at most one ADDRESS row,
	 * taken from Utils.getContactAddress.
	 */
	public static MEGBaseAdapter addressSection(final Context context) {
		KeyValueAdapter addressSection = new KeyValueAdapter(R.layout.theme_kongress_detail_section_key_value){
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				
				view.findViewById(R.id.accessoryDisclosure).setVisibility(View.VISIBLE);
				
				return view;
			}
			
			@Override
			public void initFrom(ContentValues cursorValues,
					Hashtable<String, Object> instanceObjects) {
				super.initFrom(cursorValues, instanceObjects);

				this.elements.clear();
				
				ContactDetail contactDetail = (ContactDetail) instanceObjects.get(ContactDetail.class.getSimpleName());
				
				if(contactDetail!=null){
					KeyValueType keyValue = new KeyValueType();
					keyValue.key = context.getString(R.string.address);
					keyValue.value = Utils.getContactAddress(contactDetail);
					keyValue.type = KeyValue.ADDRESS;
					
					if(!TextUtils.isEmpty(keyValue.value)){
						this.addElement(keyValue);
					}
				}
			}
			
			@Override
			public boolean isEnabled(int position) {
				return true;
			}
		};
		
		LabelWithAdapterSection section = new LabelWithAdapterSection(R.layout.theme_kongress_detail_section_label, R.id.title, context.getString(R.string.address));
		section.addAdapter(DetailFactoryManager.adapterAsSectionWithWhiteMargin(DetailFactoryManager.listItemDividerKongressThemeAdapterWrapper(addressSection)));
		return section;
	}
	
	/**
	 * Creates a ButtonSection bound to columnName with the given layout and listener, and labels
	 * it from labelResourceId.
	 */
	public static MEGBaseAdapter buttonSectionWithListener(Context context, View.OnClickListener listener, String columnName, int labelResourceId){
		ButtonSection button = new ButtonSection(R.layout.theme_kongress_detail_section_button, listener, 0);
		button.setText(labelResourceId);
		button.setColumnName(columnName);
		return button;
	}
	
	public static MEGBaseAdapter buttonActionForLinkAction(Context context, String columnName, int labelResourceId) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's tag is cast to String and opened as the address in a WebviewFragment.
				// The view's context must be a FragmentActivity.
				BaseFragment.pushFragmentToBackStack(((FragmentActivity)v.getContext()).getSupportFragmentManager(), WebviewFragment.newInstance((String)v.getTag()));				
			}
		};
		return buttonSectionWithListener(context, listener, columnName, labelResourceId);
	}

	public static MEGBaseAdapter contactPersonInBoothAdapter(Context context) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentActivity activity = (FragmentActivity)v.getContext();
				// Opens the PEOPLE detail screen for the string in the button's tag. That tag
				// comes from the section built on the "contact_person" column.
				BaseFragment.pushFragmentToBackStack(activity.getSupportFragmentManager(), DetailFactoryManager.detailFragment(v.getContext(), FragmentLauncher.DatabaseEntity.PEOPLE, (String)v.getTag()));				
			}
		};
		return buttonSectionWithListener(context, listener, "contact_person", R.string.contact_person);
	}
	
}

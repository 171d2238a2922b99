/*
 * Builds the detail screen for each kind of record (booth, session, product, person and location)
 * by creating a DetailFragment bound to the record's content URI and uuid, then appending sections
 * to it in display order. The booth, session and product builders start with a my-plan section and
 * a title section, and all of the first four end with a gradient and a tabbed section wrapped in a
 * transparent margin. Every embedded list gets a query provider whose selection is built from the
 * uuid, and the provider is registered with the fragment through addListQueryProvider together
 * with its adapter. The session and product builders query the content resolver synchronously
 * first, either to decide which tabs exist or to find the linked booth.
 */
package com.meldavo.fragment.detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;

import com.meldavo.R;
import com.meldavo.adapters.AdapterFactoryManager;
import com.meldavo.adapters.MultiAdapter;
import com.meldavo.database.Booth;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.Location;
import com.meldavo.database.Person;
import com.meldavo.database.Product;
import com.meldavo.database.Session;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.detail.adapters.SessionLocationAdapter;
import com.meldavo.fragment.detail.sections.AdapterAsSection;
import com.meldavo.fragment.detail.sections.AddToCalendarSection;
import com.meldavo.fragment.detail.sections.ContactDetailSection;
import com.meldavo.fragment.detail.sections.DescriptionSection;
import com.meldavo.fragment.detail.sections.LocationNavigationSection;
import com.meldavo.fragment.detail.sections.MyPlanSection;
import com.meldavo.fragment.detail.sections.TabbedSection;
import com.meldavo.fragment.detail.sections.TitleSection;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.utils.FragmentLauncher;

import java.util.Calendar;

/**
 * Detail Factory that "provides" the detail views depending on the Class, the data is provided for
 */
public class DetailFactory {

	/**
	 * Sections appear in the order they are added: my plan, title, map and navigation for this
	 * booth, gradient, then the tabs. The context must be a FragmentActivity, because each
	 * adapterForId call casts it and would throw ClassCastException otherwise.
	 */
	public static DetailFragment newBoothDetailFragment(Context context, String uuid) {
		DetailFragment fragment = DetailFragment.newInstance(Booth.BoothMetaData.CONTENT_URI, uuid);

		MyPlanSection myPlan = new MyPlanSection();
		fragment.addSection(myPlan);

		TitleSection titleSection = new TitleSection(R.layout.detail_section_title, R.string.detail_view_title_section_exhibitor,
				R.drawable.title_icon_exhibitor, R.drawable.booths_picture_box, false);
		fragment.addSection(titleSection);

		LocationNavigationSection mapAndNavigation = new LocationNavigationSection(context, uuid);
		fragment.addSection(mapAndNavigation);
		
		MEGBaseAdapter gradient = DetailFactoryManager.gradientViewAsSection();
		fragment.addSection(gradient);

		TabbedSection tabs = new TabbedSection();

		// The left tab stacks contact details, followed by a divider, above the description.
		MultiAdapter multi = new MultiAdapter();

		ContactDetailSection cds = new ContactDetailSection();
		multi.addAdapter(DetailFactoryManager.listItemDividerAdapterWrapper(cds));

		DescriptionSection ds = new DescriptionSection();
		multi.addAdapter(ds);

		tabs.addTab(context.getString(R.string.detail_view_left_tab_label_booth), multi);

		MultiAdapter adapter = new MultiAdapter();
		
		// Premium products come first and use the dedicated product item layout. The selection
		// matches any booth value that contains the uuid as a substring, so a uuid of "b1" would
		// also match "b12".
		MEGBaseCursorAdapter madapter = AdapterFactoryManager.adapterForId((FragmentActivity) context, FragmentLauncher.DatabaseEntity.PRODUCT,R.layout.new_product_cursor_list_item, false);
		madapter.getQueryProvider().query = "booth"
				+ " like '%" + uuid + "%' and "+"premium"+"=1";
		fragment.addListQueryProvider(madapter.getQueryProvider(),madapter);
		adapter.addAdapter(madapter);
		
		// This adapter holds the non-premium products of the same booth and uses the default
		// layout. Because it is added second to the MultiAdapter, it lists below the premium ones.
		madapter = AdapterFactoryManager.adapterForId((FragmentActivity) context, FragmentLauncher.DatabaseEntity.PRODUCT);
		madapter.getQueryProvider().query = "booth"
				+ " like '%" + uuid + "%'  and "+"premium"+"=0";
		fragment.addListQueryProvider(madapter.getQueryProvider(),madapter);
		adapter.addAdapter(madapter);
		
		// This adapter lists the categories whose booths column contains this booth's uuid. It is
		// the third list in the right tab, which holds products and categories.
		madapter = AdapterFactoryManager.adapterForId((FragmentActivity) context, FragmentLauncher.DatabaseEntity.CATEGORY, false);
		madapter.getQueryProvider().query = "booths"
				+ " like '%" + uuid + "%'";
		adapter.addAdapter(madapter);
		fragment.addListQueryProvider(madapter.getQueryProvider(),madapter);

		// The divider wrapper is applied to the whole right-tab MultiAdapter rather than to each
		// of its three lists.
		tabs.addTab(context.getString(R.string.detail_view_right_tab_label_booth), DetailFactoryManager.listItemDividerAdapterWrapper(adapter));
		
		fragment.addSection(DetailFactoryManager.adapterAsSectionWithTransparentMargin(tabs));
		return fragment;
	}

	/**
	 * A session gets a location list under its title and an add-to-calendar section before the
	 * gradient. The left tab exists only when the session has a non-empty description, and the
	 * right tab lists the session's people and its subsessions.
	 */
	public static DetailFragment newSessionDetailFragment(Context context, String uuid) {
		DetailFragment fragment = DetailFragment.newInstance(Session.SessionMetaData.CONTENT_URI, uuid);

		MyPlanSection myPlan = new MyPlanSection();
		fragment.addSection(myPlan);

		TitleSection titleSection = new TitleSection(R.layout.detail_section_title, R.string.detail_view_title_section_session,
				R.drawable.title_icon_sessions, R.drawable.sessions_picture_box, false);
		// The subtitle under the title is read from the row_bottom column of the session row.
		titleSection.setSecondaryTextColumnName("row_bottom");
		fragment.addSection(titleSection);

		// Each location row binds its row_top column into the session_location view. The cursor
		// starts null and is filled by the query provider that is registered below.
		MEGBaseCursorAdapter adapter = new SessionLocationAdapter(context, R.layout.detail_section_session_location_list_item, null,
				new String[] { "row_top" }, new int[] { R.id.session_location });

		SimpleCursorListFragment.ListQueryProvider lqp = new SimpleCursorListFragment.ListQueryProvider();
		lqp.contentUri = Location.LocationMetaData.CONTENT_URI;
		lqp.query = " null ";
		adapter.setQueryProvider(lqp);
		fragment.addListQueryProvider(lqp,adapter);

		AdapterAsSection wrapper = DetailFactoryManager.adapterAsSectionWithWhiteMargin(adapter);
		wrapper.setContainerLayoutId(0);
		fragment.addSection(wrapper);
		
		AddToCalendarSection atc = new AddToCalendarSection();
		fragment.addSection(atc);
		
		MEGBaseAdapter gradient = DetailFactoryManager.gradientViewAsSection();
		fragment.addSection(gradient);

		TabbedSection tabs = new TabbedSection();

		// This query returns only a row whose uuid matches and whose description has a length
		// greater than zero, so a session with an empty description yields a count of 0.
		Cursor descriptionCursor = context.getContentResolver().query(Session.SessionMetaData.CONTENT_URI, new String[] { "description" },
				"uuid" + "=? and LENGTH(" + "description" + ") > 0", new String[] { String.valueOf(uuid) }, null);

		// description tab only when the session has a description
		if (descriptionCursor.getCount() > 0) {
			MultiAdapter ds = new MultiAdapter();
			DescriptionSection description = new DescriptionSection();
			ds.addAdapter(description);
			tabs.addTab(context.getString(R.string.detail_view_left_tab_label_session), ds);
		}
		// The cursor is closed on both paths, because only its count was needed.
		descriptionCursor.close();

		MultiAdapter peopleAndSubsessions = new MultiAdapter();

		SimpleCursorListFragment.ListQueryProvider moderatorsQuery = new SimpleCursorListFragment.ListQueryProvider();
		moderatorsQuery.contentUri = Person.PersonMetaData.CONTENT_URI;
		// The join keeps only people who have a moderator row for this session. Grouping by
		// people.uuid collapses a person who has several moderator rows into a single list row.
		moderatorsQuery.join = " join moderator on people.uuid=moderator.person  and moderator.sessionUuid='" + uuid + "'";
		moderatorsQuery.projection = new String[] { "people._id", "people.uuid", "people.meg_default_image", "people.row_top", "moderator.category"+" " };
		moderatorsQuery.groupBy = "people.uuid";
		// Sorting by category before name keeps each category contiguous, so every category gets
		// one section header with its names in alphabetical order under it.
		moderatorsQuery.sortOrder = "moderator.category"+" ASC, people.row_top";
		moderatorsQuery.sectionColumnName = "category";
		adapter = new MEGBaseCursorAdapter(context, R.layout.list_item_with_myplan_common, null,
				new String[] { "row_top" }, new int[] { R.id.rowTitle }) {
			@Override
			protected String convertSectionValue(String sectionValue) {
				String sectionTitle;
				if(sectionValue.equalsIgnoreCase("moderators")){
					sectionTitle =  context.getString(R.string.moderators);
				}else if(sectionValue.equalsIgnoreCase("speakers")){
					sectionTitle =  context.getString(R.string.speakers);
				}else if(sectionValue.equalsIgnoreCase("chairs")){
					sectionTitle =  context.getString(R.string.chair);
				}else{
					sectionTitle = super.convertSectionValue(sectionValue);
				}
				return sectionTitle;
			}
		};

		adapter.setDisplaySection(
				true, moderatorsQuery.sectionColumnName);
		adapter.setDefaultIconResourceId(R.drawable.normal_list_item_default_image_person);
		adapter.setQueryProvider(moderatorsQuery);
		fragment.addListQueryProvider(moderatorsQuery,adapter);
		peopleAndSubsessions.addAdapter(adapter);

		// subsessions
		adapter = AdapterFactoryManager.adapterForId((FragmentActivity) context, FragmentLauncher.DatabaseEntity.SESSION, false);
		// Subsessions are sessions whose parent column contains this session's uuid. They appear
		// under one fixed "subsessions" header, below the people list in the same tab.
		adapter.getQueryProvider().query = "parent" + " like '%" + uuid + "%'";
		adapter.setDisplaySection(context.getResources().getString(R.string.subsessions), true);
		peopleAndSubsessions.addAdapter(adapter);
		fragment.addListQueryProvider(adapter.getQueryProvider(),adapter);
		
		tabs.addTab(context.getString(R.string.detail_view_right_tab_label_session), DetailFactoryManager.listItemDividerAdapterWrapper(peopleAndSubsessions));

		AdapterAsSection transparentMargin = DetailFactoryManager.adapterAsSectionWithTransparentMargin(tabs);
		fragment.addSection(transparentMargin);

		return fragment;
	}

	/**
	 * A product shows the map and navigation of its booth, not of the product itself, so the booth
	 * uuid is looked up before any sections are built.
	 */
	public static DetailFragment newProductDetailFragment(Context context, String uuid) {
		
		Cursor productCursor = context.getContentResolver().query(Product.ProductsMetaData.CONTENT_URI, new String[]{"_id","booth"},
				"uuid" + "=?", new String[] { String.valueOf(uuid) }, null);
		String boothuuid = null;
		// The booth uuid is read from column index 1, which is "booth" in the projection. If no
		// product row matches, it stays null, and string concatenation then puts the text "null"
		// into the booth selection below.
		if(productCursor.moveToFirst()){
			boothuuid = productCursor.getString(1);
		}
		productCursor.close();
		
		DetailFragment fragment = DetailFragment.newInstance(Product.ProductsMetaData.CONTENT_URI, uuid);

		MyPlanSection myPlan = new MyPlanSection();
		fragment.addSection(myPlan);

		TitleSection titleSection = new TitleSection(R.layout.detail_section_title, R.string.detail_view_title_section_product,
				R.drawable.title_icon_products, R.drawable.normal_list_item_default_image_product,false);
		titleSection.setSecondaryTextColumnName("row_bottom");
		fragment.addSection(titleSection);
		

		LocationNavigationSection mapAndNavigation = new LocationNavigationSection(context, boothuuid);
		fragment.addSection(mapAndNavigation);
		
		MEGBaseAdapter gradient = DetailFactoryManager.gradientViewAsSection();
		fragment.addSection(gradient);

		TabbedSection tabs = new TabbedSection();

		MultiAdapter multi = new MultiAdapter();

		ContactDetailSection cds = new ContactDetailSection();
		multi.addAdapter(DetailFactoryManager.listItemDividerAdapterWrapper(cds));

		DescriptionSection ds = new DescriptionSection();
		multi.addAdapter(ds);

		tabs.addTab(context.getString(R.string.detail_view_left_tab_label_product), multi);

		MultiAdapter adapter = new MultiAdapter();
		// The right tab holds a single list: the booths whose uuid contains the product's booth
		// uuid.
		MEGBaseCursorAdapter madapter = AdapterFactoryManager.adapterForId((FragmentActivity) context, FragmentLauncher.DatabaseEntity.BOOTH, false);
		madapter.getQueryProvider().query = "uuid"
				+ " like '%" + boothuuid + "%'";
		fragment.addListQueryProvider(madapter.getQueryProvider(),madapter);

		adapter.addAdapter(madapter);

		tabs.addTab(context.getString(R.string.detail_view_right_tab_label_product), DetailFactoryManager.listItemDividerAdapterWrapper(adapter));
		
		fragment.addSection(DetailFactoryManager.adapterAsSectionWithTransparentMargin(tabs));
		return fragment;
	}


	/**
	 * People get no my-plan section, and their title is taken from full_name. Under the title
	 * comes the list of sessions this person moderates, grouped by day. The tabs hold only a
	 * contact-and-description tab, which reuses the session tab label.
	 */
	public static DetailFragment newPersonDetailFragment(Context context, String uuid) {
		DetailFragment fragment = DetailFragment.newInstance(Person.PersonMetaData.CONTENT_URI, uuid);

		TitleSection titleSection = new TitleSection(R.layout.detail_section_title, R.string.people,
				R.drawable.title_icon_speaker, R.drawable.normal_list_item_default_image_person,false);
		titleSection.setTitleColumnName("full_name");
		titleSection.setSecondaryTextColumnName("row_bottom");
		fragment.addSection(titleSection);
		
		SimpleCursorListFragment.ListQueryProvider lqp = new SimpleCursorListFragment.ListQueryProvider();
		lqp.contentUri = Session.SessionMetaData.CONTENT_URI;
		// A session matches when its moderators column contains this person's uuid as a substring.
		lqp.query = "moderators"+" like '%"+uuid+"%'";
		lqp.sectionColumnName = "dayString";
		lqp.projection = new String[]{"_id","uuid", "my_plan" ,
				"meg_default_image" , "row_top" ,"row_bottom" , "first_letter" ,"dayString"};
		
		MEGBaseCursorAdapter itemAdapter = new MEGBaseCursorAdapter(context,
				R.layout.list_item_with_myplan_common, null, 
				new String[] { "row_top","row_bottom"  }, 
				new int[] { R.id.rowTitle, R.id.rowBottom }) {
		    @Override
		    protected String convertSectionValue(String sectionValue) {
		    	// Before the section value is parsed as a database time, "0000" is appended to it.
		    	// The result is then shown as abbreviated weekday, day, month and four-digit year,
		    	// for example "EEE, dd.MM.yyyy".
		    	Calendar cal = CommonHolder.parseDatabaseTimeToCalendar(sectionValue+"0000");
		        return DateFormat.format("EEE, dd.MM.yyyy", cal).toString();
		    }
		};
		// The sort order is assigned before the provider is attached and registered, so the list
		// is ordered as Session.getOrderBy dictates from its first query.
		lqp.sortOrder = Session.getOrderBy(context);
		// The first resource is used for the highlighted state of the my-plan marker and the
		// second for the normal state.
		itemAdapter.setMyplanDrawableResources(
				R.drawable.list_item_myplan_highlighted,
				R.drawable.list_item_myplan_normal);

		itemAdapter.setDisplaySection(
				true, lqp.sectionColumnName);

		itemAdapter.setDefaultIconResourceId(R.drawable.normal_list_item_default_image_session);
		
		itemAdapter.setQueryProvider(lqp);
		fragment.addListQueryProvider(lqp, itemAdapter);

		AdapterAsSection sessionsSection = DetailFactoryManager.adapterAsSectionWithWhiteMargin(itemAdapter);
		fragment.addSection(sessionsSection);
		
		MEGBaseAdapter gradient = DetailFactoryManager.gradientViewAsSection();
		fragment.addSection(gradient);

		TabbedSection tabs = new TabbedSection();

		MultiAdapter multi = new MultiAdapter();

		ContactDetailSection cds = new ContactDetailSection();
		// In this builder the contact section has no divider of its own. Instead, the divider
		// wrapper is applied to the whole tabbed section.
		multi.addAdapter(cds);

		DescriptionSection ds = new DescriptionSection();
		multi.addAdapter(ds);

		tabs.addTab(context.getString(R.string.detail_view_left_tab_label_session), multi);

		AdapterAsSection transparentMargin = DetailFactoryManager.adapterAsSectionWithTransparentMargin(DetailFactoryManager
				.listItemDividerAdapterWrapper(tabs));
		fragment.addSection(transparentMargin);

		return fragment;
	}

	/**
	 * A location opens a map screen instead of a DetailFragment, which is why the return type is
	 * the wider BaseFragment. The first row for this uuid supplies the map_url, and the complete
	 * row is also passed on to the map screen.
	 */
	public static BaseFragment newLocationDetailFragment(Context context, String uuid) {
		ContentValues location = CommonHolder.getFirstRowValues(context, Location.LocationMetaData.CONTENT_URI, uuid);
		return MapDetail.newInstance(location.getAsString("map_url"), location, uuid);
	}
}

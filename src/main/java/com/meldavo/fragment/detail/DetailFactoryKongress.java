/*
 * Builds the kongress-style detail pages for booths, sessions, products, people, more-tab entries
 * and locations. Each method creates a DetailFragment bound to one content URI and uuid, then
 * stacks sections, and the order of the addSection calls is the order on screen. Every cursor
 * adapter is handled twice: its query provider is registered with addListQueryProvider together
 * with the adapter, and the adapter, usually wrapped, is added as a section. Related rows are
 * picked by filter or join strings that embed the uuid, so each list is limited to rows linked to
 * the entity on the page.
 */
package com.meldavo.fragment.detail;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meldavo.R;
import com.meldavo.adapters.AdapterFactoryManager;
import com.meldavo.database.Booth;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Email;
import com.meldavo.database.Location;
import com.meldavo.database.MoreTab;
import com.meldavo.database.Person;
import com.meldavo.database.Phone;
import com.meldavo.database.Product;
import com.meldavo.database.Session;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.detail.adapters.ListItemDividerAdapter;
import com.meldavo.fragment.detail.sections.DescriptionSection;
import com.meldavo.fragment.detail.sections.EntityActionsSection;
import com.meldavo.fragment.detail.sections.ImageSection;
import com.meldavo.fragment.detail.sections.KongressThemeSectionFactory;
import com.meldavo.fragment.detail.sections.LabelWithAdapterSection;
import com.meldavo.fragment.detail.sections.TitleSection;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.utils.FragmentLauncher;

/**
 * Holds only static factory methods and has no fields, so each call returns a fresh fragment with
 * its own adapters and sections.
 */
public class DetailFactoryKongress {

    /**
     * Booth page, top to bottom: image, title, location, sessions the booth sponsors, products at
     * the booth, contact person, description, address, contact block and an action grid. Sessions
     * are matched by sponsored_by and products by booth, both equal to this booth's uuid.
     */
    public static DetailFragment newBoothDetailFragment(Context context, String uuid) {
        // main fragment
        DetailFragment detailFragment = DetailFragment
                .newInstance(Booth.BoothMetaData.CONTENT_URI, uuid);
        detailFragment.addSection(new ImageSection(
                R.layout.theme_kongress_detail_section_image));
        detailFragment.addSection(new TitleSection(
                R.layout.theme_kongress_detail_section_title, 0, 0, 0, false));
        // location
        MEGBaseCursorAdapter boothAdapter = KongressThemeSectionFactory
                .boothDetailLocationSection(context);
        // A cursor adapter is both registered here as a query source and added as a section below;
        // every cursor adapter in this class gets this same pair of calls.
        detailFragment.addListQueryProvider(boothAdapter.getQueryProvider(),
                boothAdapter);
        detailFragment.addSection(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(boothAdapter));
        // sessions
        MEGBaseCursorAdapter relatedSessionsAdapter = KongressThemeSectionFactory
                .relatedSessionsSection(context, "sponsored_by='" + uuid + "'");
        detailFragment.addListQueryProvider(
                relatedSessionsAdapter.getQueryProvider(), relatedSessionsAdapter);
        // This label section carries the sessions heading and the sessions list.
        LabelWithAdapterSection sessionsLabelWithRelatedSessions = new LabelWithAdapterSection(
                R.layout.theme_kongress_detail_section_label, R.id.title,
                context.getString(R.string.sessions));
        // The kongress divider wrapper puts a colored divider container around each row and keeps
        // the divider after the last row.
        sessionsLabelWithRelatedSessions
                .addAdapter(DetailFactoryManager
                        .listItemDividerKongressThemeAdapterWrapper(relatedSessionsAdapter));
        detailFragment.addSection(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(sessionsLabelWithRelatedSessions));
        // products
        LabelWithAdapterSection productsLabelWithRelatedProducts = new LabelWithAdapterSection(
                R.layout.theme_kongress_detail_section_label, R.id.title,
                context.getString(R.string.products));
        MEGBaseCursorAdapter productsAdapter = AdapterFactoryManager.adapterForId(
                (FragmentActivity) context, FragmentLauncher.DatabaseEntity.PRODUCT);
        // Overwrites whatever filter the product adapter came with; it is set before the provider
        // is registered on the next statement. For booth uuid b1 the filter reads booth='b1'.
        productsAdapter.getQueryProvider().query = "booth='" + uuid + "'";
        detailFragment.addListQueryProvider(productsAdapter.getQueryProvider(),
                productsAdapter);
        // Unlike the sessions list above, the product list gets its own white-margin wrapper
        // inside the label section, and the label section is wrapped again below, so two margin
        // containers are nested.
        productsLabelWithRelatedProducts.addAdapter(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(DetailFactoryManager
                        .listItemDividerKongressThemeAdapterWrapper(productsAdapter)));
        detailFragment.addSection(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(productsLabelWithRelatedProducts));

        // contact person
        detailFragment.addSection(KongressThemeSectionFactory
                .contactPersonInBoothAdapter(context));
        // Contact person, description, address and contact follow one another in this order under
        // the product list.
        detailFragment.addSection(DetailFactoryManager.adapterAsSectionWithWhiteMargin(new DescriptionSection()));

        // Display address details
        detailFragment.addSection(DetailFactoryManager.adapterAsSectionWithWhiteMargin(KongressThemeSectionFactory
                .addressSection(context)));

        detailFragment.addSection(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(KongressThemeSectionFactory
                        .contactSection(context)));

        // The array order sets the order of the action buttons; booths offer plan, add to
        // contacts, show in map and notes.
        EntityActionsSection.EntityActions[] entityActions = new EntityActionsSection.EntityActions[]{
                EntityActionsSection.EntityActions.MY_PLAN, EntityActionsSection.EntityActions.ADD_TO_CONTACTS,
                EntityActionsSection.EntityActions.SHOW_IN_MAP, EntityActionsSection.EntityActions.NOTES};
        detailFragment.addSection(new EntityActionsSection(context,
                R.layout.grid_item, entityActions));
        return detailFragment;
    }

    /**
     * Session page: image, title whose second line comes from column row_bottom, track, sponsoring
     * booth, moderators, child sessions, session details, description, a survey button, type and
     * an action grid.
     */
    public static DetailFragment newSessionDetailFragment(Context context, String uuid) {
        // main fragment
        DetailFragment detailFragment = DetailFragment
                .newInstance(Session.SessionMetaData.CONTENT_URI, uuid);
        detailFragment.addSection(new ImageSection(
                R.layout.theme_kongress_detail_section_image));
        TitleSection titleSection = new TitleSection(
                R.layout.theme_kongress_detail_section_title, 0, 0, 0, true);
        titleSection.setSecondaryTextColumnName("row_bottom");
        detailFragment.addSection(titleSection);
        MEGBaseCursorAdapter trackAdapter = KongressThemeSectionFactory.trackSection(context);
        detailFragment.addListQueryProvider(trackAdapter.getQueryProvider(), trackAdapter);
        // The track list is wrapped only in the divider adapter, with no white-margin container,
        // unlike the lists that follow.
        detailFragment.addSection(DetailFactoryManager.listItemDividerKongressThemeAdapterWrapper(trackAdapter));
        MEGBaseCursorAdapter sponsorAdapter = AdapterFactoryManager.adapterForId((FragmentActivity) context, FragmentLauncher.DatabaseEntity.BOOTH);
        SimpleCursorListFragment.ListQueryProvider sponsorQuery = sponsorAdapter.getQueryProvider();
        // Booths are selected through a join, not a where filter: a booth row is kept only when
        // the session with this uuid names it in sponsored_by. For session s1 the join ends in
        // sessions.uuid='s1'.
        sponsorQuery.join = " join Sessions on Sessions.sponsored_by=booths.uuid  and sessions.uuid='"
                +uuid +"'";
        // Grouping on booths.uuid keeps at most one row per booth, whatever the join returns.
        sponsorQuery.groupBy = "booths.uuid";
        // The section column is cleared for the sponsor list, whereas the sessions lists on the
        // person and location pages pass theirs to setDisplaySection.
        sponsorQuery.sectionColumnName = null;
        detailFragment.addListQueryProvider(sponsorQuery,
                sponsorAdapter);

        LabelWithAdapterSection labelWithAdapterSection = new LabelWithAdapterSection(R.layout.theme_kongress_detail_section_label, R.id.title, context.getString(R.string.sponsored_by));
        labelWithAdapterSection.addAdapter(DetailFactoryManager.listItemDividerKongressThemeAdapterWrapper(sponsorAdapter));
        detailFragment.addSection(DetailFactoryManager.adapterAsSectionWithWhiteMargin(labelWithAdapterSection));
        // people
        MEGBaseCursorAdapter relatedModeratorsAdapter = KongressThemeSectionFactory
                .moderatorsSection(context, uuid);
        // moderatorsSection takes the bare uuid and builds its own filter, unlike
        // relatedSessionsSection, which is handed a ready filter string.
        detailFragment.addListQueryProvider(
                relatedModeratorsAdapter.getQueryProvider(),
                relatedModeratorsAdapter);
        detailFragment.addSection(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(DetailFactoryManager
                        .listItemDividerKongressThemeAdapterWrapper(relatedModeratorsAdapter)));

        MEGBaseCursorAdapter relatedSessionsAdapter = AdapterFactoryManager.adapterForId(
                (FragmentActivity) context, FragmentLauncher.DatabaseEntity.SESSION);
        // Selects the sessions whose parent column holds this session's uuid; for s1 the filter
        // reads parent='s1'.
        relatedSessionsAdapter.getQueryProvider().query = "parent='" + uuid + "'";
        detailFragment.addListQueryProvider(
                relatedSessionsAdapter.getQueryProvider(), relatedSessionsAdapter);
        LabelWithAdapterSection labelwithAdapter = new LabelWithAdapterSection(
                R.layout.theme_kongress_detail_section_label, R.id.title,
                context.getString(R.string.sessions));
        labelwithAdapter.addAdapter(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(DetailFactoryManager
                        .listItemDividerKongressThemeAdapterWrapper(relatedSessionsAdapter)));
        detailFragment.addSection(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(labelwithAdapter));

        // Session details come from a plain MEGBaseAdapter, so no query provider is registered for
        // them.
        MEGBaseAdapter sessionDetailAdapter = KongressThemeSectionFactory.sessionDetailsSection(context);
        ListItemDividerAdapter wrapper = DetailFactoryManager.listItemDividerKongressThemeAdapterWrapper(sessionDetailAdapter);
        detailFragment.addSection(DetailFactoryManager.adapterAsSectionWithWhiteMargin(wrapper));
        detailFragment.addSection(DetailFactoryManager.adapterAsSectionWithWhiteMargin(new DescriptionSection()));
        // Adds a button tied to the survey_link column and labeled with the survey_link string
        // resource.
        detailFragment.addSection(KongressThemeSectionFactory
                .buttonActionForLinkAction(context, "survey_link",
                        R.string.survey_link));
        detailFragment.addSection(KongressThemeSectionFactory
                .typeSection(context));

        // Sessions offer plan, add to calendar, about this location and notes, in this order.
        EntityActionsSection.EntityActions[] entityActions = new EntityActionsSection.EntityActions[]{
                EntityActionsSection.EntityActions.MY_PLAN, EntityActionsSection.EntityActions.ADD_TO_CALENDAR,
                EntityActionsSection.EntityActions.ABOUT_THIS_LOCATION, EntityActionsSection.EntityActions.NOTES};
        detailFragment.addSection(new EntityActionsSection(context,
                R.layout.grid_item, entityActions));
        return detailFragment;
    }

    /**
     * Product page: image, title, the booth that carries the product, description, and plan and
     * notes actions.
     */
    public static DetailFragment newProductDetailFragment(Context context, String uuid) {
        // main fragment
        DetailFragment detailFragment = DetailFragment
                .newInstance(Product.ProductsMetaData.CONTENT_URI, uuid);
        detailFragment.addSection(new ImageSection(
                R.layout.theme_kongress_detail_section_image));
        detailFragment.addSection(new TitleSection(
                R.layout.theme_kongress_detail_section_title, 0, 0, 0, false));

        // sponsor
        MEGBaseCursorAdapter sponsorAdapter = AdapterFactoryManager.adapterForId((FragmentActivity) context, FragmentLauncher.DatabaseEntity.BOOTH);
        SimpleCursorListFragment.ListQueryProvider sponsorQuery = sponsorAdapter.getQueryProvider();
        // The join keeps only the booth named in this product's booth column; for product p1 it is
        // the booth whose uuid equals p.booth on the row with uuid 'p1'.
        sponsorQuery.join = "join Products p on p.uuid='" + uuid + "' and p.booth=booths.uuid";
        // One row per booth; unlike the session sponsor query, the section column is left as the
        // booth adapter set it.
        sponsorQuery.groupBy = "booths.uuid";
        detailFragment.addListQueryProvider(sponsorQuery,
                sponsorAdapter);
        ListItemDividerAdapter adapterWrapper = DetailFactoryManager.listItemDividerKongressThemeAdapterWrapper(sponsorAdapter);
        detailFragment.addSection(DetailFactoryManager.adapterAsSectionWithWhiteMargin(adapterWrapper));
        detailFragment.addSection(DetailFactoryManager.adapterAsSectionWithWhiteMargin(new DescriptionSection()));

        EntityActionsSection.EntityActions[] entityActions = new EntityActionsSection.EntityActions[]{
                EntityActionsSection.EntityActions.MY_PLAN, EntityActionsSection.EntityActions.NOTES};
        detailFragment.addSection(new EntityActionsSection(context,
                R.layout.grid_item, entityActions));
        return detailFragment;
    }

    /**
     * Person page: the title reads column full_name with row_bottom as its second line, and uses
     * the speaker title icon and the default person image; sessions, a notes action, address and
     * contact follow.
     */
    public static DetailFragment newPersonDetailFragment(Context context, String uuid) {
        // main fragment
        DetailFragment detailFragment = DetailFragment
                .newInstance(Person.PersonMetaData.CONTENT_URI, uuid);
        detailFragment.addSection(new ImageSection(
                R.layout.theme_kongress_detail_section_image));
        TitleSection titleSection = new TitleSection(
                R.layout.theme_kongress_detail_section_person_title, 0,
                R.drawable.title_icon_speaker, R.drawable.normal_list_item_default_image_person, true);
        titleSection.setTitleColumnName("full_name");
        titleSection.setSecondaryTextColumnName("row_bottom");
        detailFragment.addSection(titleSection);

        // related sessions
        MEGBaseCursorAdapter sessionsAdapter = KongressThemeSectionFactory
                .relatedSessionsSection(context, "moderators like '%" + uuid
                        + "%'");
        // The LIKE pattern has wildcards on both sides, so any session whose moderators text
        // contains the uuid anywhere is listed; setDisplaySection then turns on grouping by the
        // provider's own section column.
        sessionsAdapter.setDisplaySection(true, sessionsAdapter
                .getQueryProvider().sectionColumnName);
        detailFragment.addListQueryProvider(sessionsAdapter.getQueryProvider(), sessionsAdapter);

        detailFragment.addSection(DetailFactoryManager.adapterAsSectionWithWhiteMargin(sessionsAdapter));

        // Adding a notes section to a Person detail page
        EntityActionsSection.EntityActions[] entityActions = new EntityActionsSection.EntityActions[]{
                EntityActionsSection.EntityActions.NOTES };
        // Placed after the sessions list and before address and contact, so the notes grid appears
        // between them.
        detailFragment.addSection(new EntityActionsSection(context,
                R.layout.grid_item, entityActions));

        detailFragment.addSection(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(KongressThemeSectionFactory
                        .addressSection(context)));
        detailFragment.addSection(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(KongressThemeSectionFactory
                        .contactSection(context)));

        return detailFragment;
    }

    /**
     * Unlike the other builders, this reads the row at once with getFirstRowValues and turns its
     * phone, email and website columns into a ContactDetail handed to the fragment.
     * TextUtils.isEmpty is true for null and for empty strings, so a missing or blank column adds
     * nothing.
     */
    public static DetailFragment newMoreTabDetailFragment(Context context, String uuid) {

        ContentValues cv = CommonHolder.getFirstRowValues(context,MoreTab.MoreTabMetaData.CONTENT_URI,uuid);
        ContactDetail cd = new ContactDetail();

        if(!TextUtils.isEmpty(cv.getAsString("phone")))
        {
            Phone ph = new Phone();
            ph.setNumber(cv.getAsString("phone"));
            // The type is left as an empty string; only the number comes from the row.
            ph.setType("");
            cd.addPhones(ph);
        }
        if(!TextUtils.isEmpty(cv.getAsString("email")))
        {
            Email email=new Email();
            email.setAddress(cv.getAsString("email"));
            email.setType("");
            cd.addEmail(email);
        }
        if(!TextUtils.isEmpty(cv.getAsString("website")))
        {
            cd.addWebSites(cv.getAsString("website"));
        }
        // main fragment
        DetailFragment detailFragment = DetailFragment
                .newInstance(MoreTab.MoreTabMetaData.CONTENT_URI, uuid);
        // The projection renames column value to title_image and keeps only the columns the
        // sections below read.
        detailFragment.setProjection(new String[] { "_id",
                "uuid", "title",
                "value as title_image", "description" });
        // The contact detail built from the row is given to the fragment before the contact
        // section that follows is added.
        detailFragment.setContactDetail(cd);

        detailFragment.addSection(new TitleSection(
                R.layout.theme_kongress_detail_section_title, 0, 0, 0, false));

        detailFragment.addSection(DetailFactoryManager.adapterAsSectionWithWhiteMargin(new DescriptionSection()));

        detailFragment
                .addSection(DetailFactoryManager
                        .adapterAsSectionWithWhiteMargin(KongressThemeSectionFactory
                                .addressSection(context)));
        detailFragment
                .addSection(DetailFactoryManager
                        .adapterAsSectionWithWhiteMargin(KongressThemeSectionFactory
                                .contactSection(context)));

        return detailFragment;
    }

    /**
     * Location page: image, a title read from column lower, a map action, then the sessions held
     * at this location grouped by their section column. The return type is BaseFragment although a
     * DetailFragment is built.
     */
    public static BaseFragment newLocationDetailFragment(Context context,
                                                         String uuid) {
        // main fragment
        DetailFragment detailFragment = DetailFragment.newInstance(
                Location.LocationMetaData.CONTENT_URI, uuid);
        detailFragment.addSection(new ImageSection(
                R.layout.theme_kongress_detail_section_image));
        TitleSection titleSection = new TitleSection(
                R.layout.theme_kongress_detail_section_title, 0, 0, 0, true);
        titleSection.setTitleColumnName("lower");
        detailFragment.addSection(titleSection);

        // The single map action is placed above the sessions list, so it shows before them.
        EntityActionsSection.EntityActions[] entityActions = new EntityActionsSection.EntityActions[] { EntityActionsSection.EntityActions.SHOW_IN_MAP_LOCATION_DETAIL }; 
        detailFragment.addSection(new EntityActionsSection(context,
                R.layout.grid_item, entityActions)); 

        // sessions in this location

        MEGBaseCursorAdapter relatedSessionsAdapter = KongressThemeSectionFactory
                .relatedSessionsSection(context, "location='" + uuid + "'");
        // Sessions are filtered by location='uuid' and shown grouped by the section column their
        // provider names.
        relatedSessionsAdapter.setDisplaySection(true, relatedSessionsAdapter
                .getQueryProvider().sectionColumnName);
        detailFragment.addListQueryProvider(relatedSessionsAdapter
                .getQueryProvider(), relatedSessionsAdapter);

        detailFragment.addSection(DetailFactoryManager
                .adapterAsSectionWithWhiteMargin(DetailFactoryManager
                        .listItemDividerKongressThemeAdapterWrapper(relatedSessionsAdapter)));
        return detailFragment;
    }
}

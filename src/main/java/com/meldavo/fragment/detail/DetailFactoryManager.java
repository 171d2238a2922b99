/*
 * Picks and builds the detail fragment for an entity type and uuid, choosing between the
 * DetailFactory and DetailFactoryKongress builders by the Messe theme flag. Also supplies helpers
 * that wrap adapters in margin or divider containers or turn a fixed layout into a section. The
 * white-margin and kongress-divider helpers call the plain helper first and then replace its
 * container layout, so the last setContainerLayoutId call decides the look.
 */
package com.meldavo.fragment.detail;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.meldavo.R;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.detail.adapters.ListItemDividerAdapter;
import com.meldavo.fragment.detail.sections.AdapterAsSection;
import com.meldavo.fragment.detail.sections.ViewLayoutAsSection;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.Utils;

/**
 * class containing static factory methods for detail fragments and sections
 */
public class DetailFactoryManager {
    /**
     * In the Messe branch, CATEGORY gets a CategoryDetail with its search box hidden, and LOCATION
     * and MAPS share the location builder. In the other branch only MAPS leads to a location page;
     * CATEGORY, LOCATION and any other entity without a case leave fragment null, and null is
     * returned. The context is cast to FragmentActivity, so any other context throws
     * ClassCastException.
     */
    public static BaseFragment detailFragment(Context context,
                                              FragmentLauncher.DatabaseEntity entity, String uuid) {
        BaseFragment fragment = null;
        FragmentActivity activity = (FragmentActivity) context;
        if (isMesseTheme(context)) {
            switch (entity) {
                case SESSION:
                    fragment = DetailFactory.newSessionDetailFragment(activity, uuid);
                    break;
                case BOOTH:
                    fragment = DetailFactory.newBoothDetailFragment(activity, uuid);
                    break;
                case CATEGORY:
                    CategoryDetail categoryDetail = new CategoryDetail();
                    categoryDetail.setShowSearchBox(false);
                    categoryDetail.setTitle(activity.getString(R.string.menu_section_your_event_categories));
                    fragment = categoryDetail;
                    break;
                case LOCATION:
                case MAPS:
                    fragment = DetailFactory.newLocationDetailFragment(context, uuid);
                    break;
                case PRODUCT:
                    fragment = DetailFactory.newProductDetailFragment(activity, uuid);
                    break;
                case PEOPLE:
                    fragment = DetailFactory.newPersonDetailFragment(activity, uuid);
                    break;
                default:
                    break;
            }
        } else {
            switch (entity) {
                case BOOTH:
                    fragment = DetailFactoryKongress.newBoothDetailFragment(activity, uuid);
                    break;
                case SESSION:
                    fragment = DetailFactoryKongress.newSessionDetailFragment(activity, uuid);
                    break;
                case PRODUCT:
                    fragment = DetailFactoryKongress.newProductDetailFragment(activity, uuid);
                    break;
                case PEOPLE:
                    fragment = DetailFactoryKongress.newPersonDetailFragment(activity, uuid);
                    break;
                case MAPS:
                    fragment = DetailFactoryKongress.newLocationDetailFragment(context, uuid);
                    break;
                default:
                    break;
            }
        }
        // setEntity runs only on SimpleCursorListFragment results; a null fragment fails
        // instanceof and is returned untouched.
        if (fragment instanceof SimpleCursorListFragment) {
            ((SimpleCursorListFragment) fragment).setEntity(entity);
        }
        return fragment;
    }

    public static boolean isMesseTheme(Context ctx) {
        return Utils.isMesseTheme(ctx);
    }

    public static AdapterAsSection adapterAsSectionWithTransparentMargin(
            MEGBaseAdapter adapter) {
        AdapterAsSection section = new AdapterAsSection();
        section.addAdapter(adapter);
        section
                .setContainerLayoutId(R.layout.detail_section_transparent_margin_container);
        return section;
    }
    
    public static AdapterAsSection adapterAsSectionWithWhiteMargin(MEGBaseAdapter adapter) {
        // Reuses the transparent-margin builder and then swaps its container, so the section ends
        // up with only the white-margin layout.
        AdapterAsSection section = adapterAsSectionWithTransparentMargin(adapter);
        section
                .setContainerLayoutId(R.layout.detail_section_white_margin_container);
        return section;
    } 
    
    public static ListItemDividerAdapter listItemDividerAdapterWrapper(MEGBaseAdapter adapter) {
        ListItemDividerAdapter dividerAdapter = new ListItemDividerAdapter();
        dividerAdapter.addAdapter(adapter);
        dividerAdapter
                .setContainerLayoutId(R.layout.detail_section_list_item_container_with_white_divider);
        return dividerAdapter;
    }
    
    /**
     * Replaces the white-divider container with the colored one and turns on the divider after the
     * final row, which the plain wrapper leaves at its default.
     */
    public static ListItemDividerAdapter listItemDividerKongressThemeAdapterWrapper(MEGBaseAdapter adapter) {
        ListItemDividerAdapter dividerAdapter = listItemDividerAdapterWrapper(adapter);
        dividerAdapter.setContainerLayoutId(R.layout.theme_kongress_detail_section_list_item_container_with_colored_divider);
        dividerAdapter.setShowLastDivider(true);
        return dividerAdapter;
    } 

    /**
     * ViewLayoutAsSection shows one fixed layout with no data, here a gradient view added as its
     * own section.
     */
    public static MEGBaseAdapter gradientViewAsSection() {
        ViewLayoutAsSection gradientAsSection = new ViewLayoutAsSection();
        gradientAsSection.setLayout(R.layout.detail_section_gradient_view);
        return gradientAsSection;
    }
    
    /**
     * A fixed spacer section using the uniform section margin layout.
     */
    public static MEGBaseAdapter sectionMargin() { 
        ViewLayoutAsSection sectionWithColorMargin = new ViewLayoutAsSection();
        sectionWithColorMargin.setLayout(R.layout.detail_section_uniform_section_margin);
        return sectionWithColorMargin;
    } 
    
    /**
     * A fixed separator section in the kongress layout set.
     */
    public static MEGBaseAdapter kongressThemeDetailSeparator() { 
        ViewLayoutAsSection kongressThemeDetailSeparator = new ViewLayoutAsSection();
        kongressThemeDetailSeparator.setLayout(R.layout.theme_kongress_detail_section_separator); 
        return kongressThemeDetailSeparator;
    }
}

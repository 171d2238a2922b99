/*
 * Routes adapter requests to the theme-specific factory and supplies defaults for the shorter
 * overloads. Every overload funnels into the six-argument one, which picks AdapterFactory when
 * Utils.isMesseTheme(context) is true and AdapterFactoryKongress otherwise. The shorter forms pass
 * layout 0 and null mappings, and when no banner flag is given they use ENABLE_TABLE_BANNER from
 * ConfgeniousPreferences.
 */
package com.meldavo.adapters;

import android.support.v4.app.FragmentActivity;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.Utils;

public class AdapterFactoryManager {

        public static MEGBaseCursorAdapter adapterForId(FragmentActivity context, 
                FragmentLauncher.DatabaseEntity entity,
                int layoutResourceId,
                boolean adViewInListEnabled) {
            return adapterForId(context, entity, layoutResourceId, adViewInListEnabled, null, null);
        }

        public static MEGBaseCursorAdapter adapterForId(FragmentActivity context, 
                FragmentLauncher.DatabaseEntity entity,
                int layoutResourceId,
                boolean adViewInListEnabled,
                String[] fromAttrsList,
                int[] toAttrsList) {
            // Caller mappings only take effect on the Messe path; the Kongress factory ignores
            // them.
            return Utils.isMesseTheme(context)
                    ? AdapterFactory.adapterForId(context, entity, layoutResourceId, adViewInListEnabled, fromAttrsList, toAttrsList)
                    : AdapterFactoryKongress.adapterForId(context, entity, layoutResourceId, adViewInListEnabled, fromAttrsList, toAttrsList);
        }
        
        public static MEGBaseCursorAdapter adapterForId(FragmentActivity context, 
                FragmentLauncher.DatabaseEntity entity) {
            // Layout 0 lets the chosen factory pick the entity's default layout.
            return adapterForId(context, entity, 0, ConfgeniousPreferences.getInstance(context).ENABLE_TABLE_BANNER);
        }
        
        public static MEGBaseCursorAdapter adapterForId(FragmentActivity context, 
                FragmentLauncher.DatabaseEntity entity,
                boolean showBanner) {
            return adapterForId(context, entity, 0, showBanner);
        }
    }

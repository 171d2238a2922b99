package com.meldavo.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.meldavo.ConfGeniusUrls;
import com.meldavo.R;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.Document;
import com.meldavo.database.MoreTab;
import com.meldavo.dialogs.DocumentDownloadDialog;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.HelpScreenFragment;
import com.meldavo.fragment.MoreTabFragment;
import com.meldavo.fragment.SettingsFragment;
import com.meldavo.fragment.WebviewFragment;
import com.meldavo.fragment.detail.CategoryDetail;
import com.meldavo.fragment.detail.DetailFactoryManager;
import com.meldavo.fragment.detail.MEGMapViewFragment;
import com.meldavo.fragment.list.ListFragmentFactory;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.fragment.widget.SliderMenuView;
import com.meldavo.service.UpdateService;

public class FragmentLauncher {


    /**
     * Entry point for side-menu taps: type names the menu (left list, left search or right list)
     * and data carries the tapped item's fields. Navigation runs only in the menu-closed callback,
     * so the new fragment appears after the slider has closed. A type or a missing data field not
     * handled below does nothing.
     */
    public static void menuAction(final String myType, final FragmentActivity act,
                                  final SimpleCursorListFragment.ListQueryProvider query,
                                  final String type, final int collectionType, final Bundle data) {
        // A negative collectionType means there is no target, and the menu is then left open.
        if (collectionType < 0)
            return;
        ((SliderMenuView) act.findViewById(R.id.slider_view)).closeMenu(new SliderMenuView.OnMenuClosedListener() {

            @Override
            public void onMenuClosed() {
                // Left menu items only carry a location link, so meglink and order stay null and
                // the link is parsed in interceptedMegLink.
                if (type.equals("leftSideBarList")) {
                    String location = data.getString("location");
                    if (location != null) {
                        interceptedMegLink(myType, act, location, null, query, null, collectionType, null, null);
                    }
                } else if (type.equals("searchLeft")) {
                    String meglink = data.getString("description");
                    String order = data.getString("searchType");
                    if (meglink != null) {
                        // The result's link is the location to open, as for a left menu item.
                        interceptedMegLink(myType, act, meglink, meglink, query, order, collectionType, null, null);
                    }
                } else if (type.equals("rightSideBarList")) {
                    // Right menu items name an entity type and a uuid rather than a link; passing
                    // a null location sends interceptedMegLink straight to a detail page.
                    String myTypeExtra = data.getString("myType");
                    String uuid = data.getString("uuid");
                    if (myTypeExtra != null && uuid != null) {
                        interceptedMegLink(myType, act, null, null, query, null, collectionType, myTypeExtra, uuid);
                    }
                }
            }
        });
    }

    /**
     * Dispatches on the form of location: null opens the detail page of myTypeExtra and uuid, a
     * "meglink" link is parsed below, an "http" link opens in a web view, and any other string is
     * ignored. myType is used only as the title of "general" pages.
     */
    public static void interceptedMegLink(String myType, FragmentActivity act, String location, String meglink,
                                          SimpleCursorListFragment.ListQueryProvider query, String order,
                                          int collectionType, String myTypeExtra, String uuid) {
        // myTypeExtra must be a name that resolveToDatabaseEntity knows, otherwise it throws
        // before anything is shown.
        if (location == null) {
            resolveDetail(act, query, collectionType, resolveToDatabaseEntity(myTypeExtra), uuid);
        } else if (location.startsWith("meglink")) {

            String remainingString = location.replace("meglink://", "");
            if (remainingString.startsWith("navigation")) {
                String origin = remainingString
                        .substring(remainingString.indexOf("=") + 1, remainingString.indexOf("&"));
                String destination = remainingString
                        .substring(remainingString.lastIndexOf("=") + 1, remainingString.length());

                // Pushed rather than displayed, so the current screen stays on the back stack
                // beneath the map.
                BaseFragment.pushFragmentToBackStack(act.getSupportFragmentManager(),
                        MEGMapViewFragment.navigation(act, origin, destination));
                return;
            }

            int index = remainingString.indexOf("/");
            String masterType = remainingString.substring(0, index);

            String action = remainingString.substring(remainingString.lastIndexOf("/") + 1);

            // A "collection" action opens the list of masterType with no query or uuid;
            // resolveCollection adds a filter only for categories.
            if (action.equals("collection"))
                resolveCollection(act, resolveToDatabaseEntity(masterType), null, null);
            else if (masterType.equals("general")) {
                resolveMoreTabItem(act, action, myType);
            } else {
                // Any other action is taken as the id of one entity of masterType.
                resolveDetail(act, query, collectionType, resolveToDatabaseEntity(masterType), action);
            }
        } else if (location.startsWith("http")) {
            displayFragment(act, WebviewFragment.newInstance(location));
        }
    }

    /**
     * Logs the visit, builds the detail fragment for type and id through DetailFactoryManager, and
     * shows it as the new root screen. collectionType and query are used only for categories.
     */
    private static void resolveDetail(FragmentActivity act, SimpleCursorListFragment.ListQueryProvider query,
                                      int collectionType, DatabaseEntity type, String id) {
        Fragment currentFragment;

        String logEventFormat = "meglink://%s/%s";
        MEGEventsLog.logEvent(act, String.format(logEventFormat, type.toString().toLowerCase(), id));

        // Every case except CATEGORY makes the same factory call; the list only names the entities
        // handled.
        switch (type) {
            case EVENT_NEWS:
            case DOCUMENT:
            case SESSION:
            case SESSION_TYPE:
            case BOOTH:
            case PRODUCT:
            case LOCATION:
            case PEOPLE:
            case TYPE:
            case TRACKS:
            case MAPS:
                currentFragment = DetailFactoryManager.detailFragment(act, type, id);
                break;
            case CATEGORY:
                // The cast relies on the factory returning a CategoryDetail for CATEGORY, and
                // query must be non-null here because its query field is read.
                CategoryDetail categoryDetail = (CategoryDetail) DetailFactoryManager.detailFragment(act, DatabaseEntity.CATEGORY, id);
                categoryDetail.setCategoryUuid(collectionType, query.query, id, act);
                currentFragment = categoryDetail;
                break;
            default:
                currentFragment = DetailFactoryManager.detailFragment(act, type, id);


        }
        displayFragment(act, currentFragment);
    }


    /**
     * Opens the general page named by action. Each stored page is the first row of the more-tab
     * table whose title column equals the action; that row is shown in a MoreTabFragment under a
     * localized heading. When no row matches, or the action is unknown, nothing happens.
     */
    public static void resolveMoreTabItem(FragmentActivity act, String action, String title) {
        if (action.equals("imprint")) {
            // managedQuery leaves the cursor's lifetime to the activity, so it is not closed here.
            Cursor cursor = act.managedQuery(MoreTab.MoreTabMetaData.CONTENT_URI, null, "title='imprint'", null,
                    null);
            // An empty result shows nothing rather than an empty page.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                Utils.copyCursorToContentValues(cursor, cv);

                MoreTabFragment currentFragment = new MoreTabFragment();
                currentFragment.setValues(act.getResources().getString(
                        R.string.menu_section_general_imprint), cv);
                displayFragment(act, currentFragment);
            }
        } else if (action.equals("information")) {
            Cursor cursor = act.managedQuery(MoreTab.MoreTabMetaData.CONTENT_URI, null, "title='information'",
                    null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                Utils.copyCursorToContentValues(cursor, cv);

                MoreTabFragment currentFragment = new MoreTabFragment();
                currentFragment.setValues(act.getResources().getString(
                        R.string.menu_section_general_information), cv);

                displayFragment(act, currentFragment);
            }
        } else if (action.equals("event_information")) {
            Cursor cursor = act.managedQuery(MoreTab.MoreTabMetaData.CONTENT_URI, null, "title='event_information'",
                    null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                Utils.copyCursorToContentValues(cursor, cv);

                MoreTabFragment currentFragment = new MoreTabFragment();
                currentFragment.setValues(act.getResources().getString(
                        R.string.menu_section_your_event_information), cv);
                displayFragment(act, currentFragment);
            }
        } else if (action.equals("travel_info")) {
            Cursor cursor = act.managedQuery(MoreTab.MoreTabMetaData.CONTENT_URI, null, "title='travel_info'",
                    null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                Utils.copyCursorToContentValues(cursor, cv);

                MoreTabFragment currentFragment = new MoreTabFragment();
                currentFragment.setValues(act.getResources().getString(
                        R.string.menu_section_your_travel_travel), cv);

                displayFragment(act, currentFragment);
            }
        } else if (action.equals("tickets")) {
            Cursor cursor = act.managedQuery(MoreTab.MoreTabMetaData.CONTENT_URI, null, "title='tickets'", null,
                    null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                Utils.copyCursorToContentValues(cursor, cv);

                MoreTabFragment currentFragment = new MoreTabFragment();
                currentFragment.setValues(act.getResources().getString(
                        R.string.menu_section_your_travel_tickets), cv);
                displayFragment(act, currentFragment);
            }
        } else if (action.equals("matchmaking")) {
            Cursor cursor = act.managedQuery(MoreTab.MoreTabMetaData.CONTENT_URI, null, "title='matchmaking'",
                    null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                Utils.copyCursorToContentValues(cursor, cv);

                MoreTabFragment currentFragment = new MoreTabFragment();
                currentFragment.setValues(act.getResources().getString(
                        R.string.menu_section_your_event_matchmaking), cv);
                displayFragment(act, currentFragment);
            }
        } else if (action.equals("city_info")) {
            Cursor cursor = act.managedQuery(MoreTab.MoreTabMetaData.CONTENT_URI, null, "title='city_info'",
                    null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                Utils.copyCursorToContentValues(cursor, cv);

                MoreTabFragment currentFragment = new MoreTabFragment();
                currentFragment.setValues(act.getResources().getString(
                        R.string.menu_section_your_travel_cityinfo), cv);
                displayFragment(act, currentFragment);
            }
        } else if (action.equals("justbook")) {


            // Unlike the other stored pages, this one is headed by the caller's title (myType from
            // interceptedMegLink) rather than by a string resource.
            Cursor cursor = act.managedQuery(MoreTab.MoreTabMetaData.CONTENT_URI, null, "title='justbook'",
                    null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                Utils.copyCursorToContentValues(cursor, cv);

                MoreTabFragment currentFragment = new MoreTabFragment();
                currentFragment.setValues(title, cv);
                displayFragment(act, currentFragment);
            }
        } else if (action.equals("help")) {
            // help and settings need no stored row.
            displayFragment(act, new HelpScreenFragment());
        } else if (action.equals("settings")) {
            displayFragment(act, new SettingsFragment());
        } else if (action.equals("update")) {
            // update refreshes the RSS feed, tells the user the update runs in the background and
            // forces the update service to start; the shown fragment does not change.
            new UpdateRssFeed().updateRssFeed(act);
            Toast.makeText(act, act.getString(R.string.update_run_in_background), Toast.LENGTH_SHORT).show();
            UpdateService.forceStartService(act);
        }
    }

    /**
     * Shows the list of type's entities built by ListFragmentFactory, filtered by query and uuid.
     */
    public static void resolveCollection(FragmentActivity act, DatabaseEntity type, String query,
                                         String uuid) {
        BaseFragment currentFragment;

        // Only MAPS and LOCATION set this flag.
        boolean pushOnStack = false;

        switch (type) {
            case MAPS:
            case LOCATION:
                // Falls through to the shared break below, so these two cases differ from the
                // others only in pushOnStack.
                pushOnStack = true;
            case DOCUMENT:
            case SESSION:
            case SESSION_TYPE:
            case BOOTH:
            case PRODUCT:
            case PEOPLE:
            case TYPE:
            case EVENT_NEWS:
            case TRACKS:
                break;
            case CATEGORY:
                // Category lists start at the top level: the caller's query is replaced by a
                // filter for rows whose parent_uuid is null or empty.
                query = "parent_uuid is NULL or parent_uuid is ''";
                break;
            default:
                break;

        }
        currentFragment = ListFragmentFactory.list(act, type, query, uuid);

        // Pushing keeps the current screen for Back, whereas displayFragment clears the back
        // stack.
        if (pushOnStack)
            BaseFragment.pushFragmentToBackStack(act.getSupportFragmentManager(), currentFragment);
        else
            displayFragment(act, currentFragment);
    }

    /**
     * LOCATION and TYPE are never returned by either resolveToDatabaseEntity method, and NONE is
     * only their starting value.
     */
    public enum DatabaseEntity {
        NONE, SESSION, DOCUMENT, PRODUCT, CATEGORY, BOOTH, PEOPLE, TRACKS, EVENT_NEWS, TYPE, MAPS, MORE_TAB, SESSION_TYPE, LOCATION
    }

    /**
     * Maps a link's entity name onto DatabaseEntity. Singular and plural both work for booth,
     * session and person/people, while news, maps, product, document, track, more_tab and
     * session_type must match exactly. Any other name, including "general", throws
     * NullPointerException, and a null name throws from the first equals call.
     */
    public static DatabaseEntity resolveToDatabaseEntity(String entityNameRef) {
        DatabaseEntity master = DatabaseEntity.NONE;
        if (entityNameRef.equals("news")) {
            master = DatabaseEntity.EVENT_NEWS;
        } else if (entityNameRef.equals("booth") || entityNameRef.equals("booths")) {
            master = DatabaseEntity.BOOTH;
        } else if (entityNameRef.startsWith("categor")) {
            master = DatabaseEntity.CATEGORY;
        } else if (entityNameRef.equals("maps")) {
            master = DatabaseEntity.MAPS;
        } else if (entityNameRef.equals("product")) {
            master = DatabaseEntity.PRODUCT;
        } else if (entityNameRef.equals("document")) {
            master = DatabaseEntity.DOCUMENT;
        } else if (entityNameRef.equals("session") || entityNameRef.equals("sessions")) {
            master = DatabaseEntity.SESSION;
        } else if (entityNameRef.equals("person") || entityNameRef.equals("people")) {
            master = DatabaseEntity.PEOPLE;
        } else if (entityNameRef.equals("track")) {
            master = DatabaseEntity.TRACKS;
        } else if (entityNameRef.equals("more_tab")) {
            master = DatabaseEntity.MORE_TAB;
        } else if (entityNameRef.equals("session_type")) {
            master = DatabaseEntity.SESSION_TYPE;
        } else {
            throw new NullPointerException("ResolveToDatabaseEntity: error entity not found for input " + entityNameRef);
        }
        return master;
    }

    /**
     * Same mapping, keyed by the string resource ids of menu and segment labels. Each entity
     * accepts three ids, and any other id throws.
     */
    public static DatabaseEntity resolveToDatabaseEntity(int entityNameRef) {
        DatabaseEntity master = DatabaseEntity.NONE;
        if (entityNameRef == R.string.conference || entityNameRef == R.string.segment_conference
                || entityNameRef == R.string.menu_section_your_event_sessions) {
            master = DatabaseEntity.SESSION;
        } else if (entityNameRef == R.string.speakers || entityNameRef == R.string.segment_speakers
                || entityNameRef == R.string.menu_section_your_event_speakers) {
            master = DatabaseEntity.PEOPLE;
        } else if (entityNameRef == R.string.exhibition || entityNameRef == R.string.segment_exhibition
                || entityNameRef == R.string.menu_section_your_event_exhibitors) {
            master = DatabaseEntity.BOOTH;
        } else if (entityNameRef == R.string.products || entityNameRef == R.string.segment_products
                || entityNameRef == R.string.menu_section_your_event_products) {
            master = DatabaseEntity.PRODUCT;
        } else if (entityNameRef == R.string.documents || entityNameRef == R.string.segment_documents
                || entityNameRef == R.string.menu_section_your_event_documents) {
            master = DatabaseEntity.DOCUMENT;
        } else if (entityNameRef == R.string.categories || entityNameRef == R.string.category
                || entityNameRef == R.string.menu_section_your_event_categories) {
            master = DatabaseEntity.CATEGORY;
        } else {
            throw new NullPointerException("ResolveToDatabaseEntity: error entity not found for input " + entityNameRef);
        }
        return master;
    }

    /**
     * Shows fragment in the main container as the new root screen.
     */
    public static void displayFragment(FragmentActivity act, Fragment fragment) {
        displayFragment(act, fragment, R.id.fragment_container, false);
    }

    /**
     * Makes fragment the only content of container id: the back stack is emptied synchronously,
     * then the replace is posted to the main thread.
     */
    public static void displayFragment(final FragmentActivity act, final Fragment fragment, final int id, final boolean translation) {
        final FragmentManager fm = act.getSupportFragmentManager();
        // popBackStackImmediate removes one entry per call, so the loop runs until the stack is
        // empty; the replace below then leaves nothing for Back to return to.
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        // Runs any transactions still queued, so they do not interleave with the posted replace.
        fm.executePendingTransactions();

        // Posting defers the transaction to a later message on the main looper, so it runs after
        // the current message has finished.
        Handler handler = new Handler(act.getMainLooper());
        Runnable makeTransaction = new Runnable() {
            @Override
            public void run() {
                FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();

                String tag = null;
                // Only BaseFragment supplies a tag; other fragments are added untagged.
                if (fragment instanceof BaseFragment)
                    tag = ((BaseFragment) fragment).getPageTag();

                transaction.replace(id, fragment, tag);

                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state, but the change may then be lost on restore.
                transaction.commitAllowingStateLoss();
            }
        };
        handler.post(makeTransaction);
    }

    /**
     * Opens the document without attaching it to an email.
     */
    public static void downloadDocument(FragmentActivity context, String uuid) {
        downloadDocumentAndAttachToEmail(context, uuid, false);
    }

    /**
     * Looks up the document row by uuid and opens it through DocumentDownloadDialog. The download
     * URL is the server base plus the row's file path, and the same path is passed again as the
     * next argument; sendEmail is passed on unchanged.
     */
    public static void downloadDocumentAndAttachToEmail(FragmentActivity context, String uuid, boolean sendEmail) {
        ContentValues cv = CommonHolder.getFirstRowValues(context, Document.DocumentMetaData.CONTENT_URI, uuid);
        DocumentDownloadDialog.openDocument(context, cv.getAsString("title"),
                ConfGeniusUrls.getInstance(context).SERVER + cv.getAsString("file"),
                cv.getAsString("file"), sendEmail);
    }
}

/*
 * Builds a settings screen that reads and writes preference flags for automatic updates,
 * Wi-Fi-only updates and the chosen language, shows the app's version details, and offers two
 * destructive actions behind confirmation dialogs. Toggle clicks write straight to the shared
 * preferences obtained in onCreateView, while a language pick goes through changeLanguage, which
 * saves it only when the user confirms. The counter and pos fields are shared between the spinner
 * listener and the language dialog so that programmatic selections are not taken for user picks.
 * Clearing the plan resets a flag in four content tables and requests a sync, while clearing notes
 * empties a separate preferences store.
 */
package com.meldavo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.Document;
import com.meldavo.database.Product;
import com.meldavo.database.Session;
import com.meldavo.database.Version;
import com.meldavo.ngn.services.ISO8601;
import com.meldavo.ngn.services.SyncMyplanService;
import com.meldavo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment {

    /**
     * Within this class PREFERENCE_KEY_UPDATE is written only by setAutoUpdate, alongside
     * PREFERENCE_KEY_AUTO_UPDATE and with the same value.
     */
    public static final String PREFERENCE_KEY_AUTO_UPDATE = "autoUpdate";
    public static final String PREFERENCE_KEY_UPDATE = "update";
    public static final String PREFERENCE_KEY_ONLY_WIFI = "onlyWifi";
    public static final String PREFERENCE_KEY_LANGUAGE = "selectedLanguage";

    View view;
    ToggleButton updateButton;
    ToggleButton updateOnWifiButton;
    Spinner languageSpinner;
    private SharedPreferences prefs;

    /**
     * Counts spinner callbacks to ignore; while it is 0 the next onItemSelected is treated as
     * programmatic and only raises it to 1.
     */
    int counter = 0;
    /**
     * Spinner position of the last language the user confirmed, which the cancel path restores; it
     * starts at 0 because addItemsOnSpinner puts the stored language first.
     */
    int pos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.settings_layout, container, false);
        // Must be assigned before the toggles below read their initial states from it, and before
        // setAutoUpdate or setUpdateOnWifi can run.
        prefs = ConfgeniousPreferences.getSharedPreferences(getActivity());

        view.findViewById(R.id.searchBlock).setVisibility(View.GONE);
        ((TextView) view.findViewById(android.R.id.title)).setText(getResources().getString(R.string.menu_section_general_settings));
        ((TextView) view.findViewById(R.id.lastKnownVersion)).setText("Last known version: " + String.valueOf(Version.getVersion(getActivity())));
        ((TextView) view.findViewById(R.id.lastKnownVersion)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f);

        PackageInfo pkgInfo = null;

        // If looking up the app's own package throws, pkgInfo stays null and the version-name and
        // version-code labels keep whatever the layout gives them.
        try {
            pkgInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pkgInfo != null) {
            ((TextView) view.findViewById(R.id.versionName)).setText("Version name: " + pkgInfo.versionName);
            ((TextView) view.findViewById(R.id.versionName)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f);
            ((TextView) view.findViewById(R.id.versionCode)).setText("Version code: " + String.valueOf(pkgInfo.versionCode));
            ((TextView) view.findViewById(R.id.versionCode)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f);
        }

        //init auto update on / off button
        updateButton = (ToggleButton) view.findViewById(R.id.autoUpdateButton);
        // Auto update counts as on when the key has never been written, while Wi-Fi-only below
        // counts as off.
        updateButton.setChecked(prefs.getBoolean(PREFERENCE_KEY_AUTO_UPDATE, true));
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state here, because a ToggleButton flips itself
                // before its click listener runs.
                setAutoUpdate(updateButton.isChecked());
            }
        });

        //init update on WiFi button
        updateOnWifiButton = (ToggleButton) view.findViewById(R.id.updateOnWifiButton);
        updateOnWifiButton.setChecked(prefs.getBoolean(PREFERENCE_KEY_ONLY_WIFI, false));
        updateOnWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpdateOnWifi(updateOnWifiButton.isChecked());
            }
        });

        //init language spinner
        languageSpinner = (Spinner) view.findViewById(R.id.language_spinner);
        // Tints the bottom layer of the block button drawable with a fixed dark color and makes
        // the second layer fully transparent, so the spinner reuses that shape without its top
        // layer.
        LayerDrawable buttonDrawable = (LayerDrawable) getActivity().getResources().getDrawable(R.drawable.btn_block);
        buttonDrawable.getDrawable(0).setColorFilter(Color.parseColor("#1E1E1E"), PorterDuff.Mode.SRC_ATOP);
        buttonDrawable.getDrawable(1).setAlpha(0);
        languageSpinner.setBackgroundDrawable(buttonDrawable);

        // Needs languageSpinner assigned above, since addItemsOnSpinner sets the adapter on it.
        addItemsOnSpinner();
        languageSpinner.setPrompt(getResources().getString(R.string.settings_choose_language_promt));
        languageSpinner.clearFocus();
        languageSpinner.setFocusable(false);
        // A recreated view's spinner fires its initial selection again, and its list starts with
        // the stored language.
        counter = 0;
        pos = 0;
        // For a user pick, counter is already 1 from the initial callback, so changeLanguage opens
        // the dialog while the spinner already shows the new item.
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, final int position, long id) {
                // the first selection is fired by the spinner's initial layout, not the user
                if (counter > 0) {
                    final String itemSelected = parentView.getItemAtPosition(position).toString();
                    changeLanguage(itemSelected, position);

                } else {
                    // Only this branch raises counter, so after the first ignored callback every
                    // later selection reaches changeLanguage until the cancel path resets it.
                    counter++;
                }


            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        view.findViewById(R.id.deleteMyPlan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmationMyPlanDialog().show();
            }
        });

        view.findViewById(R.id.deleteMyNotes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmationMyNotesDialog().show();
            }
        });

        return view;
    }

    /**
     * Both keys get the same value; commit writes synchronously on the UI thread and its boolean
     * result is ignored.
     */
    protected void setAutoUpdate(boolean checked) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREFERENCE_KEY_AUTO_UPDATE, checked);
        edit.putBoolean(PREFERENCE_KEY_UPDATE, checked);
        edit.commit();
    }

    protected void setUpdateOnWifi(boolean checked) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREFERENCE_KEY_ONLY_WIFI, checked);
        edit.commit();
    }

    /**
     * The spinner has already moved to position when this runs, so each button settles the state:
     * Yes keeps the new item and records it in pos, Cancel moves the spinner back.
     */
    protected void changeLanguage(final String itemSelected, final int position) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.settings_change_language))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getResources().getString(R.string.restart_app))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recorded before the context check, so pos follows the confirmed pick
                        // even if the preference is not written.
                        pos = position;
                        // The stored value is the display label, such as "Deutsch", which
                        // addItemsOnSpinner later matches by its lowercase prefix.
                        if (dialog != null && dialog instanceof Dialog) {
                            Context context = ((Dialog) dialog).getContext();
                            if (context != null) {
                                SharedPreferences.Editor edit = ConfgeniousPreferences.getSharedPreferences(context).edit();
                                edit.putString(PREFERENCE_KEY_LANGUAGE, itemSelected);
                                edit.commit();
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting counter makes the onItemSelected fired by setSelection count
                        // as programmatic, so moving back does not reopen the dialog. Example:
                        // list English, Deutsch and pos 0; the user picks Deutsch and cancels,
                        // counter becomes 0, setSelection(0) fires the listener, counter goes to 1
                        // and English shows again.
                        counter = 0;
                        languageSpinner.setSelection(pos, false);
                    }
                })
                .create();

        // Applies the app's primary font before showing; the other two dialogs get the same
        // treatment before they are returned.
        Utils.setCustomTypeFace(getActivity(), dialog, getString(R.string.primaryFont));

        dialog.show();

    }

    /**
     * Orders the two labels so the stored language comes first, which is why pos starts at 0 and
     * the spinner's initial selection matches the saved choice.
     */
    private void addItemsOnSpinner() {
        List<String> list = new ArrayList<String>();

        SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(getActivity());
        // With nothing stored, the fallback is the device locale's display name, so an English
        // locale gives something like "english (united states)", and a saved "Deutsch" gives
        // "deutsch"; the branches below match either form by prefix.
        String language = prefs.getString(PREFERENCE_KEY_LANGUAGE, getResources().getConfiguration().locale.getDisplayName()).toLowerCase();

        // Any value matching none of the prefixes falls to the last branch and lists English
        // first.
        if (language.startsWith("en")) {
            list.add("English");
            list.add("Deutsch");
        } else if (language.startsWith("de")) {
            list.add("Deutsch");
            list.add("English");
        } else if (language.startsWith("fr")) {
            list.add("Deutsch");
            list.add("English");
        } else {
            list.add("English");
            list.add("Deutsch");
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item, list);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Builds the dialog without showing it, leaving that to the caller; only Yes clears the plan,
     * and Cancel has no listener, so it just dismisses.
     */
    public Dialog showConfirmationMyPlanDialog() {

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.settings_delete_myplan_alert_title))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getResources().getString(R.string.settings_delete_myplan_alert_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMyPlan();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        Utils.setCustomTypeFace(getActivity(), dialog, getString(R.string.primaryFont));

        return dialog;
    }

    /**
     * Clears the plan mark in one content table: rows with my_plan=1 get my_plan 0 and a fresh ISO
     * 8601 timestamp, and rows already at 0 are untouched.
     */
    private void deleteMyPlan(Uri contentUri) {
        ContentValues cv = new ContentValues();
        cv.put("my_plan", 0);
        cv.put("timestamp", ISO8601.now());
        getActivity().getContentResolver().update(contentUri, cv, "my_plan=1", null);

        // Runs after each table update, so one deleteMyPlan() call requests it four times, each
        // after that table's rows have changed.
        SyncMyplanService.executePostMyPlanIfLoggedIn(getActivity());
    }

    /**
     * Same shape as the plan dialog, except that Yes empties the notes store.
     */
    public Dialog showConfirmationMyNotesDialog() {

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.settings_delete_mynotes_alert_title))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(getResources().getString(R.string.settings_delete_mynotes_alert_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMyNotes();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        Utils.setCustomTypeFace(getActivity(), dialog, getString(R.string.primaryFont));

        return dialog;
    }

    /**
     * Runs the per-table update for booths, sessions, documents and products in turn; a table with
     * no marked rows is left unchanged.
     */
    protected void deleteMyPlan() {
        deleteMyPlan(Booth.BoothMetaData.CONTENT_URI);
        deleteMyPlan(Session.SessionMetaData.CONTENT_URI);
        deleteMyPlan(Document.DocumentMetaData.CONTENT_URI);
        deleteMyPlan(Product.ProductsMetaData.CONTENT_URI);
    }

    protected void deleteMyNotes() {
        SharedPreferences prefs = ConfgeniousPreferences.getNotesData(getActivity());
        // Removes every key in the notes preferences, not a single entry, and commits
        // synchronously.
        prefs.edit().clear().commit();
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the old hierarchy be collected while the fragment
        // instance lives on; onCreateView assigns all of them again.
        super.onDestroyView();
        view = null;
        updateButton = null;
        updateOnWifiButton = null;
        languageSpinner = null;
    }
}

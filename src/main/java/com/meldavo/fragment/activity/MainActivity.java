/*
 * Sets up the sliding three-pane screen and, at a fresh start, picks the first-run step: straight
 * to the menus when data is already loaded, else the password gate or the notifications dialog.
 * Completion arrives through the shared preference listener, which reacts to "dataLoaded" turning
 * true by closing the loading dialog and running onDataLoaded. Two broadcast receivers, alive from
 * onCreate to onDestroy, offer database updates and jump to meglink targets. Back key events pass
 * first through listeners that screens register, and the application's visible flag follows
 * onResume and onPause.
 */
package com.meldavo.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.activity.leftmenu.LeftMenu;
import com.meldavo.activity.leftmenu.LeftMenuItem;
import com.meldavo.dialogs.AppRate;
import com.meldavo.dialogs.AuthenticationDialog;
import com.meldavo.dialogs.DebugSyncAllDialog;
import com.meldavo.dialogs.NotificationsDialog;
import com.meldavo.fragment.HelpScreenFragment;
import com.meldavo.fragment.LeftMenuFragment;
import com.meldavo.fragment.RightMenuFragment;
import com.meldavo.fragment.SettingsFragment;
import com.meldavo.fragment.detail.SerokiFragment;
import com.meldavo.fragment.widget.SliderMenuView;
import com.meldavo.service.DatabaseUtils;
import com.meldavo.service.UpdateService;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.LeftSideBarListJsonParser;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

import de.meldavo.EuVecoff2013.BuildConfig;

/**
 * The launcher activity. The slider holds the left menu (LeftMenuFragment), the right menu
 * (RightMenuFragment) and the center: the top bar and R.id.fragment_container, where
 * FragmentLauncher shows the screens. At first start it runs the password gate (when
 * configPromptCredentials), the e-mail prompt (dialog 3) and the loading dialog (dialog 1) while
 * LoadDataService loads the data; once "dataLoaded" is set it shows the menus and the screen that
 * the left menu's first entry opens.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	public static final int DIALOG_LOADING = 1;
	public static final int DIALOG_NOTIFICATIONS = 3;
	private static final String PREFERENCE_KEY_DATA_LOADED = "dataLoaded";

	/**
	 * Listeners offered Back before the activity, kept in registration order and without
	 * duplicates.
	 */
	private Vector<View.OnKeyListener> keyListeners = new Vector<View.OnKeyListener>();
	private SliderMenuView sliderView;
	private SharedPreferences prefs;
	/**
	 * Set only when onCreateDialog builds dialog 1, so it stays null if that dialog was never
	 * shown in this instance.
	 */
	private ProgressDialog loadingDialog;

	/** Sent by DatabaseUtils when a downloaded database waits while the app is visible. */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.update_available)
					.setMessage(R.string.update_available_new_database)
					.setPositiveButton(R.string.install_updates_now, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Hands the waiting download to DatabaseUtils; the negative button
							// only closes the alert.
							DatabaseUtils.updateDb(MainActivity.this);
						}
					})
					.setNegativeButton(R.string.wait_to_install_updates, null)
					.show();
		}
	};

	/** Sent by SerokiFragment for a meglink of the portal page: "targetList" and "uuid". */
	private BroadcastReceiver changeTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			FragmentLauncher.interceptedMegLink(null, MainActivity.this, "meglink://"
					+ intent.getStringExtra("targetList") + "/" + intent.getStringExtra("uuid"),
					null, null, null, 0, null, null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		prefs = ConfgeniousPreferences.getSharedPreferences(this);
		// The saved language is applied before super.onCreate and setContentView, so restored
		// fragments and the inflated layout resolve their strings in it.
		applySelectedLanguage();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The three views of the layout are taken out and handed to the slider, which places them.
		sliderView = (SliderMenuView) findViewById(R.id.slider_view);
		View leftView = findViewById(R.id.left_view);
		View rightView = findViewById(R.id.right_view);
		View centerView = findViewById(R.id.center_view);
		// A view can have only one parent, so the slider drops them before taking each back in its
		// own slot.
		sliderView.removeAllViews();
		sliderView.setLeftView(leftView);
		sliderView.setRightView(rightView);
		sliderView.setCenterView(centerView);
		// getDimension gives pixels as a float; the cast truncates, so 52.7 px becomes 52.
		sliderView.setLeftMenuMargin((int) getResources().getDimension(R.dimen.sliderLeftMenuMargin));
		sliderView.setRightMenuMargin((int) getResources().getDimension(R.dimen.sliderRightMenuMargin));

		findViewById(R.id.slide_left).setOnClickListener(this);
		findViewById(R.id.slide_right).setOnClickListener(this);
		// Without configSerokiEnabled the right button keeps the layout's visibility and gets no
		// click listener.
		if (getResources().getBoolean(R.bool.configSerokiEnabled)) {
			findViewById(R.id.right_button).setVisibility(View.VISIBLE);
			findViewById(R.id.right_button).setOnClickListener(this);
		}

		// Registered for the whole life of the activity, including while paused, and unregistered
		// in onDestroy.
		registerReceiver(updateReceiver, new IntentFilter("update_available"));
		registerReceiver(changeTabReceiver, new IntentFilter("changeCurrentTab"));
		// Lets a later flip of "dataLoaded" to true finish the first-run flow.
		prefs.registerOnSharedPreferenceChangeListener(this);

		// Only a fresh start picks a step; after recreation the fragment manager and the managed
		// dialogs restore what was showing.
		if (savedInstanceState == null) {
			if (prefs.getBoolean(PREFERENCE_KEY_DATA_LOADED, false)) {
				onDataLoaded();
			} else if (getResources().getBoolean(R.bool.configPromptCredentials)
					&& !prefs.getBoolean("authenticated", false)) {
				// A right password leads to dialog 3, cancel finishes the activity.
				new AuthenticationDialog(this).show();
			} else {
				showDialog(DIALOG_NOTIFICATIONS);
			}
		}
	}

	/** The language chosen in the settings ("English", "Deutsch"): its first two letters. */
	private void applySelectedLanguage() {
		// E.g. "Deutsch" becomes locale "de"; a null or one-letter value leaves the current locale
		// alone.
		String language = prefs.getString(SettingsFragment.PREFERENCE_KEY_LANGUAGE, null);
		if (language != null && language.length() >= 2) {
			Configuration configuration = getResources().getConfiguration();
			configuration.locale = new Locale(language.substring(0, 2).toLowerCase());
			getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_LOADING:
			// Stays open until LoadDataService sets "dataLoaded".
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.loading_data));
			loadingDialog.setIndeterminate(true);
			// Not cancelable, so Back cannot dismiss it before the data is there.
			loadingDialog.setCancelable(false);
			return loadingDialog;
		case DIALOG_NOTIFICATIONS:
			// Save, skip and Back show dialog 1 and start LoadDataService.
			return new NotificationsDialog(this);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only a change to true counts; other keys and a reset to false are ignored.
		if (PREFERENCE_KEY_DATA_LOADED.equals(key) && sharedPreferences.getBoolean(key, false)) {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			onDataLoaded();
		}
	}

	private void onDataLoaded() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A left menu in place means both menus are, so a second call does not replace them;
		// commitAllowingStateLoss lets this run from the preference listener even after the state
		// was saved, where commit would throw.
		if (fragmentManager.findFragmentById(R.id.left_view) == null) {
			fragmentManager.beginTransaction()
					.replace(R.id.left_view, new LeftMenuFragment())
					.replace(R.id.right_view, new RightMenuFragment())
					.commitAllowingStateLoss();
		}
		// Order: menus, first screen, help, optional rate prompt, update service registration,
		// then in debug builds the sync-all dialog.
		showFirstScreen();
		HelpScreenFragment.showDialog(this);
		if (getResources().getBoolean(R.bool.configRateApplication)
				&& !prefs.getBoolean(AppRate.PREFERENCE_KEY_DONT_SHOW_AGAIN, false)) {
			AppRate.showRateDialog(this, prefs);
		}
		UpdateService.autoRegisterUpdateService(this);
		if (BuildConfig.DEBUG) {
			new DebugSyncAllDialog(this).show();
		}
	}

	/** Opens what the first entry of the left menu opens, the way a tap on it does. */
	private void showFirstScreen() {
		try {
			// Parses the left menu description and takes the first item of the group at index 1,
			// the second group.
			List<LeftMenu> menu = LeftSideBarListJsonParser.parse(LeftSideBarListJsonParser.readTxt(this), this);
			LeftMenuItem first = menu.get(1).getItems().get(0);
			Bundle extras = new Bundle();
			extras.putString("location", first.getLocation());
			// The item's location travels as the "location" extra, with the same action type a
			// left list tap uses.
			FragmentLauncher.menuAction(first.getTitle(), this, null,
					LeftMenuFragment.ACTION_TYPE_LEFT_LIST_ITEM, 0, extras);
		} catch (Exception e) {
			// A menu with fewer groups or an empty group throws above; the trace is printed and no
			// screen is opened.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.slide_left) {
			sliderView.showLeft(true);
		} else if (v.getId() == R.id.slide_right) {
			sliderView.showRight(true);
		} else if (v.getId() == R.id.right_button) {
			FragmentLauncher.displayFragment(this, new SerokiFragment());
		}
	}

	public void registerKeyListener(View.OnKeyListener listener) {
		if (!keyListeners.contains(listener))
			keyListeners.add(listener);
	}

	public void unregisterKeyListener(View.OnKeyListener listener) {
		keyListeners.remove(listener);
	}

	/** Back goes to the registered listeners first; one that returns true consumes it. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Loops over a copy so a listener can unregister itself inside onKey; both the down
			// and the up event of Back are offered, and the first true stops the rest.
			for (View.OnKeyListener listener : new Vector<View.OnKeyListener>(keyListeners)) {
				if (listener.onKey(getCurrentFocus(), event.getKeyCode(), event))
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		// Set after super.onResume and cleared before super.onPause, so it is true only while this
		// activity is in the foreground.
		super.onResume();
		((ConfGeniusApplication) getApplication()).setApplicationVisible(true);
	}

	@Override
	protected void onPause() {
		((ConfGeniusApplication) getApplication()).setApplicationVisible(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Undoes each registration made in onCreate; a receiver left registered would leak the
		// activity.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		unregisterReceiver(updateReceiver);
		unregisterReceiver(changeTabReceiver);
		super.onDestroy();
	}
}

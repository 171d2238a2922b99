package com.meldavo.fragment.list;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.fragment.activity.MainActivity;
import com.meldavo.service.LoadDataService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: the first start (password, e-mail prompt skipped, data load from
 * data.xml) and taps on left-menu entries, list rows and buttons.
 */
final class AppDriver {

	private AppDriver() {
	}

	/** Starts MainActivity and passes the first-launch chain until the first screen shows. */
	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.passwordBox)).setText(activity.getString(R.string.configPasswordString));
		password.findViewById(R.id.notification_button_verify).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.notification_button_skip).performClick();
		Intent load = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(LoadDataService.class, load).create().startCommand(0, 1);
		waitFor(() -> ConfgeniousPreferences.getSharedPreferences(activity).getBoolean("dataLoaded", false));
		waitFor(() -> shown(activity) != null);
		return activity;
	}

	/** Runs the main looper, with the clock moving on, until the condition holds (10 s at most). */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Taps the left-menu entry with this title and waits for the screen it opens. */
	static Fragment openMenu(MainActivity activity, String title) {
		Fragment before = shown(activity);
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		for (int i = 0; i < menu.getCount(); i++) {
			Object item = menu.getItemAtPosition(i);
			if (item instanceof com.meldavo.activity.leftmenu.LeftMenuItem
					&& title.equals(((com.meldavo.activity.leftmenu.LeftMenuItem) item).getTitle())) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				waitFor(() -> shown(activity) != before && shown(activity).getView() != null);
				return shown(activity);
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	/** Waits until the list of the shown screen has rows, and returns it laid out. */
	static ListView rows(MainActivity activity) {
		waitFor(() -> {
			View list = shown(activity).getView().findViewById(android.R.id.list);
			return list != null && ((ListView) list).getCount() > 0;
		});
		ListView list = (ListView) shown(activity).getView().findViewById(android.R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list;
	}

	/** The titles of the list's rows, one a line. */
	static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.append(((android.widget.TextView) row.findViewById(R.id.rowTitle)).getText()).append('\n');
		}
		return titles.toString();
	}

	static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}

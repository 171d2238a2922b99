package com.meldavo.fragment.detail;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.activity.leftmenu.LeftMenuItem;
import com.meldavo.database.Booth;
import com.meldavo.fragment.activity.MainActivity;
import com.meldavo.service.LoadDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screens as a user reaches them: MainActivity started, data.xml loaded, a left-menu
 * list opened and one of its rows tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	private MainActivity activity;

	@Test
	public void boothShowsItsContactDescriptionProductsAndCategories() {
		open("Exhibitors");
		tap("Acme Coatings GmbH");
		shows("Exhibitor Acme Coatings GmbH", "sales@acme.example", "Paints and coatings for vehicles.");
		tab("Products");
		String products = shows("Shield Paint 2.0", "Coatings");
		assertFalse(products, products.contains("Lamp Lacquer"));
	}

	@Test
	public void sessionShowsItsSpeakersAndSubsessions() {
		open("Sessions");
		tap("Opening Keynote");
		shows("Session Opening Keynote", "Welcome and keynote.");
		tab("Speakers");
		String people = shows("Keynote Questions");
		assertTrue(people, people.matches("(?s).*Moderators.*Dorn, Carl.*Speakers.*Berg, Anna.*Sub-sessions.*Keynote Questions.*"));
	}

	@Test
	public void productShowsItsBooth() {
		open("Products");
		tap("Shield Paint 2.0");
		shows("Product Shield Paint 2.0", "A scratch-proof paint.");
		tab("Exhibitor");
		shows("Acme Coatings GmbH");
	}

	@Test
	public void personShowsTheirSessionsAndDescription() {
		open("Speakers");
		tap("Berg, Anna");
		String text = shows("Speaker Dr. Anna Berg", "anna.berg@euvecoff.example", "Works on coatings for vehicles.",
				"Coatings Workshop");
		assertTrue(text, text.matches("(?s).*Opening Keynote.*Coatings Workshop.*"));
	}

	@Test
	public void categoryShowsItsBooths() {
		// The gallery selects as on a device: once it has rows and is laid out (Robolectric's
		// default calls the listener from setSelection, before the rows are loaded).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		open("Categories");
		tap("Coatings");
		String text = shows("Acme Coatings GmbH", "Brightline AG");
		assertFalse(text, text.contains("Carbon Works"));
	}

	@Test
	public void emptyDescriptionShowsNoRowAndTheOtherTabOpens() {
		open("Exhibitors");
		tap("Carbon Works");
		String text = shows("Products \nMaterials");
		assertFalse(text, text.contains("Contact"));
	}

	@Test
	public void myPlanCheckboxChangesTheProvider() {
		open("Exhibitors");
		tap("Brightline AG");
		CheckBox myPlan = (CheckBox) row(0).findViewById(R.id.myplan_indicator);
		myPlan.performClick();
		assertEquals("1", booth("BOOTH2", "my_plan"));
		myPlan.performClick();
		assertEquals("0", booth("BOOTH2", "my_plan"));
	}

	@Test
	public void addToCalendarCarriesTheSessionsTimesAndTitle() {
		open("Sessions");
		tap("Opening Keynote");
		shows("Add to calendar");
		row(position("Add to calendar")).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		assertEquals(new GregorianCalendar(2013, 5, 10, 9, 0).getTimeInMillis(), intent.getLongExtra("beginTime", 0));
		assertEquals(new GregorianCalendar(2013, 5, 10, 10, 0).getTimeInMillis(), intent.getLongExtra("endTime", 0));
		assertEquals("Opening Keynote", intent.getStringExtra("title"));
	}

	@Test
	public void contactRowsCallMailAndOpenTheWebsite() {
		open("Exhibitors");
		tap("Acme Coatings GmbH");
		shows("+49 89 5550100", "sales@acme.example", "http://localhost:8765/acme");
		click(position("+49 89 5550100"));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+49 89 5550100", call.getDataString());
		click(position("sales@acme.example"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "sales@acme.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		click(position("http://localhost:8765/acme"));
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://localhost:8765/acme", web.getDataString());
	}

	private String booth(String uuid, String column) {
		Cursor c = activity.getContentResolver().query(Booth.BoothMetaData.CONTENT_URI, new String[] { column }, "uuid=?",
				new String[] { uuid }, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/** Checks the tab with this name. */
	private void tab(String name) {
		RadioGroup tabs = (RadioGroup) row(position(name + " ")).findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (name.equals(((RadioButton) tabs.getChildAt(i)).getText().toString()))
				tabs.getChildAt(i).performClick();
		}
	}

	/** Starts MainActivity and passes the first-launch chain until the first screen shows. */
	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.passwordBox)).setText(activity.getString(R.string.configPasswordString));
		password.findViewById(R.id.notification_button_verify).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.notification_button_skip).performClick();
		Intent load = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(LoadDataService.class, load).create().startCommand(0, 1);
		waitFor(() -> ConfgeniousPreferences.getSharedPreferences(activity).getBoolean("dataLoaded", false));
		waitFor(() -> shown() != null);
	}

	@After
	public void realSpinnerSelectionOff() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Runs the main looper, with the clock moving on, until the condition holds (30 s at most). */
	private boolean idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return condition.getAsBoolean();
	}

	private void waitFor(BooleanSupplier condition) {
		assertTrue("timed out", idleUntil(condition));
	}

	/** Waits until the shown list holds all these texts, and returns its text. */
	private String shows(String... texts) {
		idleUntil(() -> {
			String text = text();
			return Arrays.stream(texts).allMatch(text::contains);
		});
		String text = text();
		for (String expected : texts)
			assertTrue(text, text.contains(expected));
		return text;
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Taps the left-menu entry with this title and waits for its screen. */
	private void open(String title) {
		Fragment before = shown();
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		for (int i = 0; i < menu.getCount(); i++) {
			Object item = menu.getItemAtPosition(i);
			if (item instanceof LeftMenuItem && title.equals(((LeftMenuItem) item).getTitle())) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				waitFor(() -> shown() != before && shown().getView() != null);
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	private ListView list() {
		return (ListView) shown().getView().findViewById(android.R.id.list);
	}

	/** Taps the row of the shown list whose text contains this title, and waits for the next screen. */
	private void tap(String title) {
		Fragment before = shown();
		waitFor(() -> position(title) >= 0);
		click(position(title));
		waitFor(() -> shown() != before && shown().getView() != null);
	}

	private View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	private void click(int position) {
		list().performItemClick(row(position), position, position);
	}

	private int position(String title) {
		ListView list = list();
		for (int i = 0; list != null && i < list.getCount(); i++) {
			if (text(list.getAdapter().getView(i, null, list)).contains(title))
				return i;
		}
		return -1;
	}

	/** The texts of all rows of the shown list, a row a line. */
	private String text() {
		ListView list = list();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(text(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return sb.toString();
	}

	private static String text(View view) {
		if (view instanceof TextView)
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}

/*
 * Walks the detail screens the way a user reaches them, through a left-menu list and a tapped row,
 * and checks their rows and the intents their buttons start. Each test starts from the app started
 * by startApp. The private shows and text helpers read every adapter row of the shown list as one
 * newline-joined string and poll it until the expected pieces appear, and tab switches the
 * detail's tab row. Tests that turn on Robolectric's real spinner selection depend on
 * realSpinnerSelectionOff clearing it afterwards.
 */
package com.meldavo.fragment.detail;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meldavo.AppTestCase;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.ProductCategories;
import com.meldavo.fragment.NotesEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.GregorianCalendar;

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
public class DetailScreensTest extends AppTestCase {

	@Before
	public void startApp() {
		start();
	}

	@After
	public void realSpinnerSelectionOff() {
		// The flag is a JVM-wide system property, so without clearing it here a test that set it
		// would change spinner selection for every later test run in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void boothShowsItsContactDescriptionProductsAndCategories() {
		openMenu("Exhibitors");
		tap("Acme Coatings GmbH");
		shows("Exhibitor Acme Coatings GmbH", "sales@acme.example", "Paints and coatings for vehicles.");
		tab("Products");
		// tab only clicks the radio button, so shows polls until the products tab's rows have
		// replaced the first tab's content.
		String products = shows("Shield Paint 2.0", "Coatings");
		// The products tab must list only this exhibitor's products, so a product belonging to
		// another exhibitor must not appear.
		assertFalse(products, products.contains("Lamp Lacquer"));
	}

	@Test
	public void sessionShowsItsSpeakersAndSubsessions() {
		openMenu("Sessions");
		tap("Opening Keynote");
		shows("Session Opening Keynote", "Welcome and keynote.");
		tab("Speakers");
		String people = shows("Keynote Questions");
		// The (?s) flag lets . match the newlines that text() puts between rows, and the pattern
		// fixes the order: moderators, then speakers, then sub-sessions.
		assertTrue(people, people.matches("(?s).*Moderators.*Dorn, Carl.*Speakers.*Berg, Anna.*Sub-sessions.*Keynote Questions.*"));
	}

	@Test
	public void productShowsItsBooth() {
		openMenu("Products");
		tap("Shield Paint 2.0");
		shows("Product Shield Paint 2.0", "A scratch-proof paint.");
		tab("Exhibitor");
		shows("Acme Coatings GmbH");
	}

	@Test
	public void personShowsTheirSessionsAndDescription() {
		openMenu("Speakers");
		tap("Berg, Anna");
		String text = shows("Speaker Dr. Anna Berg", "anna.berg@euvecoff.example", "Works on coatings for vehicles.",
				"Coatings Workshop");
		// The order matters here, so the keynote session must come before the workshop in the
		// person's list.
		assertTrue(text, text.matches("(?s).*Opening Keynote.*Coatings Workshop.*"));
	}

	@Test
	public void categoryShowsItsBooths() {
		// The gallery selects as on a device: once it has rows and is laid out (Robolectric's
		// default calls the listener from setSelection, before the rows are loaded).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		openMenu("Categories");
		tap("Coatings");
		String text = shows("Acme Coatings GmbH", "Brightline AG");
		// The third exhibitor is not in this category, so its name showing would mean the gallery
		// loaded booths from outside the selection.
		assertFalse(text, text.contains("Carbon Works"));
	}

	/** Opens the category with this title and waits until its gallery is laid out, which selects it. */
	private void openCategory(String title) {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		openMenu("Categories");
		tap(title);
		// The && chain short-circuits, so find is never called on a null list, and the gallery
		// must have child views before it counts as laid out and selected.
		waitFor(() -> list() != null && find(list(), Gallery.class) != null && find(list(), Gallery.class).getChildCount() > 0);
	}

	@Test
	public void categoryWhoseBoothListIsBlankShowsNoBooths() {
		set(ProductCategories.ProductCategoriesMetaData.CONTENT_URI, "CAT1", "booths", "  ");
		// The category's booths column was set to whitespace before opening, so a blank list must
		// give no booth rows at all.
		openCategory("Coatings");
		// Idling a further second gives any load started by the gallery's selection time to add
		// rows before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(text().contains("Acme Coatings GmbH"));
	}

	@Test
	public void categoryLeftAtOnceLoadsNothingAfterwards() {
		openCategory("Coatings");
		// The category fragment is kept so the wait below can tell when back has put another
		// fragment in its place.
		Fragment category = shown();
		activity.onBackPressed();
		waitFor(() -> shown() != category && shown().getView() != null);
		// A load the category started before back would have finished within this second and could
		// only show up now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The categories list must still hold exactly its two rows, one per line, so nothing the
		// left category loaded reached the list shown after back.
		assertEquals("Coatings\nMaterials\n", titles());
	}

	@Test
	public void categoryBoothSwipeOpensItsNote() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		openMenu("Categories");
		tap("Coatings");
		shows("Brightline AG");
		swipeRowAndAddNote("Brightline AG");
		assertTrue(shown() instanceof NotesEditor);
		assertEquals("Brightline AG", text(R.id.sub_subject));
	}

	@Test
	public void emptyDescriptionShowsNoRowAndTheOtherTabOpens() {
		openMenu("Exhibitors");
		tap("Carbon Works");
		// The tab row's text ends in a space and the next row starts with a category, so this
		// proves the products tab opened directly under the tab row with no description row above.
		String text = shows("Products \nMaterials");
		assertFalse(text, text.contains("Contact"));
	}

	@Test
	public void myPlanCheckboxChangesTheProvider() {
		openMenu("Exhibitors");
		tap("Brightline AG");
		// Row 0 is the header row that carries the my-plan checkbox.
		CheckBox myPlan = (CheckBox) row(0).findViewById(R.id.myplan_indicator);
		assertFalse(myPlan.isChecked());
		myPlan.performClick();
		// Each click writes straight to the booth provider, and the column is read back as a
		// string, so "1" and "0" track the two toggles.
		assertEquals("1", value(Booth.BoothMetaData.CONTENT_URI, "my_plan", "BOOTH2"));
		myPlan.performClick();
		assertEquals("0", value(Booth.BoothMetaData.CONTENT_URI, "my_plan", "BOOTH2"));
	}

	@Test
	public void addToCalendarCarriesTheSessionsTimesAndTitle() {
		openMenu("Sessions");
		tap("Opening Keynote");
		shows("Add to calendar");
		row(position("Add to calendar")).performClick();
		// getNextStartedActivity removes the intent it returns, so each call in a test sees the
		// next started activity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		// GregorianCalendar counts months from zero, and the expected times are built with it in
		// the test JVM's zone.
		assertEquals(new GregorianCalendar(2013, 5, 10, 9, 0).getTimeInMillis(), intent.getLongExtra("beginTime", 0));
		assertEquals(new GregorianCalendar(2013, 5, 10, 10, 0).getTimeInMillis(), intent.getLongExtra("endTime", 0));
		assertEquals("Opening Keynote", intent.getStringExtra("title"));
	}

	@Test
	public void shareSendsTheSessionsSharingText() {
		openMenu("Sessions");
		tap("Opening Keynote");
		row(0).findViewById(R.id.share_indicator).performClick();
		// Share starts a chooser, and the real send intent is the chooser's EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Opening Keynote at EuVecoff 2013, 10 June, 09:00, Room 1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void contactRowsCallMailAndOpenTheWebsite() {
		openMenu("Exhibitors");
		tap("Acme Coatings GmbH");
		shows("+49 89 5550100", "sales@acme.example", "http://localhost:8765/acme");
		click(position("+49 89 5550100"));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+49 89 5550100", call.getDataString());
		click(position("sales@acme.example"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// EXTRA_EMAIL holds a String array, so the recipient is compared as a one-element array.
		assertArrayEquals(new String[] { "sales@acme.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		click(position("http://localhost:8765/acme"));
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://localhost:8765/acme", web.getDataString());
	}

	/** Checks the tab with this name. */
	private void tab(String name) {
		// The tab buttons sit inside the list row whose text contains the tab name followed by a
		// space.
		RadioGroup tabs = (RadioGroup) row(position(name + " ")).findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Every button whose label equals the name is clicked, and if none matches nothing
			// happens, so a wrong name only shows in the following shows check.
			if (name.equals(((RadioButton) tabs.getChildAt(i)).getText().toString()))
				tabs.getChildAt(i).performClick();
		}
	}

	/** Waits until the shown list holds all these texts, and returns its text. */
	private String shows(String... texts) {
		// The text is rebuilt on every poll, because rows change while loaders finish.
		waitFor(() -> {
			String text = text();
			return Arrays.stream(texts).allMatch(text::contains);
		});
		// After the wait the text is read once more and each piece is asserted on its own, so a
		// failure message carries the whole list text.
		String text = text();
		for (String expected : texts)
			assertTrue(text, text.contains(expected));
		return text;
	}

	/** The texts of all rows of the shown list, a row a line. */
	private String text() {
		ListView list = list();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// getView with a null convertView builds a fresh row for every adapter position,
			// including rows scrolled out of sight, so the text covers the whole list rather than
			// only laid-out children.
			sb.append(text(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return sb.toString();
	}
}

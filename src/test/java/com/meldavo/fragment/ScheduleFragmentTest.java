/*
 * Tests the schedule grid by rotating the emulated screen. turn changes the resource qualifiers
 * and passes a configuration change to the activity controller. grid waits until a
 * ScheduleFragment shows blocks for the wanted day, then lays it out at 800x480. columns and
 * blocks render the header row and block positions as text, dividing positions by the hour height
 * and column width from resources, so each check is a single string comparison.
 */
package com.meldavo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.AppTestCase;
import com.meldavo.R;
import com.meldavo.fragment.list.SessionsList;
import com.meldavo.fragment.widget.scheduleview.BlockView;
import com.meldavo.fragment.widget.scheduleview.BlocksLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The schedule grid of a day, from the sessions list of MainActivity with data.xml loaded. Day 1
 * has Opening Keynote 9-10 and the overlapping Coatings Workshop 11-12:30 and Market Panel
 * 11:30-13 in Room 1, Poster Walk 14-15 in Room 2; day 2 has Closing Talk in Room 2.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest extends AppTestCase {

	/**
	 * The day header as the grid shows it; grid() waits until the selected day reads this.
	 */
	private static final String DAY_1 = "Mon, 10.06.2013";

	/** Starts MainActivity, passes the first-launch chain and waits for the sessions list. */
	@Before
	public void startApp() {
		start();
		// Both conditions are needed because the fragment can be shown before its view exists.
		waitFor(() -> shown() instanceof SessionsList && shown().getView() != null);
	}

	/** Lets the main looper and the loaders' threads run for a second. */
	private void settle() {
		// Fifty rounds of 20 ms move the looper clock on by one second; the 10 ms real sleeps give
		// the loaders' threads time to post what the idling then delivers.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private void turn(String orientation) {
		// The qualifiers must change before the configuration change, so the activity reloads with
		// the new orientation's resources.
		RuntimeEnvironment.setQualifiers(orientation);
		controller.configurationChange();
	}

	/** Waits for the grid's blocks, and lays the grid out at the size of a landscape screen. */
	private BlocksLayout grid(String day) {
		// All three must hold, a ScheduleFragment with a view, at least one block and the wanted
		// day, because the grid fills in after the fragment appears.
		waitFor(() -> shown() instanceof ScheduleFragment && shown().getView() != null
				&& ((BlocksLayout) shown().getView().findViewById(R.id.blocks)).getChildCount() > 0
				&& day.equals(text(R.id.selected_day)));
		View view = shown().getView();
		// Measuring and laying out exactly 800x480 fixes the size at which the block positions are
		// read.
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 480);
		return (BlocksLayout) view.findViewById(R.id.blocks);
	}

	/** The column headers, one a line. */
	private String columns() {
		LinearLayout columns = (LinearLayout) shown().getView().findViewById(R.id.columnRuler);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < columns.getChildCount(); i++)
			names.append(((TextView) columns.getChildAt(i).findViewById(R.id.text)).getText()).append('\n');
		return names.toString();
	}

	/** Each block as "titles@column:start-end", start and end in hours after the grid's first hour. */
	private String blocks(BlocksLayout blocks) {
		// These are one hour's height and one column's width in pixels; dividing block edges by
		// them gives hours and column indexes.
		float hour = activity.getResources().getDimension(R.dimen.scheduleViewTimeYAxisHeight);
		float column = activity.getResources().getDimension(R.dimen.scheduleViewLocationXAxisWidth);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < blocks.getChildCount(); i++) {
			BlockView block = (BlockView) blocks.getChildAt(i);
			StringBuilder titles = new StringBuilder();
			for (ContentValues session : block.getSessions())
				titles.append(titles.length() > 0 ? "+" : "").append(session.getAsString("title"));
			// The left edge is rounded to a column index while top and bottom stay fractional: a
			// block from 11 to 13 in a grid starting at 9 reads 2.0-4.0.
			all.append(titles).append('@').append(Math.round(block.getLeft() / column)).append(':')
					.append(block.getTop() / hour).append('-').append(block.getBottom() / hour).append('\n');
		}
		return all.toString();
	}

	private BlockView block(BlocksLayout blocks, String title) {
		for (int i = 0; i < blocks.getChildCount(); i++)
			if (((BlockView) blocks.getChildAt(i)).getSessions().get(0).getAsString("title").equals(title))
				return (BlockView) blocks.getChildAt(i);
		// Failing with the title shows which block is missing, rather than leaving a null to fail
		// later.
		throw new AssertionError("no block " + title);
	}

	@Test
	public void landscapeShowsTheSelectedDayAsAGridAndPortraitTheListAgain() {
		turn("+land");
		BlocksLayout blocks = grid(DAY_1);
		assertEquals("Room 1\nRoom 2\n", columns());
		// The overlapping Room 1 sessions form one block from 11 to 13, and Poster Walk at 14 sits
		// in column 1, five hours after the 9 o'clock start.
		assertEquals("Opening Keynote@0:0.0-1.0\nCoatings Workshop+Market Panel@0:2.0-4.0\nPoster Walk@1:5.0-6.0\n", blocks(blocks));
		// The top bar is hidden in landscape and shown again once the screen is back in portrait.
		assertEquals(View.GONE, activity.findViewById(R.id.top).getVisibility());

		turn("+port");
		waitFor(() -> shown() instanceof SessionsList);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.top).getVisibility());
	}

	@Test
	public void scheduleButtonTurnsTheListToTheGrid() {
		shown().getView().findViewById(R.id.scheduleView).performClick();
		// The button only requests landscape; the test performs the turn itself with turn.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		turn("+land");
		assertEquals("Opening Keynote@0:0.0-1.0\nCoatings Workshop+Market Panel@0:2.0-4.0\nPoster Walk@1:5.0-6.0\n", blocks(grid(DAY_1)));
	}

	@Test
	public void aBlockOpensItsSessionAndTheGridKeepsOneHeaderPerLocationOnReturn() {
		turn("+land");
		block(grid(DAY_1), "Opening Keynote").performClick();
		waitFor(() -> !(shown() instanceof ScheduleFragment) && shown().getView() != null);
		// The view's text is the failure message, so a wrong screen shows what it held.
		assertTrue(text(shown().getView()), text(shown().getView()).contains("Opening Keynote"));

		activity.getSupportFragmentManager().popBackStackImmediate();
		grid(DAY_1);
		controller.pause().resume();
		// Coming back from a session and passing through pause and resume must not add column
		// headers; settle lets any reload finish before they are counted.
		settle();
		assertEquals("Room 1\nRoom 2\n", columns());
	}

	@Test
	public void aMergedBlockOffersItsSessionsAndOpensTheChosenOne() {
		turn("+land");
		block(grid(DAY_1), "Coatings Workshop").performClick();
		// A merged block opens a chooser listing its sessions in block order, instead of opening a
		// session directly.
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView sessions = chooser.getListView();
		assertEquals(2, sessions.getCount());
		assertEquals("Coatings Workshop", ((ContentValues) sessions.getItemAtPosition(0)).getAsString("title"));
		assertEquals("Market Panel", ((ContentValues) sessions.getItemAtPosition(1)).getAsString("title"));
		// Choosing the second row must open Market Panel, not the block's first session.
		shadowOf(sessions).performItemClick(1);
		waitFor(() -> !(shown() instanceof ScheduleFragment) && shown().getView() != null);
		assertTrue(text(shown().getView()), text(shown().getView()).contains("Market Panel"));
	}

	@Test
	public void dayArrowsMoveTheGridBetweenTheEventsDays() {
		turn("+land");
		grid(DAY_1);
		// On the first day the left arrow is invisible, and on the last day the right one.
		assertEquals(View.INVISIBLE, shown().getView().findViewById(R.id.left_arrow).getVisibility());
		shown().getView().findViewById(R.id.right_arrow).performClick();
		BlocksLayout blocks = grid("Tue, 11.06.2013");
		// Day 2 has only Room 2, so there is one column, and Closing Talk starts at the grid's
		// first hour.
		assertEquals("Room 2\n", columns());
		assertEquals("Closing Talk@0:0.0-1.0\n", blocks(blocks));
		assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.left_arrow).getVisibility());
		assertEquals(View.INVISIBLE, shown().getView().findViewById(R.id.right_arrow).getVisibility());

		shown().getView().findViewById(R.id.left_arrow).performClick();
		assertNotNull(grid(DAY_1));
	}
}

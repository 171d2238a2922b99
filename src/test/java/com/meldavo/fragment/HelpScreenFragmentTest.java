/*
 * Checks the help pager in its two places: as a screen in the fragment container, opened from the
 * menu link, and as a dialog on first launch until skipped. PAGES fixes the expected image and
 * texts for each page. Each page is found among the pager's children by its left edge.
 */
package com.meldavo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.AppTestCase;
import com.meldavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenFragmentTest extends AppTestCase {
	/** The pages of res/raw/help in order: image, headline, paragraph. */
	private static final int[][] PAGES = {
			{ R.drawable.help_screen_image_01, R.string.help_screens_menu_top, R.string.help_screens_menu_bottom },
			{ R.drawable.help_screen_image_02, R.string.help_screens_tap_top, R.string.help_screens_tap_bottom },
			{ R.drawable.help_screen_image_03, R.string.help_screens_myplan_top, R.string.help_screens_myplan_bottom },
			{ R.drawable.help_screen_image_04, R.string.help_screens_swipe_top, R.string.help_screens_swipe_bottom },
			{ R.drawable.help_screen_image_05, R.string.help_screens_calendar_top, R.string.help_screens_calendar_bottom } };

	/**
	 * Finds the help dialog among all shown dialogs by its pager view; the result is null when
	 * none is showing, which is how the tests see it closed.
	 */
	private static Dialog helpDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog.findViewById(R.id.pager) != null)
				return dialog;
		return null;
	}

	@Test
	public void helpFromTheMenuPagesThroughEveryItem() throws Exception {
		start();
		openMenu("meglink://general/help");
		View help = activity.findViewById(R.id.fragment_container);
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		// The adapter must hold exactly one page per row of PAGES.
		assertEquals(PAGES.length, pager.getAdapter().getCount());
		// The end-tutorial button is hidden when help is opened from the menu.
		assertEquals(View.GONE, help.findViewById(R.id.endTutorialButton).getVisibility());
		for (int p = 0; p < PAGES.length; p++) {
			assertEquals(p, pager.getCurrentItem());
			View page = null;
			// The pager keeps neighbouring pages as children too, so the current page is the one
			// whose left edge lies p pager widths in: in an 800-wide pager, page 2 starts at 1600.
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).getLeft() == p * pager.getWidth())
					page = pager.getChildAt(i);
			assertEquals(activity.getString(PAGES[p][1]), ((TextView) page.findViewById(R.id.headline)).getText().toString());
			assertEquals(activity.getString(PAGES[p][2]), ((TextView) page.findViewById(R.id.paragraph)).getText().toString());
			// Robolectric records the resource each drawable was created from, which identifies
			// the image shown.
			assertEquals(PAGES[p][0], shadowOf(((ImageView) page.findViewById(R.id.helpImageView)).getDrawable()).getCreatedFromResId());
			// Forward is also clicked on the last page, where the pager must stay put, as checked
			// after the loop.
			help.findViewById(R.id.forward_image).performClick();
			idle();
		}
		assertEquals(PAGES.length - 1, pager.getCurrentItem());
		// On the last page the forward arrow is hidden but keeps its place in the layout.
		assertEquals(View.INVISIBLE, help.findViewById(R.id.forward_image).getVisibility());
	}

	@Test
	public void firstLaunchDialogShowsOnceAndNotAgainAfterSkip() throws Exception {
		start();
		Dialog dialog = helpDialog();
		assertNotNull(dialog);
		// Skipping must close the dialog and be remembered, so the second start shows no dialog.
		dialog.findViewById(R.id.endTutorialButton).performClick();
		idle();
		assertNull(helpDialog());

		start();
		assertNull(helpDialog());
	}
}

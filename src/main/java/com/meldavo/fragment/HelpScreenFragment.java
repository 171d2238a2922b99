/*
 * Shows a full-screen, swipeable tutorial and records that it has been seen. onCreate reads the
 * help JSON, parses it into items and resolves each item's image and texts into three parallel
 * vectors of resource ids. onCreateView sizes the pager and a row of indicator dots from those
 * vectors. onPageSelected keeps the checked dot and the back and forward arrows in step with the
 * current page, and arrow clicks move the pager, which calls it again. Destroying the fragment
 * sets the flag that the static showDialog checks, so showDialog opens it only while that flag is
 * unset.
 */
package com.meldavo.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.activity.helpscreens.HelpScreenItems;
import com.meldavo.activity.helpscreens.ParseHelpJson;

import java.util.List;
import java.util.Vector;

public class HelpScreenFragment extends DialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Set to true in onDestroy and read by showDialog.
	 */
	public static final String PREFERENCE_KEY_DONT_SHOW_TUTORIAL_AGAIN = "dontShowTutorialAgain";

	private List<HelpScreenItems> helpScreenItems;
	
	private boolean showSkipButton;
	
	/**
	 * Entry i of each vector belongs to page i; setHelpScreens adds to them in image, top, bottom
	 * order.
	 */
	Vector<Integer> helpImageResourceVector = new Vector<Integer>();
	Vector<Integer> topViewTextResourceVector = new Vector<Integer>();
	Vector<Integer> bottomViewTextResourceVector = new Vector<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The style is set in onCreate, before the dialog is built, so the tutorial fills the
		// screen without a title.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

		if (savedInstanceState != null)
			showSkipButton = savedInstanceState.getBoolean("showSkipButton");

		// Any failure is only logged; the vectors then hold the pages resolved so far, possibly
		// none.
		try {
			helpScreenItems = ParseHelpJson.parse(ParseHelpJson.readTxt(getActivity()), getActivity());
			setHelpScreens();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.help_layout, container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);

		pager.setOnPageChangeListener(this);
		// Keeps two pages on each side of the current one alive.
		pager.setOffscreenPageLimit(2);

		// Only pages whose image and texts were all resolved are shown; after a read or lookup
		// failure in onCreate that is fewer than the items, or none.
		int numOfInstructions = bottomViewTextResourceVector.size();

		RadioGroup rg = (RadioGroup) view.findViewById(R.id.spotContainer);
		// This is 15dp in pixels, so at a density of 2.0 it is 30; it sizes both the dots and the
		// spacers.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		int height = width;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);

		for (int i = 0; i < numOfInstructions; i++) {
			RadioButton rb = new RadioButton(getActivity());
			// Ids are the page index plus one so onPageSelected can check position + 1.
			rb.setId(i + 1);
			rb.setBackgroundResource(R.drawable.help_screen_spot_selector);
			rb.setButtonDrawable(transparentDrawable);
			rg.addView(rb, lp);
			// A spacer goes only between dots, so three pages give dot, spacer, dot, spacer, dot.
			if (i + 1 < numOfInstructions)
				rg.addView(new View(getActivity()), width, height);
		}

		view.findViewById(R.id.forward_image).setOnClickListener(this);
		view.findViewById(R.id.backward_image).setOnClickListener(this);
		view.findViewById(R.id.endTutorialButton).setOnClickListener(this);
		
		if (showSkipButton)
			view.findViewById(R.id.endTutorialButton).setVisibility(View.VISIBLE);
		else
			view.findViewById(R.id.endTutorialButton).setVisibility(View.GONE);
		

		pager.setAdapter(new ImagePagerAdapter(numOfInstructions));

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("showSkipButton", showSkipButton);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The pager does not report its initial page, so this checks the first dot and hides the
		// back arrow. With no pages no dot matches and both arrows are hidden.
		onPageSelected(0);
	}

	@Override
	public void onClick(View view) {

		ViewPager pager = (ViewPager) getView().findViewById(R.id.pager);
		if (view.getId() == R.id.backward_image) {
			if (pager.getCurrentItem() > 0) {
				pager.setCurrentItem(pager.getCurrentItem() - 1, true);
			}
		} else if (view.getId() == R.id.forward_image) {
			int currentItem = pager.getCurrentItem();
			// Advances only while a later page exists; with 3 pages, index 2 stays put.
			if (pager.getAdapter().getCount() > (currentItem + 1))
				pager.setCurrentItem(currentItem + 1, true);
		} else if (view.getId() == R.id.endTutorialButton)
			dismiss();
	}

	public class ImagePagerAdapter extends PagerAdapter {

		int numOfItems;

		public ImagePagerAdapter(int numOfItems) {
			this.numOfItems = numOfItems;
		}

		@Override
		public int getCount() {
			return numOfItems;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = View.inflate(getActivity(), R.layout.help_screen_view, null);
			
			((TextView) view.findViewById(R.id.headline)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
			((TextView) view.findViewById(R.id.paragraph)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);

			// A failed image lookup leaves the page without a picture but still shows its texts.
			try {
				((ImageView) view.findViewById(R.id.helpImageView)).setImageResource(helpImageResourceVector.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}

			((TextView) view.findViewById(R.id.headline)).setText(topViewTextResourceVector.get(position));
			((TextView) view.findViewById(R.id.paragraph)).setText(bottomViewTextResourceVector.get(position));

			container.addView(view, 0);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// do nothing
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// do nothing
	}

	@Override
	public void onPageSelected(int position) {

		RadioGroup rg = ((RadioGroup) getView().findViewById(R.id.spotContainer));
		rg.check(position + 1);

		ViewPager pager = (ViewPager) getView().findViewById(R.id.pager);
		int backButtonVisibility, forwardButtonVisibility;
		if (position == 0)
			backButtonVisibility = View.INVISIBLE;
		else
			backButtonVisibility = View.VISIBLE;

		// Forward shows only when a later page exists; on index 2 of 3 pages, 3 < 3 is false, so
		// it is hidden.
		if (position + 1 < pager.getAdapter().getCount())
			forwardButtonVisibility = View.VISIBLE;
		else
			forwardButtonVisibility = View.INVISIBLE;

		getView().findViewById(R.id.backward_image).setVisibility(backButtonVisibility);
		getView().findViewById(R.id.forward_image).setVisibility(forwardButtonVisibility);
	}

	public void setShowSkipButton(boolean showSkipButton) {
		this.showSkipButton = showSkipButton;
	}

	public boolean isShowSkipButton() {
		return showSkipButton;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SharedPreferences preferences = ConfgeniousPreferences.getSharedPreferences(getActivity());
		SharedPreferences.Editor editor = preferences.edit();
		// Written on any destruction of the fragment, whether the end button was used or not.
		editor.putBoolean(PREFERENCE_KEY_DONT_SHOW_TUTORIAL_AGAIN, true);
		editor.commit();
		
	}

	public static void showDialog(FragmentActivity activity) {
		try {
			SharedPreferences sharedPref = ConfgeniousPreferences.getSharedPreferences(activity);
			// An absent flag reads as false, so the tutorial shows on first use.
			if ( !sharedPref.getBoolean(HelpScreenFragment.PREFERENCE_KEY_DONT_SHOW_TUTORIAL_AGAIN, false)) {
				HelpScreenFragment fragment = new HelpScreenFragment();
				// Tutorials opened here show the end button.
				fragment.setShowSkipButton(true);
				fragment.show(activity.getSupportFragmentManager(), null);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// Resolves drawable and string resource ids by name; the image name drops its 4-character file extension
	private void setHelpScreens() throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException {
		for (HelpScreenItems help : helpScreenItems) {
			// An image name shorter than four characters throws here, and onCreate catches it.
			String image = help.getImageName().substring(0, help.getImageName().length() - 4);
			// getField finds the public static id field by name, and getInt(null) reads it because
			// the field is static. An unknown name throws NoSuchFieldException and stops the loop
			// at that item.
			helpImageResourceVector.add(R.drawable.class.getField(image).getInt(null));
			topViewTextResourceVector.add(R.string.class.getField(help.getRowTop()).getInt(null));
			bottomViewTextResourceVector.add(R.string.class.getField(help.getRowBottom()).getInt(null));
		}
	}
}

/*
 * Serves as the common base for dialog fragments hosted in MainActivity, tying an image-loading
 * component and a MemoryCache to the fragment lifecycle. onCreate builds both, hands the saved
 * state to the component, then calls the restoreInstanceState hook. onResume and onPause forward
 * to the component, and onDestroy tears it down. onActivityCreated registers the fragment with
 * MainActivity as a key listener and onDestroy unregisters it, so the host must be MainActivity.
 * Static helpers place fragments in the shared container and map segment names to string ids.
 */
package com.meldavo.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.meldavo.R;
import com.meldavo.fragment.activity.MainActivity;
import com.meldavo.utils.ImageServiceActivityComponent;
import com.meldavo.utils.MemoryCache;

public abstract class BaseFragment extends DialogFragment implements View.OnKeyListener {
	public Drawable listDrawable;
	public String selectedDocumentUuid;
	protected MemoryCache memoryCache;
	private String pageTitle;
	// Define the type of layout to use (horizontal or vertical)
	protected int getFragmentOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getPageTag() {
		// Returns null unless a subclass supplies a tag.
		return null;
	}

	private int emptyImageId;
	private int emptyTextId;
	protected ImageServiceActivityComponent activityComponent;

	public BaseFragment() {
		super();
	}

	public static void pushFragmentToBackStack(FragmentManager fragmentManager, BaseFragment newFragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		pushFragmentToBackStackInTransaction(transaction, newFragment);
		// Commits even after the activity has saved its state instead of throwing; such a change
		// can be lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
	}

	// If you are adding more then one fragment into the previous fragment, use committing transactions for multiple
	// fragments
	public static FragmentTransaction pushFragmentToBackStackInTransaction(FragmentTransaction transaction, BaseFragment newFragment) {
		// Replacing keeps one fragment in the container, and the unnamed back-stack entry lets
		// Back pop each push in turn.
		return transaction.replace(R.id.fragment_container, newFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.addToBackStack(null);
	}

	public void setEmptyImageId(int emptyImageId) {
		this.emptyImageId = emptyImageId;
	}

	public int getEmptyImageId() {
		return emptyImageId;
	}

	public void setEmptyTextId(int emptyTextId) {
		this.emptyTextId = emptyTextId;
	}

	public int getEmptyTextId() {
		return emptyTextId;
	}

	public void removeProgressBar() {
		View loaderView = getActivity().findViewById(R.id.progressBar);
		// The bar may be absent from the activity's layout, so a missing view is ignored.
		if (loaderView != null)
			loaderView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		((MainActivity)getActivity()).unregisterKeyListener(this);
		activityComponent.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Takes the default divider of a throwaway ListView so subclasses can reuse it.
		listDrawable = (new ListView(getActivity())).getDivider();
		memoryCache = new MemoryCache();
		activityComponent = new ImageServiceActivityComponent(getActivity(), memoryCache);
		activityComponent.onCreate(savedInstanceState); // provides savedInstanceState to the activity component
		// Runs after the component has its state; the bundle is null on a fresh start.
		restoreInstanceState(savedInstanceState);
	}

	protected void restoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((MainActivity)getActivity()).registerKeyListener(this);
	}

	@Override
	public void onResume() {
		// Set the layout to that returned in getFragmentOrientation()
		getActivity().setRequestedOrientation(getFragmentOrientation());
		activityComponent.onResume();// these go in reverse order to onPause
		super.onResume();
	}

	static public int getSegmentType(String segmentName) {
		// Matching is case-insensitive, so "SPEAKERS" works; any other name, such as "Agenda",
		// returns 0.
		int segmentNameResourceId = 0;
		if (segmentName.equalsIgnoreCase("Conference")) {
			segmentNameResourceId = R.string.segment_conference;
		} else if (segmentName.equalsIgnoreCase("Exhibition")) {
			segmentNameResourceId = R.string.segment_exhibition;
		} else if (segmentName.equalsIgnoreCase("Documents")) {
			segmentNameResourceId = R.string.segment_documents;
		} else if (segmentName.equalsIgnoreCase("Speakers")) {
			segmentNameResourceId = R.string.segment_speakers;
		} else if (segmentName.equalsIgnoreCase("Products")) {
			segmentNameResourceId = R.string.segment_products;
		}

		return segmentNameResourceId;
	}

	public static int[] toPrimitive(Integer[] array) {
		int[] result = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			// A null element fails on unboxing with a NullPointerException.
			result[i] = array[i].intValue();
		}
		return result;
	}

	public static Integer[] toObject(int[] array) {
		Integer[] result = new Integer[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = Integer.valueOf(array[i]);
		}
		return result;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Errors from a subclass's saveInstanceState are dropped so the base state is still saved.
		try {
			saveInstanceState(outState);
		} catch (Exception e) {
		}
		super.onSaveInstanceState(outState);
	}

	public void saveInstanceState(Bundle outState) {

	}

	@Override
	public void onPause() {

		activityComponent.onPause();// these go in reverse order to onResume
		super.onPause();

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns false, leaving the key to other handlers unless a subclass overrides this.
		return false;
	}

}

/*
 * setValues stores the title and the row in the fragment's arguments and must run before the
 * fragment is shown. onCreateView reads them back into the title and text views of its layout.
 */
package com.meldavo.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavo.R;

/**
 * An info page (imprint, information, travel info, ...): the page title and the description of its
 * MoreTab row. The values travel in the arguments, so a re-created fragment shows them again.
 */
public class MoreTabFragment extends BaseFragment {

	private static final String TITLE = "title";
	private static final String ROW = "moreTabRow";

	/**
	 * The empty constructor lets the framework re-create the fragment, which then finds its values
	 * in the kept arguments.
	 */
	public MoreTabFragment() {
	}

	public void setValues(String title, ContentValues moreTabRow) {
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		// ContentValues is Parcelable, so the whole row fits into the Bundle.
		args.putParcelable(ROW, moreTabRow);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_tab_item, container, false);
		// Of the row, only the description column is shown.
		ContentValues row = getArguments().getParcelable(ROW);
		((TextView) view.findViewById(android.R.id.title)).setText(getArguments().getString(TITLE));
		((TextView) view.findViewById(R.id.text)).setText(row.getAsString("description"));
		return view;
	}
}

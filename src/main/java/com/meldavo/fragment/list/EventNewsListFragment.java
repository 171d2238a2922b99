/*
 * Shows event news as a cursor-backed list with two radio buttons that re-sort it, and opens a
 * tapped item's link in a web view. Item clicks from the superclass's listener are routed to this
 * class's onItemClick. A change of checked button writes a sort order into every adapter's query
 * provider and restarts the loader at that adapter's position. After an item opens, a delayed
 * update sets its read flag through the content resolver, matched by guid.
 */
package com.meldavo.fragment.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meldavo.R;
import com.meldavo.database.EventNews;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.WebviewFragment;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.utils.Utils;

import java.util.List;

public class EventNewsListFragment extends SimpleCursorListFragment implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Ids are set by hand on the generated radio buttons, and onCheckedChanged compares checkedId
	 * against them, so the two values must stay distinct.
	 */
	private final int RADIO_BUTTON_SORT_BY_TIME_ID = 1;
	private final int RADIO_BUTTON_SORT_BY_READ_ID = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setOnItemOnClickListener(new MEGItemClickListenerImpl() {
			@Override
			public void onItemClick(FragmentActivity activity, AdapterView<?> adapterView, View listItemView, int position,
					String filterString) {
				// The id argument is passed as 0 because onItemClick reads only the position.
				EventNewsListFragment.this.onItemClick(adapterView, listItemView, position, 0);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		LinearLayout actionButtonsLayout = (LinearLayout) view.findViewById(R.id.actionButtonsLayout);

		RadioGroup radioGroup = new RadioGroup(getActivity());

		radioGroup.setOrientation(RadioGroup.HORIZONTAL);

		actionButtonsLayout.addView(radioGroup, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

		ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);

		RadioButton sortByTimeButton = new RadioButton(getActivity());
		sortByTimeButton.setId(RADIO_BUTTON_SORT_BY_TIME_ID);
		sortByTimeButton.setButtonDrawable(transparentDrawable);
		sortByTimeButton.setBackgroundResource(R.drawable.action_bar_date_selector);

		RadioButton sortByReadButton = new RadioButton(getActivity());
		sortByReadButton.setId(RADIO_BUTTON_SORT_BY_READ_ID);
		sortByReadButton.setButtonDrawable(transparentDrawable);
		sortByReadButton.setBackgroundResource(R.drawable.action_bar_read_selector);

		int radioButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		radioGroup.addView(sortByTimeButton, radioButtonWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		radioGroup.addView(sortByReadButton, radioButtonWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		// The time button is checked before the listener is attached on the next lines, so this
		// first check does not restart any loaders.
		radioGroup.check(RADIO_BUTTON_SORT_BY_TIME_ID);

		radioGroup.setOnCheckedChangeListener(this);

		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		List<MEGBaseCursorAdapter> queriesList = getQueryProviderVector();

		// Any checkedId other than the two known ids leaves sortOrder null.
		String sortOrder = null;
		if (checkedId == RADIO_BUTTON_SORT_BY_READ_ID) {
			// Sorts ascending on the read column, so rows marked 1 by onItemClick come after rows
			// with lower values.
			sortOrder = "read";
		} else if (checkedId == RADIO_BUTTON_SORT_BY_TIME_ID) {
			sortOrder = "pub_date DESC ";
		}

		int index = 0;
		for (MEGBaseCursorAdapter cursorAdapter : queriesList) {
			cursorAdapter.getQueryProvider().sortOrder = sortOrder;
			// Loader ids follow list order: the adapter at index 0 restarts loader 0, the next
			// restarts loader 1, and so on, matching loaders started with ids equal to the adapter
			// positions.
			getLoaderManager().restartLoader(index++, null, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Requires the view to contain searchEditBox, whose window token is used to hide the
		// keyboard before navigating.
		Utils.hideKeyBoard(getActivity(), getView().findViewById(R.id.searchEditBox).getWindowToken());

		final ContentValues contentValues = new ContentValues();
		// Copying the row into ContentValues keeps link and guid available to the delayed
		// runnable, independent of the cursor.
		Utils.copyCursorToContentValues((Cursor) parent.getItemAtPosition(position), contentValues);

		BaseFragment newFragment = WebviewFragment.newInstance(contentValues.getAsString("link"));

		pushFragmentToBackStack(getFragmentManager(), newFragment);

		// Mark the opened news item as read shortly after the detail view is shown
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("read", 1);
				String guid = contentValues.getAsString("guid");
				// Rows without a guid are never marked as read.
				if (guid != null) {
					getActivity().getContentResolver().update(EventNews.EventNewsMetaData.CONTENT_URI, cv, "guid=?",
							new String[] { guid });
				}
			}
		}, 100);
	}
}

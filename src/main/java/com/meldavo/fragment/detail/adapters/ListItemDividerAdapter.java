/*
 * Wraps section rows so the bottom divider is hidden on the last row unless showLastDivider is
 * set, and the top divider appears only on the first row when showFirstDivider is set. Both flags
 * default to false.
 */
package com.meldavo.fragment.detail.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meldavo.R;
import com.meldavo.fragment.detail.sections.AdapterAsSection;

public class ListItemDividerAdapter extends AdapterAsSection {

	private boolean showLastDivider;
	private boolean showFirstDivider;

	@Override
	public ViewGroup getWrapperView(Context context, int position) {
		ViewGroup vg = super.getWrapperView(context, position);
		// With 3 rows, position 2 is last and loses its bottom divider when the flag is false.
		if (!showLastDivider && position >= getCount() - 1)
			vg.findViewById(R.id.dividerBottom).setVisibility(View.GONE);
		else
			vg.findViewById(R.id.dividerBottom).setVisibility(View.VISIBLE);
		// dividerTop is optional in the wrapper layout; dividerBottom must exist.
		View topView = vg.findViewById(R.id.dividerTop);
		if (topView != null) {
			if (showFirstDivider && position == 0)
				topView.setVisibility(View.VISIBLE);
			else
				topView.setVisibility(View.GONE);
		}
		return vg;
	}

	public void setShowLastDivider(boolean showLastDivider) {
		this.showLastDivider = showLastDivider;
	}

	public boolean isShowLastDivider() {
		return showLastDivider;
	}

	public void setShowFirstDivider(boolean showFirstDivider) {
		this.showFirstDivider = showFirstDivider;
	}

	public boolean isShowFirstDivider() {
		return showFirstDivider;
	}
}

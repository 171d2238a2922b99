/*
 * Callback for a tap on a list row, given the hosting activity, the row's view, position and a
 * filter string.
 */
package com.meldavo.fragment.list;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

public interface MEGItemClickListener {

    public void onItemClick(FragmentActivity activity, AdapterView<?> adapterView, View listItemView, int position, String filterString);
}

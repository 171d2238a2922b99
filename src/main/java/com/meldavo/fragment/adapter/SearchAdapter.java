/*
 * Expandable list adapter whose groups are MEGBaseCursorAdapter instances and whose children are
 * those adapters' rows. groupVector holds the groups currently shown, while groupOrder, supplied
 * by the caller, fixes their relative order; addGroup and removeGroup change which groups are
 * shown. Child views and counts are delegated to the group adapter, and each group header shows
 * the query provider's listId string with the row count.
 */
package com.meldavo.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.meldavo.R;

import java.util.ArrayList;
import java.util.Vector;

public class SearchAdapter extends BaseExpandableListAdapter {

	/**
	 * Shown groups, kept in groupOrder's relative order by addGroup.
	 */
	private Vector<MEGBaseCursorAdapter> groupVector = new Vector<MEGBaseCursorAdapter>();
    private ArrayList<MEGBaseCursorAdapter> groupOrder;
	public SearchAdapter(ArrayList<MEGBaseCursorAdapter> searchResultOrder) {
		groupOrder = searchResultOrder; 
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupVector.get(groupPosition).getItem(childPosition);
	}

	/**
	 * Concatenates the two positions as digits, so group 1, child 23 gives "123", which is 123.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return Integer.parseInt("" + groupPosition + childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Asks the group adapter for a new row view each time; no convertView is passed on.
		return groupVector.get(groupPosition).getView(childPosition, null, null);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupVector.get(groupPosition).getCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupVector.get(groupPosition);
	}
	public MEGBaseCursorAdapter getGroupAdapter(int position) {
		return (MEGBaseCursorAdapter)getGroup(position);
	}
	@Override
	public int getGroupCount() {
		return groupVector.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header is inflated for every call and labelled like "label (12)".
        View layoutCategory=View.inflate(parent.getContext(), R.layout.list_category_expandable, null);
        layoutCategory.setVisibility(View.VISIBLE);
        ((TextView)layoutCategory.findViewById(android.R.id.text1)).setText(
        		parent.getContext().getString(((MEGBaseCursorAdapter)getGroup(groupPosition)).getQueryProvider().listId)
        			+" ("+groupVector.get(groupPosition).getCount()+")");
	    return layoutCategory;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The adapter goes after the shown groups that come before it in groupOrder, so with the order
	 * A, B, C and only C present, adding B puts it before C. Adding a group twice only refreshes
	 * it. Returns the group's current position.
	 */
	public int addGroup(MEGBaseCursorAdapter childAdapter) {
		if (!groupVector.contains(childAdapter)) {
			int order = this.groupOrder.indexOf(childAdapter);
			int index = 0;
			// Moves past each shown group that comes earlier in groupOrder; the first later group
			// marks the insertion point.
			while (index < groupVector.size() && groupOrder.indexOf(groupVector.get(index)) < order)
				index++;
			groupVector.insertElementAt(childAdapter, index);
		}
		childAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
		return groupVector.indexOf(childAdapter);
	}
	
	public void removeGroup(MEGBaseCursorAdapter adapter){
		// Removing an adapter that is not shown changes nothing, but observers are still notified.
		groupVector.remove(adapter);
		this.notifyDataSetChanged();
	}

}

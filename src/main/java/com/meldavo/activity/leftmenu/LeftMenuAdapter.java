/*
 * Flattens the sections into one rows vector of LeftMenu and LeftMenuItem objects, so a list
 * position indexes it directly. The row's class picks both the view type and the layout, so
 * recycled views always match the row they are reused for. Neither add nor the unread count change
 * what the list shows until the list redraws, for example after notifyDataSetChanged.
 */
package com.meldavo.activity.leftmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavo.R;

import java.util.Vector;

/**
 * Lays the menu sections out flat: a header row per section (its LeftMenu), then a row per
 * LeftMenuItem. Only item rows can be tapped. The news entry shows the number of unread news.
 */
public class LeftMenuAdapter extends BaseAdapter {

	private static final String NEWS_LOCATION = "meglink://news/collection";
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	private Context context;
	/**
	 * Example: section A with two items and section B with one give the rows A, a1, a2, B, b1.
	 */
	private Vector<Object> rows = new Vector<Object>();
	private int unreadEventNewsItems;

	public LeftMenuAdapter(Context context, Vector<LeftMenu> sections) {
		this.context = context;
		for (LeftMenu section : sections) {
			add(section);
		}
	}

	public void clear() {
		rows.clear();
	}

	public void add(LeftMenu section) {
		rows.add(section);
		if (section.getItems() != null)
			rows.addAll(section.getItems());
	}

	public void setUnreadEventNewsItems(int unreadEventNewsItems) {
		this.unreadEventNewsItems = unreadEventNewsItems;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row that is not a LeftMenuItem counts as a header and is cast to LeftMenu in
		// getView.
		return rows.get(position) instanceof LeftMenuItem ? TYPE_ITEM : TYPE_HEADER;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list ask isEnabled for each row, which is how header rows become
		// untappable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof LeftMenuItem) {
			LeftMenuItem item = (LeftMenuItem) row;
			if (convertView == null)
				convertView = View.inflate(context, R.layout.left_list_item, null);
			((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
			TextView badge = (TextView) convertView.findViewById(R.id.badgeText);
			// Every other case hides the badge explicitly, because a recycled row may still show
			// the badge it had before.
			if (NEWS_LOCATION.equals(item.getLocation()) && unreadEventNewsItems > 0) {
				badge.setText(String.valueOf(unreadEventNewsItems));
				badge.setVisibility(View.VISIBLE);
			} else {
				badge.setVisibility(View.GONE);
			}
		} else {
			if (convertView == null)
				convertView = View.inflate(context, R.layout.left_list_header, null);
			((TextView) convertView).setText(((LeftMenu) row).getTitle());
		}
		return convertView;
	}
}

/*
 * Shows a fixed list of key/value pairs, added through addElement, as rows that cannot be
 * selected. It acts as its own single section adapter: an index maps back to this adapter
 * unchanged. Each row inflates the given layout fresh and fills only its key and value views.
 */
package com.meldavo.fragment.detail.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;

import java.util.Vector;

public class KeyValueAdapter extends MEGBaseAdapterAbstract {

	private int layout;
	protected Vector<KeyValueType> elements;

	public enum KeyValue {
		NONE, ADDRESS, EMAIL, WEBSITE, PHONE
	}

	public static class KeyValueType {
		public KeyValue type;
		public String key;
		public String value;

	}

	public KeyValueAdapter(int layoutResource) {
		this.layout = layoutResource;
		elements = new Vector<KeyValueType>();
	}

	@Override
	public MEGBaseAdapter getAdapterWithItemIndex(int index) {
		return this;
	}

	@Override
	public int decodeAdapterIndex(int index) {
		return index;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row.
		View view = View.inflate(parent.getContext(), layout, null);
		KeyValueType element = elements.elementAt(position);
		((TextView) view.findViewById(R.id.key)).setText(element.key);
		((TextView) view.findViewById(R.id.value)).setText(element.value);
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabled rows cannot be clicked or selected.
		return false;
	}

	public void addElement(KeyValueType keyValueElement) {
		elements.add(keyValueElement);
	}
}

/*
 * Adapter section of exactly one row, inflated from the layout resource given to setLayout.
 */
package com.meldavo.fragment.detail.sections;

import android.view.View;
import android.view.ViewGroup;

import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;

/**
 * A one-row section that shows a fixed layout, such as a gradient, a margin or a separator. It
 * has no cursor behind it, and its row is not selectable.
 */
public class ViewLayoutAsSection extends MEGBaseAdapterAbstract {

    /**
     * 0 until setLayout runs, and setLayout must run before the list asks for the row.
     */
    private int layout;

    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated fresh each time with no parent, so the root's layout parameters from the XML
        // are not applied.
        View view = View.inflate(parent.getContext(), layout, null);
        return addMarginToView(position, view);
    }

    @Override
    public MEGBaseAdapter getAdapterWithItemIndex(int index) {
        // Single flat section: itself as the adapter and indexes unchanged.
        return this;
    }

    @Override
    public int decodeAdapterIndex(int index) {
        return index;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}

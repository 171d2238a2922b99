/*
 * A list section that reads one text column when initialised and renders it as a padded black
 * TextView, contributing no row when the text is absent.
 */
package com.meldavo.fragment.detail.sections;

import android.content.ContentValues;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;

import java.util.Hashtable;

/**
 * Shows the record's "description" column as one row. An empty or missing description gives no
 * row at all.
 */
public class DescriptionSection extends MEGBaseAdapterAbstract {

    private String description;

    @Override
    public void initFrom(ContentValues cursorValues, Hashtable<String, Object> instanceObjects) {
        super.initFrom(cursorValues, instanceObjects);
        // A null cursorValues leaves description null, which getCount turns into zero rows.
        description = cursorValues != null ? cursorValues.getAsString("description") : null;
    }

    @Override
    public int getCount() {
        return TextUtils.isEmpty(description) ? 0 : 1;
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
        // A new TextView on every call; convertView is not reused.
        TextView view = new TextView(parent.getContext());
        // 10 dp converted to pixels for the screen, e.g. 20 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                parent.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.BLACK);
        view.setText(description);
        return addMarginToView(position, view);
    }

    @Override
    public MEGBaseAdapter getAdapterWithItemIndex(int index) {
        // One flat section, so list indexes need no mapping: it is its own adapter and the index
        // passes through unchanged.
        return this;
    }

    @Override
    public int decodeAdapterIndex(int index) {
        return index;
    }

    @Override
    public boolean isEnabled(int position) {
        // The row takes no clicks.
        return false;
    }
}

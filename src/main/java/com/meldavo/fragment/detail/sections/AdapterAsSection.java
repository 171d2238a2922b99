/*
 * Wraps a MultiAdapter of child section adapters so the whole group can sit in a detail list as
 * one section. Every list call is passed straight to the inner MultiAdapter: count, item, id,
 * enabled state, index decoding and image-service setup. Only getView adds something of its own,
 * the section margin around the child's view. Child sections are added with addAdapter, and
 * initFrom hands the same row values and instance objects down to them.
 */
package com.meldavo.fragment.detail.sections;

import android.content.ContentValues;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldavo.adapters.MultiAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;
import com.meldavo.utils.ImageServiceActivityComponent;

import java.util.Hashtable;

public class AdapterAsSection extends MEGBaseAdapterAbstract{

    /**
     * Created together with this object; within this class, children reach it only through
     * addAdapter.
     */
    private MultiAdapter adapter = new MultiAdapter();
    
    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = adapter.getView(position, convertView, parent);
        // The position given here is the index across the whole group, the same one the inner
        // adapter received, so the margin follows the overall position.
        return addMarginToView(position, view);
    }
   
    public void addAdapter(MEGBaseAdapter adapter){
        this.adapter.addAdapter(adapter);
    }
    
    @Override
    public void initFrom(ContentValues cursorValues, Hashtable<String, Object> instanceObjects){
        adapter.initFrom(cursorValues, instanceObjects);
    }
    
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer goes on both the inner adapter and this one, so a change reported by either
        // reaches the list. unregisterDataSetObserver mirrors this so no observer is left behind
        // on the inner adapter.
        adapter.registerDataSetObserver(observer);
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
        super.unregisterDataSetObserver(observer);
    }
    
    @Override
    public MEGBaseAdapter getAdapterWithItemIndex(int index) {
        return adapter.getAdapterWithItemIndex(index);
    }

    @Override
    public int decodeAdapterIndex(int index) {
        return adapter.decodeAdapterIndex(index);
    }
    
    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void setImageServiceComponents(AdapterView<?> listView,
            ImageServiceActivityComponent activityComponent, int topItems) {
        adapter.setImageServiceComponents(listView, activityComponent, topItems);
    }
}

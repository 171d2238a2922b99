/*
 * Combines several section adapters under one row of radio-button tabs and shows the rows of the
 * selected tab only. Position 0 is the tab bar. Every later position is passed to the selected
 * adapter with 1 taken off, so a selected tab with 3 rows gives a count of 4, and position 2 maps
 * to that tab's row 1. Tabs are added with addTab, and initFrom, data-set observers and
 * image-service setup are all forwarded to every tab. Radio button ids are the tab's index plus 1,
 * which lets onCheckedChanged turn a checked id back into an index.
 */
package com.meldavo.fragment.detail.sections;

import android.content.ContentValues;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meldavo.R;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;
import com.meldavo.utils.ImageServiceActivityComponent;

import java.util.Hashtable;
import java.util.Vector;

public class TabbedSection extends MEGBaseAdapterAbstract implements RadioGroup.OnCheckedChangeListener {

    /**
     * Tabs in the order they were added; an index into this vector is the selected-tab state.
     */
    private Vector<MEGBaseAdapter> tabsVector;
    /**
     * Maps each tab adapter to its label; adding the same adapter twice would keep only the last
     * label.
     */
    private Hashtable<MEGBaseAdapter, String> tabsTable;
    /**
     * Index into tabsVector of the tab whose rows are shown; it starts at the first tab.
     */
    private int lastSelectedTabIndex = 0;    
    
    public TabbedSection() {
        tabsVector = new Vector<MEGBaseAdapter> ();
        tabsTable = new Hashtable<MEGBaseAdapter, String> ();
    }
    
    @Override
    public int getCount() {
        // Scans for the first tab that has rows. If none has rows the whole section is empty
        // (count 0) and not even the tab bar is shown.
        boolean atLeastOneTabHasSectionsFlag = false;
        for (MEGBaseAdapter adapter : tabsVector) {
            if (adapter.getCount() > 0) {
                atLeastOneTabHasSectionsFlag = true;
                // An empty tab has no button, so the first tab with rows is shown instead.
                if (tabsVector.get(lastSelectedTabIndex).getCount() == 0) {
                    lastSelectedTabIndex = tabsVector.indexOf(adapter);
                }
                break;
            }            
        }
        // One extra row for the tab bar on top of the selected tab's rows.
        return atLeastOneTabHasSectionsFlag ? tabsVector.get(lastSelectedTabIndex).getCount() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 returns the whole tab vector; other rows are items of the selected tab.
        return position == 0 ? tabsVector : tabsVector.get(lastSelectedTabIndex).getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (position == 0) {
            // A convertView that already holds a tab group is reused as is; otherwise the tab bar
            // is inflated and its buttons are built.
            if (view == null || view.findViewById(android.R.id.tabs) == null) {
                view = View.inflate(parent.getContext(), R.layout.detail_section_tabs, null);
                RadioGroup radioGroup = (RadioGroup) view.findViewById(android.R.id.tabs);
                int id = 1;
                for (MEGBaseAdapter adapter : tabsVector) {
                    String tabName = tabsTable.get(adapter);
                    RadioButton radioButton = (RadioButton) View.inflate(parent.getContext(), R.layout.detail_section_tab_button, null);                   
                    radioButton.setText(tabName);
                    // Ids count from 1 for every tab, including empty ones that get no button, so
                    // tab index i always has id i+1.
                    radioButton.setId(id);
                    if (id == 1) {
                        // The first tab gets the left-edge background and every other tab gets the
                        // right-edge one.
                        radioButton.setBackgroundResource(R.drawable.detail_section_tab_left_button_selector);                    
                    } else  {
                        radioButton.setBackgroundResource(R.drawable.detail_section_tab_right_button_selector);                    
                    }
                    if (adapter.getCount() != 0) {
                        // Each button gets zero width and weight 50, so the buttons share the
                        // group's width equally.
                        RadioGroup.LayoutParams radioLayout = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 50);
                        radioGroup.addView(radioButton,  radioLayout);
                    }
                    id++;
                }
                if (radioGroup.getChildCount() > 0) {
                    // Checks the selected tab before the listener is attached, so this does not
                    // trigger onCheckedChanged.
                    radioGroup.check(lastSelectedTabIndex + 1);
                }
                radioGroup.setOnCheckedChangeListener(this);
            }
        }
        else {
            // Content rows come from the selected tab, with the position moved back by one for the
            // tab bar.
            view = tabsVector.get(lastSelectedTabIndex).getView(position - 1, convertView, parent);
            view = addMarginToView(position, view);
        }
        return view;
    }
    
    @Override
    public void initFrom(ContentValues values, Hashtable<String, Object> instanceObject) {
        // Each tab gets the same values and instance objects, so switching tabs needs no further
        // setup.
        super.initFrom(values, instanceObject);
        for (MEGBaseAdapter adapter : tabsVector) {
            adapter.initFrom(values, instanceObject);
        }
    }
    
    public void addTab(String name, MEGBaseAdapter adapter) {
        tabsVector.add(adapter);
        tabsTable.put(adapter, name);
        
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Turns the 1-based radio id back into a tab index; notifyDataSetChanged redraws the list
        // with the new tab's rows.
        lastSelectedTabIndex = checkedId -  1;
        notifyDataSetChanged();
    }
    
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on every tab as well, so a change inside any tab also refreshes
        // the list showing this section.
        for (MEGBaseAdapter adapter : tabsVector) {
            adapter.registerDataSetObserver(observer);
        }
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        for (MEGBaseAdapter adapter : tabsVector) {
            adapter.unregisterDataSetObserver(observer);
        }
        super.unregisterDataSetObserver(observer);
    }
    
    @Override
    public MEGBaseAdapter getAdapterWithItemIndex(int position) {
        // Row 0 belongs to this section itself; other rows are resolved by the selected tab with
        // the shifted position.
        return position != 0 ? tabsVector.get(lastSelectedTabIndex).getAdapterWithItemIndex(position - 1) : this;
    }
    
    @Override
    public int decodeAdapterIndex(int position) {
        return position == 0 ? 0 : tabsVector.get(lastSelectedTabIndex).decodeAdapterIndex(position - 1);
    }
    
    @Override
    public boolean isEnabled(int position) {
        return position == 0 ? super.isEnabled(position) : tabsVector.get(lastSelectedTabIndex).isEnabled(position - 1);
    }
    
    @Override
    public void setImageServiceComponents(AdapterView<?> parentView, ImageServiceActivityComponent imageServiceActivityComponent,
            int numberOfHeaderViews) {
        // Only the tabs receive the image-service components; they use them for their own rows.
        for (MEGBaseAdapter adapter : tabsVector) {
            adapter.setImageServiceComponents(parentView, imageServiceActivityComponent, numberOfHeaderViews);
        }
    }
}

/*
 * Shows a single button row whose presence depends on one column of the current row. After
 * setColumnName and initFrom, that column's value decides whether the section has one row or none.
 * The value is also stored as the tag of the inflated row view. Clicks on the button go to the
 * listener given at construction, if it is not null.
 */
package com.meldavo.fragment.detail.sections;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.meldavo.R;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;

import java.util.Hashtable;

public class ButtonSection extends MEGBaseAdapterAbstract implements View.OnClickListener{

    private String text;
    private String value;
    private int textResourceId;
    private int layout;
    private View.OnClickListener clickListener; 
    private int iconResourceId;
    private String columnName;
    
    public ButtonSection(int layout, View.OnClickListener onClickListener, int iconResourceId) {
        this.layout = layout;
        this.clickListener = onClickListener;
        this.iconResourceId = iconResourceId;
    }
    
    /**
     * The two setText overloads clear each other, so the one called last decides the label.
     */
    public void setText(String txt){
        this.text = txt;
        textResourceId = 0;
    }
    
    public void setText(int txt){
        this.textResourceId = txt;
        this.text = null;
    }
    
    @Override
    public int getCount() {
        // A null or empty value hides the section. Without a column name, value is never assigned
        // and stays null, so the count is 0.
        return TextUtils.isEmpty(value)? 0: 1;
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
        View view = View.inflate(parent.getContext(), layout, null);
        Button button = (Button)view.findViewById(R.id.button);
        button.setOnClickListener(this);
        if(!TextUtils.isEmpty(text)){
            button.setText(text);
        }else if(this.textResourceId > 0){
            button.setText(textResourceId);
        }
        
        ImageView iconView = (ImageView)view.findViewById(R.id.icon);
        iconView.setImageResource(iconResourceId);
        
        view.setTag(value);
        return addMarginToView(position, view);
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
    public void onClick(View v) {
        if(this.clickListener != null){
            clickListener.onClick(v);
        }
    }
    
    @Override
    public boolean isEnabled(int position) {
        // The row itself is not selectable; only the button inside it reacts to taps.
        return false;
    }
    
    public void setColumnName(String column){
        this.columnName = column;
    }
    
    @Override
    public void initFrom(ContentValues cursorValues, Hashtable<String, Object> instanceObjects) {
        super.initFrom(cursorValues, instanceObjects);
        if(!TextUtils.isEmpty(columnName)){
            value = cursorValues.getAsString(columnName);
        }
    }
}

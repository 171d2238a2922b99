/*
 * Puts one label row, inflated from the given layout with its text set on labelViewId, in front of
 * the rows of the adapters held by AdapterAsSection. Every position after the label is shifted by
 * one, so position n maps to inner position n-1. For example, with 3 inner rows the count is 4.
 * When the inner adapters have no rows, the count is 0, so the label is hidden too. The
 * image-service top item count passed on is raised by one to account for the label.
 */
package com.meldavo.fragment.detail.sections;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.utils.ImageServiceActivityComponent;

public class LabelWithAdapterSection extends AdapterAsSection {

	private String labelText;
	private int layout;
	private int labelViewId;

	public LabelWithAdapterSection(int layout, int labelViewId, String labelText) {
		this.labelText = labelText;
		this.layout = layout;
		this.labelViewId = labelViewId;
	}

	@Override
	public MEGBaseAdapter getAdapterWithItemIndex(int position) {
		// Position 0 is the label and resolves to this section. For example, position 2 is looked
		// up as inner index 1.
		return position!=0?super.getAdapterWithItemIndex(position-1):this;
	}

	@Override
	public int decodeAdapterIndex(int index) {
		return index==0?0:super.decodeAdapterIndex(index-1);
	}

	@Override
	public int getCount() {
		return super.getCount()==0?0:super.getCount()+1;
	}

	@Override
	public Object getItem(int position) {
		return position==0?null:super.getItem(position-1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(position==0){
			view = View.inflate(parent.getContext(), this.layout, null);
			((TextView)view.findViewById(labelViewId)).setText(this.labelText);
		}else{
			view = super.getView(position - 1, convertView, parent);
		}
		return view;
	}
	
	@Override
	public void setImageServiceComponents(AdapterView<?> listView,
			ImageServiceActivityComponent activityComponent, int topItems) {
		super.setImageServiceComponents(listView, activityComponent, topItems+1/*+1 for the label*/);
	}
	
}

/*
 * Chains child adapters end to end into one list. Each position is mapped to the child that owns
 * it by subtracting the counts of the children before it, and the call is forwarded with that
 * local position. Observers and initFrom values are passed to every child, and
 * setImageServiceComponents gives each child its starting offset in the list. When ads are
 * enabled, rows whose layout has an ad slot have it shown or hidden by position, and tapping the
 * ad opens the banner action stored in preferences.
 */
package com.meldavo.adapters;

import android.content.ContentValues;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.ImageServiceActivityComponent;

import java.util.ArrayList;
import java.util.Hashtable;

public class MultiAdapter extends MEGBaseAdapterAbstract implements View.OnClickListener {
	private ArrayList<MEGBaseAdapter> adapterList = new ArrayList<MEGBaseAdapter>();
	private AdapterView<?> listView;
	/**
	 * Must be set before setImageServiceComponents, which keeps the list view only while this is
	 * true; without that list view, configureAdView does nothing.
	 */
	private boolean adViewEnabled;
	
	public void addAdapter(MEGBaseAdapter adapter) {
		adapterList.add(adapter);
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int result = 0;
		for ( MEGBaseAdapter adapter : adapterList){
			result += adapter.getCount();
		}
		return result;
	}

	public MEGBaseAdapter getAdapter(int index) {
		return this.adapterList.get(index);
	}
	
	public ArrayList<MEGBaseAdapter> getAdapters() {
		// Returns the live list, so adapters added through it skip the change notification that
		// addAdapter sends.
		return this.adapterList;
	}
	//get the right item for the given position number.
	//the position number might be different on each adapter because they are added
	//in order, so this need to calculate the right position for each adapter and return
	//the item from the adapter which corresponds to the given position number
	@Override
	public Object getItem(int position) {
		// With children of 3 and 5 items, position 4 fails the first test (4 < 3), the offset
		// becomes 3, and the second child answers for its position 1. Positions past the total
		// fall through to null.
		int alreadyCalculatedIndex = 0;
		for ( MEGBaseAdapter adapter : adapterList ){
			if ( position < (alreadyCalculatedIndex + adapter.getCount()) ){
				return adapter.getItem(position - alreadyCalculatedIndex);
			}
			alreadyCalculatedIndex += adapter.getCount();
		}
		
		return null;
	}
	
	@Override
	public MEGBaseAdapter getAdapterWithItemIndex(int position) {
		int alreadyCalculatedIndex = 0;
		for ( MEGBaseAdapter adapter : adapterList ){
			if ( position < (alreadyCalculatedIndex + adapter.getCount()) ){
				return adapter.getAdapterWithItemIndex(position - alreadyCalculatedIndex);
			}
			alreadyCalculatedIndex += adapter.getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	//get the right view for the given position number.
	//the position number might be different on each adapter because they are added
	//in order, so this need to calculate the right position for each adapter and return
	//the view from the adapter which corresponds to the given position number
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		int alreadyCalculatedIndex = 0;
		int adapterIndex = 0;
			
		for ( MEGBaseAdapter adapter : adapterList ){
			if ( position < (alreadyCalculatedIndex + adapter.getCount()) ){
				// Each row is tagged with the index of the child that built it. A recycled view
				// from a different child is dropped, so that child builds its own view instead of
				// receiving a layout it does not expect.
				if (convertView != null) {
					Object obj = convertView.getTag(R.id.value);
					if (obj == null || ((Integer)obj).intValue() != adapterIndex) {
						// Target view is no good
						convertView = null;  
					}
				}
				
				View intermediateView =  adapter.getView(position - alreadyCalculatedIndex, convertView, parent);
				intermediateView.setTag(R.id.value, adapterIndex);
				// The ad check receives the position within the child, not within the whole list.
				configureAdView(intermediateView, position - alreadyCalculatedIndex);
				result = addMarginToView(position, intermediateView);
				break;
			}
			alreadyCalculatedIndex += adapter.getCount();
			adapterIndex++;
		}
		
		return result;
	}
	
	public void setAdViewEnabled(boolean enabled) {
		adViewEnabled = enabled;
	}
	
	public void configureAdView(View intermediateView, int position) {
		// Only rows whose layout includes the ad divider are touched, and the adView id is
		// expected alongside it.
		if (adViewEnabled && listView != null && intermediateView.findViewById(R.id.adViewDivider) != null) {
			int visibleItems = listView.getChildCount();
			// Position 0 of each child never shows an ad, and neither does any row while the list
			// has no laid-out children.
			if (visibleItems > 0 && position > 0) {
				int elements = listView.getCount();
				// An ad shows only when the list holds more rows than are on screen, at local
				// positions 3, 7, 11 and so on. When the two counts are equal, the last branch
				// hides it.
				if (elements > 0 && elements < visibleItems) {
					// Fewer elements than visible rows, no ads
					intermediateView.findViewById(R.id.adViewDivider).setVisibility(View.GONE);
					intermediateView.findViewById(R.id.adView).setVisibility(View.GONE);
				} else if (visibleItems < elements && (position + 1) % 4 == 0) {
					// An ad for every 4th element (3, 7, 11, 15...)
					intermediateView.findViewById(R.id.adViewDivider).setVisibility(View.VISIBLE);
					intermediateView.findViewById(R.id.adView).setVisibility(View.VISIBLE);
				} else {
					intermediateView.findViewById(R.id.adViewDivider).setVisibility(View.GONE);
					intermediateView.findViewById(R.id.adView).setVisibility(View.GONE);
				}
			} else {
				intermediateView.findViewById(R.id.adViewDivider).setVisibility(View.GONE);
				intermediateView.findViewById(R.id.adView).setVisibility(View.GONE);
			}
			
			intermediateView.findViewById(R.id.adView).setOnClickListener(this);
		}
	}

	@Override
	public void initFrom(ContentValues values, Hashtable<String, Object> instanceObjects) {
		super.initFrom(values, instanceObjects);
		for ( MEGBaseAdapter adapter : adapterList ){
			adapter.initFrom(values, instanceObjects);
		}
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Only the children present now get the observer; a child added later is not registered
		// with it.
		for ( MEGBaseAdapter adapter : adapterList ){
			adapter.registerDataSetObserver(observer);
		}
		
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		for ( MEGBaseAdapter adapter : adapterList ){
			adapter.unregisterDataSetObserver(observer);
		}
		
		super.unregisterDataSetObserver(observer);
	}
	
	@Override
	public int decodeAdapterIndex(int encodedPosition) {
		
		int alreadyCalculatedIndex = 0;
		for ( MEGBaseAdapter adapter : adapterList ){
			if ( encodedPosition < (alreadyCalculatedIndex + adapter.getCount()) ) {
				// A position beyond every child is returned unchanged.
				encodedPosition =  adapter.decodeAdapterIndex(encodedPosition - alreadyCalculatedIndex);
				break;
			}
			alreadyCalculatedIndex += adapter.getCount();
		}
		
		return encodedPosition;

	}
	
	@Override
	public boolean isEnabled(int position) {
		
		int alreadyCalculatedIndex = 0;
		for ( MEGBaseAdapter adapter : adapterList ){
			if ( position < (alreadyCalculatedIndex + adapter.getCount()) ) {
				return adapter.isEnabled(position - alreadyCalculatedIndex);
			}
			alreadyCalculatedIndex += adapter.getCount();
		}
		
		// Positions past the last child fall back to the base rule.
		return super.isEnabled(position);

	}

	@Override
	public void setImageServiceComponents(AdapterView<?> listView, ImageServiceActivityComponent activityComponent, int previousItemsCount) {
		if (adViewEnabled)
			this.listView = listView;
		// Offsets accumulate. With previousItemsCount 1 and children of 3 and 5 items, the
		// children receive 1 and 4.
		int previousItems = previousItemsCount;
		for ( MEGBaseAdapter adapter : adapterList ){
			adapter.setImageServiceComponents(listView, activityComponent, previousItems);
			previousItems += adapter.getCount();
		}
	}

	@Override
	public void onClick(View v) {
		// Nothing happens unless a banner action is configured. The view's context must be a
		// FragmentActivity for the cast.
		if (!TextUtils.isEmpty(ConfgeniousPreferences.getInstance(v.getContext()).TABLE_BANNER_ACTION)) {
			FragmentLauncher.interceptedMegLink(null, (FragmentActivity)v.getContext(), 
					ConfgeniousPreferences.getInstance(v.getContext()).TABLE_BANNER_ACTION, null, null, null, 0, null, null );
		}
	}

}

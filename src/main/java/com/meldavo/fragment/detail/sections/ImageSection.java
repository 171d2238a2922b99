/*
 * Shows one row, inflated from the layout given to the constructor, whose R.id.image view is
 * filled from the "meg_default_image" value in cursorValues through an
 * ImageServiceAdapterComponent. setImageServiceComponents creates that component on its first call
 * and only updates the top views on later calls. Until it has run, getView hides the image view.
 * Because the section has a single row, the adapter-index lookups map any index back to this
 * section and return the index unchanged.
 */
package com.meldavo.fragment.detail.sections;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.meldavo.R;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseAdapterAbstract;
import com.meldavo.utils.ImageServiceActivityComponent;
import com.meldavo.utils.ImageServiceAdapterComponent;

import java.util.Hashtable;

public class ImageSection extends MEGBaseAdapterAbstract{
	
	private ImageServiceAdapterComponent adapterComponent;
	private int layout;
	private Hashtable<String, BitmapDrawable> bitmapdrawableTable;

	public ImageSection(int layout){
		this.layout = layout;
		this.bitmapdrawableTable = new Hashtable<String, BitmapDrawable>();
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
		// A fresh view is inflated on every call and convertView is ignored, so each returned row
		// starts from the bare layout.
		View view = View.inflate(parent.getContext(), this.layout, null);
		ImageView iv = (ImageView) view.findViewById(R.id.image);
		
		// only if the layout contains an image view
		if(iv!= null){
			String imageUrl = this.cursorValues.getAsString("meg_default_image");
			if(adapterComponent!=null){
				boolean applied = this.adapterComponent.applyCachedImage(imageUrl, iv);
				
				// When no cached image was applied, the URL and position are registered with the
				// component so it can load the image later.
				if(!applied){
					// add it to the managed list
					this.adapterComponent.addManagedImageRequest(imageUrl, position);
				}
			}else{
				iv.setVisibility(View.GONE);
			}
		}
		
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
	public void setImageServiceComponents(AdapterView<?> listView,
			ImageServiceActivityComponent activityComponent, int topItems) {
		if(this.adapterComponent==null){
			this.adapterComponent = new ImageServiceAdapterComponent(activityComponent, listView, R.id.image, 0, topItems);
		}
		this.adapterComponent.setTopViews(topItems, listView);
	}
}

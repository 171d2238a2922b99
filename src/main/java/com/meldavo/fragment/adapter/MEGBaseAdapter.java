package com.meldavo.fragment.adapter;

import android.content.ContentValues;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.meldavo.utils.ImageServiceActivityComponent;

import java.util.Hashtable;

/**
 * An Adapter that can also report a title and a list of rows that may be spread over several child
 * adapters.
 */
public interface MEGBaseAdapter extends Adapter{

	public String getTitle();

	/**
	 * Maps an item index to the index within the adapter that holds the item.
	 * @param index
	 * @return
	 */
	public int decodeAdapterIndex(int index);

	/**
	 * Returns the adapter that holds the item at the given index.
	 * @param index
	 * @return
	 */
	public MEGBaseAdapter getAdapterWithItemIndex(int index);
	
	public boolean isEnabled(int position);

	public void setImageServiceComponents(AdapterView<?> listView, ImageServiceActivityComponent activityComponent,
			int topItems);
	
	
	/**
	 * Receives the row values and extra objects the adapter is set up from. Implementations may
	 * ignore them.
	 */
	public void initFrom(ContentValues cursorValues, Hashtable<String, Object> instanceObject);
}

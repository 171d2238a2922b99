/*
 * Wraps a whole Gallery as the single row of an outer list. getView inflates a layout holding the
 * Gallery and two step buttons, binds the inner cursor adapter to it and keeps the built view in
 * contentView. setGalleryAdapter and onClick work on that view, so both rely on getView having run
 * first. Selection changes reach the outside listener only when the position differs from the last
 * one recorded, and cursors go straight to the inner adapter.
 */
package com.meldavo.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.meldavo.R;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.utils.ImageServiceActivityComponent;

public class GalleryViewAsAdapter extends MEGBaseCursorAdapter implements OnItemSelectedListener, OnClickListener {
	private Context context;
	/**
	 * Only selectedItem is initialised here, to -1, so the first reported position always counts
	 * as a change; the other three come from the constructor.
	 */
	private int initiallySelectedItemPosition, layoutId, galleryId, selectedItem = -1;
	private View contentView;
	private MEGBaseCursorAdapter galleryAdapter;
	private OnItemSelectedListener onItemSelectedListener;

	public GalleryViewAsAdapter(Context context, int galleryLayoutId,  int galleryId, MEGBaseCursorAdapter galleryAdapter, int initiallySelectedItemPosition) {
		super(context, 0, null, null, null);
		this.context = context;
		this.initiallySelectedItemPosition = initiallySelectedItemPosition;
		this.layoutId = galleryLayoutId;
		this.galleryId = galleryId;
		this.galleryAdapter = galleryAdapter;
	}
	
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}
	
	/**
	 * @return the onItemSelectedListener
	 */
	public OnItemSelectedListener getOnItemSelectedListener() {
		return onItemSelectedListener;
	}
	
	public void setGalleryAdapter(MEGBaseCursorAdapter listAdapter) {
		// The same reference is ignored; before the first getView there is no view, so the adapter
		// is only stored and gets bound on the next build.
		if (galleryAdapter != listAdapter) {
			galleryAdapter = listAdapter;
			if (contentView != null) {
				if (contentView.findViewById(galleryId) != null) {
					Gallery gallery = (Gallery) contentView.findViewById(galleryId);
					gallery.setAdapter(listAdapter);
				}
			}
		}
	}
	
	public SpinnerAdapter getGalleryAdapter() {
		return galleryAdapter;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled view is reused only if it still contains the gallery; otherwise a fresh
		// layout is inflated.
		if (v == null || v.findViewById(galleryId) == null) {
			v = View.inflate(context, layoutId, null);
		}
		Gallery gallery = (Gallery) v.findViewById(galleryId);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(this);
		gallery.setSpacing(10);
		// The initial position wins until onItemSelected sets it to -1; after that, each rebuild
		// restores the last recorded selection.
		if (initiallySelectedItemPosition >= 0) {
			gallery.setSelection(initiallySelectedItemPosition);
		} else {
			gallery.setSelection(selectedItem);
		}
		
		// The layout must contain both button ids, since findViewById results are used without a
		// check.
		v.findViewById(R.id.rightButton).setOnClickListener(this);
		v.findViewById(R.id.leftButton).setOnClickListener(this);
		
		// Re-set component references
		galleryAdapter.setImageServiceComponents(gallery, getActivityComponent(), 0);
		contentView = v;
		return v;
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
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// With an initial position of 3, the first event records selectedItem 3, and the next
		// event finds the two equal and clears the initial position. selectedItem is only updated
		// while a listener is set.
		if (selectedItem == initiallySelectedItemPosition) {
			initiallySelectedItemPosition = -1;
		}
		if (position != selectedItem && onItemSelectedListener != null) {
			// Item is different than previously selected (or initial selected), notify adapter
			selectedItem = position;
			onItemSelectedListener.onItemSelected(parent, view, position, id);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onNothingSelected(parent);
		}
	}
	
	public View getContentView() {
		return contentView;
	}


	@Override
	public void onClick(View v) {
		Gallery gallery = (Gallery) contentView.findViewById(galleryId);
		if (v.getId() == R.id.rightButton) {
			// With 5 items and item 4 selected, the right button does nothing; item 0 blocks the
			// left button the same way.
			if (gallery.getCount() - 1 > gallery.getSelectedItemPosition()) {
				gallery.setSelection(gallery.getSelectedItemPosition() + 1);
			}
		} else if (v.getId() == R.id.leftButton) {
			if (gallery.getSelectedItemPosition() > 0) {
				gallery.setSelection(gallery.getSelectedItemPosition() - 1);
			}
		}
	}


	@Override
	public void changeCursor(Cursor cursor) {
		// The field has this type, so the test fails only for a null inner adapter; the outer
		// adapter's own cursor is never changed.
		if (galleryAdapter instanceof MEGBaseCursorAdapter) {
			galleryAdapter.changeCursor(cursor);
		}
	}


	@Override
	public void setImageServiceComponents(AdapterView<?> listView,
			ImageServiceActivityComponent activityComponent, int topItemsToSkip) {
		super.setImageServiceComponents(listView, activityComponent, topItemsToSkip);
	}
}

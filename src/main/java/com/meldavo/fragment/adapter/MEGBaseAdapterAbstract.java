/*
 * Base for list adapters that can place each item view inside a container layout, and that keep
 * the content values and object table handed to initFrom. The title is read from those stored
 * values.
 */
package com.meldavo.fragment.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.meldavo.utils.ImageServiceActivityComponent;

import java.util.Hashtable;

public abstract class MEGBaseAdapterAbstract extends BaseAdapter implements MEGBaseAdapter{

	/**
	 * Layout resource of the wrapper; 0 turns wrapping off.
	 */
	protected int containerLayoutId;
	
	protected ContentValues cursorValues;
	protected Hashtable<String, Object> instanceObject;

	/**
	 * Swaps the wrapper's android.R.id.content placeholder for the item view and returns the
	 * wrapper. The tag marks wrappers this adapter already built, so a recycled wrapper passes
	 * through unchanged. Without a container layout or a placeholder, the view comes back as
	 * given.
	 */
	public View addMarginToView(int position, View view) {
		if (view != null && view.getTag() != this) {
			if (containerLayoutId != 0) {
				Context context = view.getContext();
				ViewGroup parent = getWrapperView(context, position);
				View itemContent = parent.findViewById(android.R.id.content);
				if (itemContent != null) {
					ViewGroup parentGroup = (ViewGroup) itemContent.getParent();
					int contentIndex = parentGroup.indexOfChild(itemContent);
					ViewGroup.LayoutParams layoutParams = itemContent.getLayoutParams();

					// A view can have only one parent, so it is detached before being added here.
					if (view.getParent() != null) {
						ViewGroup viewParent = (ViewGroup) view.getParent();
						viewParent.removeView(view);
					}
					// Inserting at the placeholder's index with its layout params keeps the item
					// in the same slot and size once the placeholder is removed.
					parentGroup.addView(view, contentIndex, layoutParams);
					view.setId(android.R.id.content);
					parentGroup.removeView(itemContent);
					view = parent;

					view.setTag(this);
				}
			}
		}
		return view;
	}

	/**
	 * Inflates a new wrapper on every call; position is not used here.
	 */
	public ViewGroup getWrapperView(Context context, int position) {

		return (ViewGroup) View.inflate(context, containerLayoutId, null);
	}

	public void setContainerLayoutId(int listItemContainerId) {
		this.containerLayoutId = listItemContainerId;
	}

	@Override
	public void setImageServiceComponents(AdapterView<?> listView, ImageServiceActivityComponent activityComponent,
			int topItems) {
	}
	@Override
	public void initFrom(ContentValues cursorValues, Hashtable<String, Object> instanceObject) {
		this.cursorValues = cursorValues;
		this.instanceObject = instanceObject;
	}

	@Override
	public String getTitle() {
		// Stays null until initFrom supplies values containing a "title" key.
		return this.cursorValues != null ? this.cursorValues.getAsString("title") : null;
	}
}

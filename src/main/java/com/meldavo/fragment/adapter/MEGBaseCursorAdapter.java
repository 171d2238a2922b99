/*
 * Cursor-backed list adapter that decorates each row built by SimpleCursorAdapter with a section
 * header, a my-plan toggle icon, a thumbnail and a track label, and writes my-plan toggles back
 * through the content resolver. Column indexes are looked up in setDisplaySection(boolean,
 * String), which changeCursor calls again for every new cursor; a decorator skips its part while
 * its index is -1. A click records a toggle in myplanChangeTable, and a runnable posted on the
 * handler writes the pending toggles after 500 ms. Written values then stay in myplanWrittenTable
 * until the next cursor arrives, and isOnMyPlan checks both tables before the cursor column.
 */
package com.meldavo.fragment.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.ngn.services.ISO8601;
import com.meldavo.ngn.services.SyncMyplanService;
import com.meldavo.service.LoadImageService;
import com.meldavo.utils.ImageServiceActivityComponent;
import com.meldavo.utils.ImageServiceAdapterComponent;
import com.meldavo.utils.MEGEventsLog;
import com.meldavo.widget.TextRotated;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class MEGBaseCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener,MEGBaseAdapter{

	private Context mContext;
	/**
	 * Drawables keyed by image URL; used only while no adapterComponent is set.
	 */
	private Hashtable<String, BitmapDrawable> bitmapdrawableTable;
	private String sectionColumnName;
	private String sectionName;
	private boolean displaySection;
	private int defaultIconResourceId;

	/**
	 * -1 means the column is absent or not yet resolved.
	 */
	private int sectionColumnIndex = -1;
	private int myPlanColumnIndex=-1;
	private int thumbImageColumnIndex=-1;
	/**
	 * Unlike the indexes above, these start at 0, not -1, until setDisplaySection assigns them.
	 */
	private int trackColorColumnIndex;
	private int trackNameColumnIndex;

	private int myplanOnDrawableResource;
	private int myplanOffDrawableResource;

	private SimpleCursorListFragment.ListQueryProvider queryProvider;

	private Handler mHandler;
	private Runnable myplanUpdateRunnable;
	/**
	 * Toggles keyed by row uuid that have not yet been written to the database.
	 */
	private Hashtable<String, Boolean> myplanChangeTable;
	// Changes already written, shown until the next cursor brings them from the database.
	private Hashtable<String, Boolean> myplanWrittenTable = new Hashtable<String, Boolean>();

	private ImageServiceActivityComponent activityComponent;
	private ImageServiceAdapterComponent adapterComponent;


	private boolean cellSwipeEnabled;

	public MEGBaseCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
		this.mContext = context;
		this.bitmapdrawableTable = new Hashtable<String, BitmapDrawable>();
		mHandler = new Handler();
		myplanChangeTable = new Hashtable<String, Boolean>();
	}

	public void setQueryProvider(SimpleCursorListFragment.ListQueryProvider queryProvider) {
		this.queryProvider = queryProvider;
	}

	public SimpleCursorListFragment.ListQueryProvider getQueryProvider() {
		return queryProvider;
	}

	public void setMyplanDrawableResources(int myplanOnDrawableResource, int myplanOffDrawableResource) {

		this.myplanOffDrawableResource = myplanOffDrawableResource;
		this.myplanOnDrawableResource = myplanOnDrawableResource;

	}

	/**
	 * Sets only the fixed header text that configureSectionForItem shows above position 0 when no
	 * per-row section text applies; no columns are resolved here.
	 */
	public void setDisplaySection(String sectionName, boolean displaySection) {
		this.displaySection = displaySection;
		this.sectionName = sectionName;
	}

	/**
	 * Resolves every decorator column against the current cursor. The section index is set only
	 * when display is on and a column name is given; otherwise it keeps its previous value.
	 */
	public void setDisplaySection(boolean displaySection, String sectionName) {
		this.displaySection = displaySection;
		this.sectionColumnName = sectionName;
		if (this.getCursor() != null) {
			if (displaySection && !TextUtils.isEmpty(sectionName))
				this.sectionColumnIndex = this.getCursor().getColumnIndex(sectionName);
			myPlanColumnIndex=this.getCursor().getColumnIndex("my_plan");
			this.thumbImageColumnIndex=this.getCursor().getColumnIndex("meg_default_image");
			this.trackColorColumnIndex=this.getCursor().getColumnIndex("trackColor");
			this.trackNameColumnIndex=this.getCursor().getColumnIndex("trackName");
		}
		else {
			this.sectionColumnIndex = -1;
			this.myPlanColumnIndex=-1;
			this.thumbImageColumnIndex=-1;
			this.trackColorColumnIndex=-1;
			this.trackNameColumnIndex=-1;
		}
	}

	/**
	 * Any exception from the cursor is printed and the id falls back to 0.
	 */
	@Override
	public long getItemId(int position) {
		long itemId = 0;
		try {
			itemId = super.getItemId(position);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return itemId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// If any decorator throws, an empty View is returned so the list can still draw the other
		// rows.
		View theView = null;
		try {
			theView = super.getView(position, convertView, parent);
			configureSectionForItem(theView, position);
			configureMyPlanForItem(theView, position);
			configureIconImageForItem(theView, position);
			configureTrack(theView, position);
		}
		catch (Exception e) {
			e.printStackTrace();
			theView = new View(this.mContext);
		}
		return theView;
	}
    /**
     * Hidden only when both track columns are missing. The colour string is parsed as a decimal
     * int, so "-65536" gives 0xFFFF0000, opaque red; an empty colour gives 0, which is
     * transparent.
     */
    private void configureTrack(View theView, int position) {
    	TextRotated trackView = (TextRotated) theView.findViewById(R.id.trackColor);
    	if (trackView != null) {
			Cursor c = (Cursor) this.getItem(position);
	
    		if(this.trackColorColumnIndex<0&&this.trackNameColumnIndex<0)
    			trackView.setVisibility(View.GONE);
    		else {
    			trackView.setText(trackNameColumnIndex < 0 ? null : c.getString(trackNameColumnIndex));
				String color = trackColorColumnIndex < 0 ? null : c.getString(trackColorColumnIndex);
				trackView.setBackgroundColor(TextUtils.isEmpty(color) ? 0 : Integer.parseInt(color));
    		}
    	} 
	}

	/**
	 * With an adapterComponent, a cached image is applied or a request is queued for the position.
	 * Otherwise the local cache is tried, then LoadImageService; a null result shows
	 * defaultIconResourceId. Without a thumbnail column the default icon is shown, or the view is
	 * hidden if no default is set.
	 */
	private void configureIconImageForItem(View listItem, int position) {
		ImageView imageView = (ImageView) listItem.findViewById(R.id.icon);
		if (imageView != null) {
			if (thumbImageColumnIndex >= 0) {
				Cursor c = (Cursor) this.getItem(position);

				String imageUrl = c.getString(thumbImageColumnIndex);
				if (this.adapterComponent != null) {
					boolean completed = adapterComponent.applyCachedImage(imageUrl, listItem);
					if (!completed) {
						adapterComponent.addManagedImageRequest(imageUrl, position);
					}
				} else {
					BitmapDrawable drawable = null;
					if (!TextUtils.isEmpty(imageUrl)) {
						drawable = this.bitmapdrawableTable.get(imageUrl);
					}
					if (drawable == null) {
						Bitmap image = LoadImageService.loadImage(this.mContext, imageUrl, this.mHandler, 0, true);
						if (image != null) {
							drawable = new BitmapDrawable(image);
							this.bitmapdrawableTable.put(imageUrl, drawable);
						}
					}

					if (drawable != null) {
						imageView.setImageDrawable(drawable);
					} else {
						imageView.setImageResource(defaultIconResourceId);
					}
				}
			} else if (defaultIconResourceId > 0) {
				imageView.setImageResource(defaultIconResourceId);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both the indicator and the icon get this adapter as click listener and the row position as
	 * tag, which onClick reads to find the row.
	 */
	private void configureMyPlanForItem(View theView, int position) {

		ImageView iv = (ImageView) theView.findViewById(R.id.myplanIndicator);
		ImageView ivIcon = (ImageView) theView.findViewById(R.id.icon);
		if (iv != null) {
			if (myPlanColumnIndex >= 0) {
				iv.setVisibility(View.VISIBLE);
				Cursor c = (Cursor) this.getItem(position);

				boolean isOnMyPlan = isOnMyPlan(c);
				setMyPlanIcon(iv, isOnMyPlan,c.getString(c.getColumnIndex("uuid")));
				if (ivIcon != null) {
					ivIcon.setOnClickListener(this);
					ivIcon.setTag(position);
				}

				iv.setOnClickListener(this);
				iv.setTag(position);
			} else {
				iv.setVisibility(View.GONE);
			}
		}


	}


	/**
	 * The user's latest change of the row wins over the cursor, which may not show it yet.
	 */
	private boolean isOnMyPlan(Cursor c) {
		// Example: the cursor holds 0 and the user taps once, so myplanChangeTable holds true and
		// the row shows as on. After the write the change table is replaced, but
		// myplanWrittenTable still holds true. Once the next cursor clears that table, the column
		// itself reads 1.
		String uuid = c.getString(c.getColumnIndex("uuid"));
		Boolean changed = myplanChangeTable.get(uuid);
		if (changed == null)
			changed = myplanWrittenTable.get(uuid);
		return changed != null ? changed : c.getInt(myPlanColumnIndex) == 1;
	}

	/**
	 * Hook for subclasses to turn a raw section value into display text; identity here.
	 */
	protected String convertSectionValue(String sectionValue){
		return sectionValue;
	}
	/**
	 * A header appears when a row's section value differs, ignoring case, from the previous row's
	 * value. Rows "A", "a", "B" therefore get headers at positions 0 and 2. A "recommended" column
	 * shows only the recommendation string at position 0, and sectionName is the position-0
	 * fallback.
	 */
	private void configureSectionForItem(View listItem, int position) {
		View listCategoryItem =null;
		listCategoryItem=listItem.findViewById(R.id.list_category_item);
		if (listCategoryItem != null) {

			String sectionText = null;
			Cursor c;
			if (displaySection&&!TextUtils.isEmpty(sectionColumnName) && sectionColumnIndex >= 0)
			{
				if("recommended".equals(sectionColumnName))
				{
					if(position==0)
						sectionText=mContext.getString(R.string.recommendation);
				}
				else
				{
					c = (Cursor) this.getItem(position);
					sectionText = c.getString(sectionColumnIndex);
					if (!TextUtils.isEmpty(sectionText)) {
						String oldKey = "";
						if (position > 0) {
							c = (Cursor) this.getItem(position - 1);
							oldKey = c.getString(sectionColumnIndex);
						}
						if (sectionText.equalsIgnoreCase(oldKey)) {
							sectionText = null;
						}
					}
				}
			}
			if(TextUtils.isEmpty(sectionText)){
				if(!TextUtils.isEmpty(sectionName)&&position==0){
					listCategoryItem.setVisibility(View.VISIBLE);
					((TextView)listCategoryItem.findViewById(android.R.id.text1)).setText(
							convertSectionValue(sectionName) );
				}
				else
					listCategoryItem.setVisibility(View.GONE);
			}
			else
			{
				listCategoryItem.setVisibility(View.VISIBLE);
				((TextView)listCategoryItem.findViewById(android.R.id.text1)).setText(
						convertSectionValue(sectionText) );
			}
		}
	}


	/**
	 * The written overrides are dropped because the new cursor is expected to carry them. Columns
	 * are resolved again because the new cursor may place them at other indexes.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		myplanWrittenTable.clear();
		this.setDisplaySection(this.displaySection, this.sectionColumnName);

	}

	public void setDefaultIconResourceId(int resourceId) {
		this.defaultIconResourceId = resourceId;
	}

	/**
	 * The adapter component is created once; later calls only update its top views. A null
	 * activity component leaves any existing adapter component in place.
	 */
	@Override
	public void setImageServiceComponents(AdapterView<?> listView, ImageServiceActivityComponent activityComponent,
			int topItems) {
		this.activityComponent = activityComponent;
		if (activityComponent != null) {
			if (this.adapterComponent == null) {
				this.adapterComponent = new ImageServiceAdapterComponent(activityComponent, listView, R.id.icon,
						this.defaultIconResourceId, topItems);
			} else {				
				this.adapterComponent.setTopViews(topItems, listView);
			}
		}
	}

	public boolean isCellSwipeEnabled() {
		return cellSwipeEnabled;
	}

	public void setCellSwipeEnabled(boolean cellSwipeEnabled) {
		this.cellSwipeEnabled = cellSwipeEnabled;
	}

	@Override
	public void onClick(View v) {
		// Row position stored by configureMyPlanForItem.
		Integer pos = (Integer) v.getTag();

		if (myPlanColumnIndex >= 0&&pos!=null) {
			Cursor c = (Cursor) this.getItem(pos);
			String uuid = c.getString(c.getColumnIndex("uuid"));
	
			boolean onMyPlan=isOnMyPlan(c);
			// The last path segment of the content URI names the list in the logged link.
			String [] pathSegments = getQueryProvider().contentUri.toString().split("/");
	
			MEGEventsLog.logEvent(mContext, String.format("%s|meglink://%s/%s", !onMyPlan?"added_to_my_plan":"removed_from_my_plan",pathSegments[pathSegments.length-1],c.getString(c.getColumnIndex("uuid"))));	
			
			// The indicator is looked up among the clicked view's siblings, so the icon and the
			// indicator must share a parent.
			ImageView iv = (ImageView) ((ViewGroup) v.getParent()).findViewById(R.id.myplanIndicator);
			setMyPlanIcon(iv,!onMyPlan, uuid);
			myplanChangeTable.put(uuid, !onMyPlan);

			// Batch rapid toggles and write them to the database after a short delay
			mHandler.removeCallbacks(myplanUpdateRunnable);

			myplanUpdateRunnable = new Runnable() {

				@Override
				public void run() {
					System.out.println("Updating myplan");
					StringBuilder addToMyplan = new StringBuilder();
					StringBuilder removeFromMyplan = new StringBuilder();
					List<String> addArgs = new ArrayList<String>();
					List<String> removeArgs = new ArrayList<String>();

					// Copied before the table is replaced, so rows keep their new state until the
					// next cursor shows it.
					myplanWrittenTable.putAll(myplanChangeTable);
					Set<String> uuids = myplanChangeTable.keySet();
					for (String uuid : uuids) {
						if (myplanChangeTable.get(uuid)) {
							addToMyplan.append("?,");
							addArgs.add(uuid);
						}
						else {
							removeFromMyplan.append("?,");
							removeArgs.add(uuid);
						}
					}
					// Toggles made after this point go into a fresh table for the next write.
					myplanChangeTable = new Hashtable<String, Boolean>();

					ContentValues cv = new ContentValues();
					// One ContentValues serves both updates; the timestamp is shared and my_plan
					// is overwritten between them.
					cv.put("timestamp", ISO8601.now());
					if (addToMyplan.length() > 0) {
						// Strips the trailing comma, so two uuids turn "?,?," into "?,?".
						addToMyplan.deleteCharAt(addToMyplan.length() - 1);
						cv.put("my_plan", 1);
						mContext.getContentResolver().update(getQueryProvider().contentUri, cv,
								"uuid in (" + addToMyplan.toString() + ")", addArgs.toArray(new String[0]));
					}
					if (removeFromMyplan.length() > 0) {
						removeFromMyplan.deleteCharAt(removeFromMyplan.length() - 1);
						cv.put("my_plan", 0);
						mContext.getContentResolver().update(getQueryProvider().contentUri, cv,
								"uuid in (" + removeFromMyplan.toString() + ")", removeArgs.toArray(new String[0]));
					}

					// Runs after both local updates.
					SyncMyplanService.executePostMyPlanIfLoggedIn(mContext);
				}
			};
			mHandler.postDelayed(myplanUpdateRunnable, 500);
		}
	}
	private void setMyPlanIcon(ImageView v,boolean isMyPlan,String uuid){

		if(isMyPlan)
			v.setImageResource(myplanOnDrawableResource);
		else 
			v.setImageResource(myplanOffDrawableResource);
	}
	/**
	 * Ignored here: this adapter is a single list, so an index maps to itself and there is no
	 * title.
	 */
	@Override
	public void initFrom(ContentValues cursorValues, Hashtable<String, Object> instanceObject) {
		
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
	public String getTitle() {
		return null;
	}
	public ImageServiceActivityComponent getActivityComponent() {
		return activityComponent;
	}
}

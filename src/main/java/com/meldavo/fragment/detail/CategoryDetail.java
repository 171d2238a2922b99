/*
 * Shows one product category as a combined list with three sections: a horizontal gallery of the
 * category and its siblings, the children of the selected category, and the booths linked to it.
 * setCategoryUuid builds these sections in that order and must run before the list is filled.
 * Selecting a gallery item rewrites the child and booth queries kept in adapterQueries, then
 * restarts loaders 1 and 2 after a short delay. Tapping a row opens a booth detail or a nested
 * CategoryDetail. Swiping a booth row shows map and note buttons.
 */
package com.meldavo.fragment.detail;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.R;
import com.meldavo.adapters.AdapterFactoryManager;
import com.meldavo.adapters.GalleryViewAsAdapter;
import com.meldavo.adapters.MultiAdapter;
import com.meldavo.database.Booth;
import com.meldavo.database.Booth.BoothMetaData;
import com.meldavo.database.BoothLocations.BoothLocationMetaData;
import com.meldavo.database.ProductCategories.ProductCategoriesMetaData;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.NotesEditor;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.list.MEGItemClickListenerImpl;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.utils.FragmentLauncher.DatabaseEntity;
import com.meldavo.utils.Utils;

import java.util.Hashtable;
import java.util.Vector;

public class CategoryDetail extends SimpleCursorListFragment implements OnItemSelectedListener, OnItemClickListener{

	/**
	 * Parent uuid whose child categories fill the middle section; it is saved and restored with
	 * the instance state.
	 */
	private String categoryUuid;
	/**
	 * Selection text for the gallery's categories, taken from the query of the list in which the
	 * user tapped this category.
	 */
	private String siblingQuery;
	/**
	 * Gallery start position, updated on every selection so that saveInstanceState keeps the
	 * current item.
	 */
	private int beginWithSelectedItem;
	/**
	 * Holds the "category" and "booth" providers so the delayed refresh in onItemSelected can
	 * change their query text in place.
	 */
	private Hashtable<String, ListQueryProvider> adapterQueries = new Hashtable<String, SimpleCursorListFragment.ListQueryProvider>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Taps on rows of the combined list arrive in onItemClick, while gallery scrolling arrives
		// through onItemSelected.
		ListView listView = (ListView) getView().findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		
	}
	
	public void setCategoryUuid(int selectedItem, String siblingQuery, String uuid, FragmentActivity activity) {
		categoryUuid = uuid;
		this.siblingQuery = siblingQuery;
		beginWithSelectedItem = selectedItem;
		// Clearing the vector first drops the providers from any earlier call, as when
		// restoreInstanceState rebuilds the sections.
		getQueryProviderVector().clear();
		addCategorySection(activity);
		addCategoriesAdapter(activity);
		addExhibitionAdapter(activity);
	}
	
	private void addCategoriesAdapter(FragmentActivity activity) {
		MEGBaseCursorAdapter adapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.CATEGORY, false);
		ListQueryProvider listQuery = adapter.getQueryProvider();
    	listQuery.contentUri = ProductCategoriesMetaData.CONTENT_URI;
    	listQuery.sortOrder = "upper(title) ASC";
    	// With an empty uuid no parent filter is set here, so the query the factory's provider
    	// already holds is kept.
    	if(!TextUtils.isEmpty(categoryUuid)) {
    		listQuery.query = "parent_uuid='" + categoryUuid + "'";
    	}
    	adapter.setDefaultIconResourceId(R.drawable.normal_list_item_default_image_category);
    	adapterQueries.put("category", listQuery);
    	addListQueryProvider(listQuery, adapter);
    	addAdapter(adapter);
	}
	
	private void addExhibitionAdapter(FragmentActivity activity) {
		MEGBaseCursorAdapter adapter = AdapterFactoryManager.adapterForId(activity, DatabaseEntity.BOOTH, false);
		ListQueryProvider listQuery = adapter.getQueryProvider();
		listQuery.contentUri = BoothMetaData.CONTENT_URI;		
		listQuery.sortOrder = Booth.SORT_ORDER;
		// Placeholder filter that onItemSelected replaces with the selected category's booth
		// uuids, and puts back when that category lists no booths.
		listQuery.query = "uuid in ('---')";
		adapter.setDefaultIconResourceId(R.drawable.normal_list_item_default_image_booth);
		adapter.setCellSwipeEnabled(true);
		addListQueryProvider(listQuery, adapter);
		addAdapter(adapter);
		
		// Buttons revealed by swiping a booth cell; the listener below handles both of them.
		Vector<Integer> buttonIds = new Vector<Integer>();
		buttonIds.add(R.id.view_in_maps);
		buttonIds.add(R.id.add_a_note);
		
		enableCellSwipeView(true, R.id.cell_holder, R.id.swipe_holder, buttonIds, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row position is stored as a tag on the button, and getItem returns the
				// cursor moved to that row of the combined list.
				Integer position = (Integer)v.getTag(R.id.contents);
				ListView listView = (ListView) getView().findViewById(android.R.id.list);
				Cursor c = (Cursor) listView.getAdapter().getItem(position);
				String boothUuid = c.getString(c.getColumnIndex("uuid"));
				if(v.getId() == R.id.view_in_maps) {
					// Only the first location row for the booth is used; if there is none, the tap
					// does nothing.
					Cursor cursor = activity.managedQuery(BoothLocationMetaData.CONTENT_URI, null, "booth='" + boothUuid + "'", null, null);
					if(cursor.moveToFirst()) {	
						ContentValues cv = new ContentValues();
						Utils.copyCursorToContentValues(cursor, cv);
						MEGItemClickListenerImpl.showInMap(activity, cv);
					}					
				} else if(v.getId() == R.id.add_a_note) {
					String title = c.getString(c.getColumnIndex("title"));					
					// The note is tied to the selected event (subject), the booth title (text),
					// and the booth through its uuid and its content URI string.
					ContentValues event = ConfGeniusApplication.getSelectedEvent(getActivity());
					Bundle extras = new Bundle();
					extras.putString(Intent.EXTRA_SUBJECT, event.getAsString("uuid"));
					extras.putString(Intent.EXTRA_TEXT, title);
					extras.putString("entityUriString", BoothMetaData.CONTENT_URI.toString());
					extras.putString(Intent.EXTRA_UID, boothUuid);
					NotesEditor fragment = new NotesEditor();
					fragment.setExtras(extras);
					fragment.setLayout(R.layout.note_editor);
					pushFragmentToBackStack(getFragmentManager(), fragment);
				}
			}
		});

    	adapterQueries.put("booth", listQuery);
	}
	
	private void addCategorySection(FragmentActivity activity) {
		// The gallery section lists sibling categories through siblingQuery and is left out of
		// search.
		ListQueryProvider qp = new ListQueryProvider();
		qp.contentUri = ProductCategoriesMetaData.CONTENT_URI;
		qp.query = siblingQuery;
		qp.sortOrder = "upper(title) ASC";
		qp.disableSearch = true;

		MEGBaseCursorAdapter adapter = new MEGBaseCursorAdapter(activity, R.layout.list_item_location_horizontal,
                null,   									 // data
                new String[] {"title"},      // map from
                new int[] {R.id.locationTitle}) {
	        
			// Both column indexes stay -1 until changeCursor resolves them from a non-null cursor.
			int boothsColumnIndex = -1;
			String[] projection = new String[]{"_id", "count(uuid)"};
			String productParentQuery = "parent_uuid='%s'";
			int productUuidColumnIndex = -1;
			String boothCategoryCountQuery = "productcategories='%s'";
			
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	View view;
	        	try {
		        	view = super.getView(position, convertView, parent);		        	
		        	Cursor c = (Cursor) getItem(position);
		        	TextView tv = (TextView) view.findViewById(R.id.numberOfElements);
		        	
		        	String productUuid = c.getString(productUuidColumnIndex);
		        	Cursor numCursor = parent.getContext().getContentResolver().query(
		        			ProductCategoriesMetaData.CONTENT_URI, projection,
		        			String.format(productParentQuery, productUuid), null, null);

		        	String booths = c.getString(boothsColumnIndex);
		        	StringBuilder sb = new StringBuilder();
		        	if (!TextUtils.isEmpty(booths)) {
						// Tokens left empty by repeated spaces are skipped. If every token is
						// empty, only the productcategories clause is used.
						String[] tokens = booths.split(" ");
						for(String str : tokens) {
							if(!TextUtils.isEmpty(str)) {
								sb.append("'").append(str).append("',");
							}
						}
						if(sb.length() > 0) {
							sb.deleteCharAt(sb.length() - 1);
							sb.insert(0, "uuid in (").append(") or ");
						}
		        	}
		        	sb.append(String.format(boothCategoryCountQuery, productUuid));
		        	Cursor numBoothsCursor = parent.getContext().getContentResolver().query(
		        			BoothMetaData.CONTENT_URI, projection,
		        			sb.toString(), null, null);
		        	
		        	int count = 0;
		        	// Column 1 of the projection is count(uuid), so the first row of each cursor
		        	// holds the count.
		        	if(numCursor.moveToFirst()) {
		        		count = numCursor.getInt(1);
		        	} 
		        	if(numBoothsCursor.moveToFirst()) {
		        		count += numBoothsCursor.getInt(1);
		        	}
		        	numCursor.close();
		        	numBoothsCursor.close();
		        	if(count == 0) {
		        		tv.setVisibility(View.INVISIBLE);
		        	} else {
		        		tv.setVisibility(View.VISIBLE);
		        		tv.setText(String.valueOf(count));
		        	}
	        	} catch (Exception e) {
	        		// Any failure, including a column index still at -1, returns a blank View so
	        		// the gallery can still draw.
	        		view = new View(getActivity());
	        		e.printStackTrace();
				}
	        	return view;
	        }
	        
	        @Override
	        public void changeCursor(Cursor cursor) {
	        	if(cursor != null) {
	        		boothsColumnIndex = cursor.getColumnIndex("booths");
	        		productUuidColumnIndex = cursor.getColumnIndex("uuid");
	        	}
	        	super.changeCursor(cursor);
	        }
    };
    	
		adapter.setQueryProvider(qp);
		// The gallery wraps the cursor adapter as a section of the combined list and opens at
		// beginWithSelectedItem. The cursor adapter goes into the provider vector and the gallery
		// goes into the multi-adapter.
		GalleryViewAsAdapter galleryAdapter = new GalleryViewAsAdapter(activity, R.layout.list_horizontal,
                R.id.gallery, 
                adapter, beginWithSelectedItem);
		galleryAdapter.setOnItemSelectedListener(this);
		getQueryProviderVector().add(adapter);
		getAdapter().addAdapter(galleryAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Removing the pending refresh means fast scrolling restarts the loaders only once, 600 ms
		// after the last selection.
		mHandler.removeCallbacks(listRefresh);
		try {
			beginWithSelectedItem = position;
			Cursor c = (Cursor) parent.getItemAtPosition(position);
			// uuid and booths are read now and captured by the runnable, so a later move of the
			// cursor does not change them.
			String uuid = c.getString(c.getColumnIndex("uuid"));
			String booths = c.getString(c.getColumnIndex("booths"));
			listRefresh = new Runnable() {
				
				@Override
				public void run() {
					ListQueryProvider lqp = adapterQueries.get("category");
					if(!TextUtils.isEmpty(uuid)) {
						lqp.query = "parent_uuid='" + uuid + "'";
					} else {
						lqp.query = null;
					}
					
					lqp = adapterQueries.get("booth");
					// booths holds space-separated uuids: "a b" becomes "uuid in ('a','b')".
					// Unlike getView, empty tokens are not skipped here.
					if(booths != null && booths.trim().length() > 0) {
						StringBuilder sb = new StringBuilder();
						String[] tokens = booths.split(" ");
						for(String str : tokens) {
							sb.append("'").append(str).append("',");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.insert(0, "uuid in (").append(")");
						lqp.query = sb.toString();
					} else {
						lqp.query = "uuid in ('---')";
					}
					
					// Restarts loaders 1 and 2 so the child and booth sections query again with
					// the new text.
					for(int i=1; i<=2; ++i) {
						getLoaderManager().restartLoader(i, null, CategoryDetail.this);
					}
				}
			};
			mHandler.postDelayed(listRefresh, 600);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {		
	}
	
	private Runnable listRefresh;
	private Handler mHandler = new Handler();
	@Override
	public void onDestroy() {
		// Removes any pending refresh so it cannot restart loaders after the fragment is
		// destroyed.
		mHandler.removeCallbacks(listRefresh);
		listRefresh = null;
		mHandler = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MultiAdapter multiAdapter = (MultiAdapter) parent.getAdapter();
		// The tapped position indexes the whole combined list. The adapter that owns it supplies
		// the provider whose contentUri decides which screen opens.
		MEGBaseCursorAdapter adapter = (MEGBaseCursorAdapter) multiAdapter.getAdapterWithItemIndex(position);
		ListQueryProvider lqp = adapter.getQueryProvider();
		Cursor c = (Cursor) parent.getAdapter().getItem(position);
		String uuid = c.getString(c.getColumnIndex("uuid"));
		BaseFragment fragment = null;
		if(lqp.contentUri.equals(BoothMetaData.CONTENT_URI)) {
			fragment = DetailFactoryManager.detailFragment(getActivity(), DatabaseEntity.BOOTH, uuid);
		} else if(lqp.contentUri.equals(ProductCategoriesMetaData.CONTENT_URI)) {
			CategoryDetail categoryDetail = (CategoryDetail) DetailFactoryManager.detailFragment(getActivity(), DatabaseEntity.CATEGORY, null);
			fragment = categoryDetail;
			// The new screen's gallery lists the rows of the list that was tapped, using
			// lqp.query, and opens at position - 1. Its children are those of the tapped uuid.
			categoryDetail.setCategoryUuid(position - 1, lqp.query, uuid, getActivity());
			categoryDetail.setTitle(c.getString(c.getColumnIndex("title")));
		}
		
		if(fragment != null) {
			pushFragmentToBackStack(getFragmentManager(), fragment);
		}
	}
	
	@Override
	public void saveInstanceState(Bundle bundle) {
		super.saveInstanceState(bundle);
		// restoreInstanceState reads these three keys back.
		bundle.putInt("selectedItem", beginWithSelectedItem);
		bundle.putString("categoryUuid", categoryUuid);
		bundle.putString("siblingQuery", siblingQuery);
	}
	
	@Override
	protected void restoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// valueOf needs the bundle to hold the name of a DatabaseEntity constant. The sections
			// are then rebuilt from the saved values.
			DatabaseEntity restoredEntity = DatabaseEntity.valueOf(savedInstanceState.getString("entity"));
			String categoryUuid = savedInstanceState.getString("categoryUuid");
			int selectedItem = savedInstanceState.getInt("selectedItem");
			String siblingQuery = savedInstanceState.getString("siblingQuery");
			CategoryDetail categoryDetail = (CategoryDetail) DetailFactoryManager.detailFragment(getActivity(), restoredEntity, null);
			selfInit(categoryDetail);
			setCategoryUuid(selectedItem, siblingQuery, categoryUuid, getActivity());
		}
	}
	
}

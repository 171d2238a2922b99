/*
 * Shows one database record as a list built from section adapters held in a MultiAdapter. The
 * record's row is read either once, synchronously, in onViewCreated, or through a CursorLoader
 * that is restarted on every resume. Both paths end in onCursorRefreshed, which copies the row's
 * columns as strings into cursorValues, adds uuid and uri, looks up a ContactDetail, and passes
 * both maps to every section through initFrom. The content URI, uuid, projection, colour and
 * sections must be set before the view is created; selfInit copies them from a freshly built
 * fragment when state is restored.
 */
package com.meldavo.fragment.detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.meldavo.adapters.MultiAdapter;
import com.meldavo.database.ContactDetail;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.list.SimpleCursorListFragment;
import com.meldavo.utils.FragmentLauncher;

import java.util.Hashtable;
import java.util.List;

public class DetailFragment extends SimpleCursorListFragment {

	/**
	 * Default list background, applied in onViewCreated; setBackgroundColor only takes effect if
	 * called before the view is created.
	 */
	private int backgroundColor = Color.parseColor("#EBEEF1");

	/**
	 * Id of the loader that reads the detail row; onCreateLoader and onLoadFinished handle this id
	 * themselves and pass every other id to the superclass.
	 */
	private static final int CONTENT_URI_LOADER = 100;
	private Uri contentUri;

	/**
	 * Objects handed to section adapters alongside the row values, keyed by simple class name; the
	 * only entry written here is the ContactDetail, by initContactDetail.
	 */
	private Hashtable<String, Object> instanceObjects = new Hashtable<>();

	private MultiAdapter sectionAdapter;

	private ContactDetail contactDetail;

	private String uuid;

	/**
	 * Column values of the current row, all stored as strings, plus the uuid and uri keys added in
	 * onCursorRefreshed.
	 */
	private ContentValues cursorValues;

	private String[] projection;

    public DetailFragment() {
		setShowSearchBox(false);
		sectionAdapter = new MultiAdapter();
		cursorValues = new ContentValues();
	}

    public void setProjection(String[] projection) {
        this.projection = projection;
    }

    public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setContentUri(Uri contentUri) {
		this.contentUri = contentUri;
	}

	/**
	 * Id (uuid of the selected cursor).
	 * 
	 * @param uuid
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setContactDetail(ContactDetail contactDetail) {
		this.contactDetail = contactDetail;
	}

	/**
	 * Replaces cursorValues with the current row's columns read as strings, so the cursor must
	 * already sit on the wanted row. A null cursor leaves cursorValues empty and also drops every
	 * entry in instanceObjects.
	 */
	public void setCursor(Cursor cursor) {

		cursorValues.clear();
		if (cursor != null) {
			int columns = cursor.getColumnCount();
			for (int i = 0; i < columns; i++) {
				cursorValues.put(cursor.getColumnName(i), cursor.getString(i));
			}
		}

		if (cursor == null) {
			instanceObjects.clear();
		}
	}



	/**
	 * Prefers a ContactDetail looked up by uuid, falls back to the one given to setContactDetail,
	 * and removes the entry when neither exists, so a contact from an earlier record is not left
	 * behind.
	 */
	private void initContactDetail(Context context, String uuid) {
		ContactDetail contactDetail = ContactDetail.getContactDetails(context,
				uuid);
		String className = ContactDetail.class.getSimpleName();
		if (contactDetail != null) {
			instanceObjects.put(className, contactDetail);
		} else {
			if (this.contactDetail != null) {
				instanceObjects.put(className, this.contactDetail);
			} else {
				instanceObjects.remove(className);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fills instanceObjects before the superclass's onCreate runs.
		initContactDetail(getActivity(), uuid);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Cursor-backed sections also register their query provider with the superclass; each non-null
	 * section is appended in call order.
	 */
	public void addSection(MEGBaseAdapter sectionAdapter) {
		if (sectionAdapter != null) {
			if (sectionAdapter instanceof MEGBaseCursorAdapter) {
				addListQueryProvider(((MEGBaseCursorAdapter) sectionAdapter).getQueryProvider(), (MEGBaseCursorAdapter)sectionAdapter);
			}
			this.sectionAdapter.addAdapter(sectionAdapter);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {


		final ListView listView = (ListView) getView().findViewById(
				android.R.id.list);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setBackgroundColor(backgroundColor);

        // The loader is built only to reuse its query parameters; the query runs synchronously so
        // values are ready when the view appears, and the cursor is closed after onCursorRefreshed
        // has copied them. With no rows, sections stay uninitialised until a later load delivers
        // one.
        if (contentUri != null) {
            CursorLoader loader = (CursorLoader) onCreateLoader(CONTENT_URI_LOADER, null);
            Cursor c = getActivity().getContentResolver().query(loader.getUri(), loader.getProjection(), loader.getSelection(), loader.getSelectionArgs(), loader.getSortOrder());
            if (c != null && c.moveToFirst()){
                onCursorRefreshed(c);
            }
            if (c != null) {
                c.close();
            }
        } else {
            // Without a content URI the sections are still initialised, from uuid and the contact
            // lookup alone.
            onCursorRefreshed(null);
        }

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// restartLoader discards any earlier load and calls onCreateLoader again, so each return
		// to the screen re-reads the record.
		if (contentUri != null) {
			// restart the loader after a short delay
			final Handler h = new Handler();
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						getLoaderManager().restartLoader(CONTENT_URI_LOADER,
								null, DetailFragment.this);
					} catch (Exception e) {

					}
				}
			}, 100);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects the record whose uuid column matches uuid, with no sort order.
		if (id == CONTENT_URI_LOADER) {
			return new CursorLoader(getActivity(),
					contentUri, projection, "uuid=?",
					new String[] { String.valueOf(uuid) }, null);
		}
		return super.onCreateLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (loader.getId() == CONTENT_URI_LOADER) {
			// An empty result is ignored, so the values already shown stay in place.
			if (cursor != null && cursor.moveToFirst()) {
				onCursorRefreshed(cursor);
			}
		} else {
			super.onLoadFinished(loader, cursor);
		}
        // Notifies for every loader, including those the superclass handled.
        sectionAdapter.notifyDataSetChanged();
	}

	public void onCursorRefreshed(Cursor cursor) {
        setCursor(cursor);
        initContactDetail(getActivity(), uuid);
        cursorValues.put("uuid", uuid);
        if (contentUri != null) {
            cursorValues.put("uri", contentUri.toString());
        }
        final ListView listView = (ListView) getView().findViewById(android.R.id.list);
		// Each section is told where its rows start in the combined list: with sections of 2 and 3
		// rows, the first gets offset 0 and the second offset 2. getCount is read after initFrom,
		// so it reflects the new values.
		int count = 0;
        for (MEGBaseAdapter adapter : sectionAdapter.getAdapters()) {
            adapter.initFrom(cursorValues, instanceObjects);
            adapter.setImageServiceComponents(listView,
                    activityComponent, count);
            count += adapter.getCount();

        }

        // The adapter is assigned only when the list does not already hold sectionAdapter; later
        // refreshes just notify it.
        if (listView.getAdapter() == null || listView.getAdapter() != sectionAdapter) {
            listView.setAdapter(sectionAdapter);
        }
        sectionAdapter.notifyDataSetChanged();
    }

	public static DetailFragment newInstance(Uri contentUri, String uuid) {
		DetailFragment detailFragment = new DetailFragment();
		detailFragment.setUuid(uuid);
		detailFragment.setContentUri(contentUri);
		return detailFragment;
	}

	@Override
	protected void selfInit(SimpleCursorListFragment fragment) {
		super.selfInit(fragment);
		DetailFragment detailFragment = (DetailFragment) fragment;
		
		// The other fragment's sections are appended to any this one already has, and the settings
		// are copied field by field; its cursorValues and instanceObjects are not copied.
		List<MEGBaseAdapter> adapters = detailFragment.sectionAdapter.getAdapters();

        for (MEGBaseAdapter adapter : adapters) {
            sectionAdapter.addAdapter(adapter);
        }
		this.contentUri = detailFragment.contentUri;
		this.backgroundColor = detailFragment.backgroundColor;
		this.uuid = detailFragment.uuid;
		this.contactDetail = detailFragment.contactDetail;
		this.projection = detailFragment.projection;
		
	}

	@Override
	protected MultiAdapter getAdapter() {
		// Returns null; the list's adapter is assigned in onCursorRefreshed instead.
		return null;
	}

	@Override
	protected void updateTopViewsImageServiceInAdapters() {
		final ListView listView = (ListView) getView().findViewById(
				android.R.id.list);
		// Recomputes each section's starting position the same way onCursorRefreshed does.
		int count = 0;
		List<MEGBaseAdapter> baseAdapters = sectionAdapter.getAdapters();
		for (MEGBaseAdapter adapter : baseAdapters) {
			adapter.setImageServiceComponents(listView, activityComponent,
					count);
			count += adapter.getCount();
		}
	}

	@Override
	protected void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Rebuilds a configured fragment from the saved entity and uuid through the factory,
			// then takes over its settings with selfInit.
			FragmentLauncher.DatabaseEntity entity = FragmentLauncher.DatabaseEntity
					.valueOf(savedInstanceState.getString("entity"));
			String uuid = savedInstanceState.getString("uuid");
			DetailFragment f = (DetailFragment) DetailFactoryManager
					.detailFragment(getActivity(), entity, uuid);
			selfInit(f);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		// Stored under the key read back in restoreInstanceState.
		outState.putString("uuid", uuid);
	}
}

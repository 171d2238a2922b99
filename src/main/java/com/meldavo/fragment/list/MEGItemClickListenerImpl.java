/*
 * Handles taps on list rows by finding which inner adapter owns the tapped row and acting on that
 * adapter's item. For cursor-backed rows it reads the row's uuid and logs a meglink event. It then
 * picks a detail or list fragment by matching the adapter's content URI against each entity's URI,
 * and pushes that fragment onto the back stack; document and booth-location rows act directly
 * instead. Contact sections and key-value rows start a system intent to view, dial or mail. The
 * navigation link set beforehand makes booth-location taps open that link instead of the map.
 */
package com.meldavo.fragment.list;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.meldavo.R;
import com.meldavo.database.Annotation;
import com.meldavo.database.Booth;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Document;
import com.meldavo.database.Email;
import com.meldavo.database.Location;
import com.meldavo.database.Person;
import com.meldavo.database.Phone;
import com.meldavo.database.Product;
import com.meldavo.database.ProductCategories;
import com.meldavo.database.Session;
import com.meldavo.database.Track;
import com.meldavo.database.wrapper.AnnotationWrapper;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.adapter.MEGBaseAdapter;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.fragment.detail.CategoryDetail;
import com.meldavo.fragment.detail.DetailFactoryManager;
import com.meldavo.fragment.detail.MEGMapViewFragment;
import com.meldavo.fragment.detail.MapDetail;
import com.meldavo.fragment.detail.adapters.KeyValueAdapter;
import com.meldavo.fragment.detail.sections.ContactDetailSection;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.MEGEventsLog;
import com.meldavo.utils.Utils;

public class MEGItemClickListenerImpl implements MEGItemClickListener {

	/**
	 * When non-null, booth-location taps launch this link instead of focusing the map; it starts
	 * null and changes only through setNavigationMode.
	 */
	String navigationMeglink = null;

	public void setNavigationMode(String navigationMeglink) {
		this.navigationMeglink = navigationMeglink;
	}

	public void onItemClick(FragmentActivity activity,
			AdapterView<?> adapterView, View listItemView, int position,
			String filterString) {

		BaseFragment detailFragment = null;

		// With no activity given, the list view's context is used, and it must be a
		// FragmentActivity for this cast to hold.
		if (activity == null) {
			activity = (FragmentActivity) adapterView.getContext();
		}

		// The list adapter is a composite whose positions run across all its sections, so the
		// owning sub-adapter is found first and the position is then turned into that
		// sub-adapter's own index, which every getItem call below uses.
		MEGBaseAdapter adapter = ((MEGBaseAdapter) adapterView.getAdapter())
				.getAdapterWithItemIndex(position);
		int decodedPosition = ((MEGBaseAdapter) adapterView.getAdapter())
				.decodeAdapterIndex(position);

		if (adapter instanceof MEGBaseCursorAdapter) {
			SimpleCursorListFragment.ListQueryProvider queryProvider = ((MEGBaseCursorAdapter) adapter).getQueryProvider();
			Cursor c = (Cursor) adapter.getItem(decodedPosition);

			Uri uri = queryProvider.contentUri;
			// Every cursor routed here is expected to carry a uuid column for the tapped row.
			String uuid = c.getString(c.getColumnIndex("uuid"));

			String logEventFormat = "meglink://%s/%s";
			MEGEventsLog.logEvent(activity, String.format(logEventFormat,
					queryProvider.contentUri, uuid));

			// Branches match the provider's URI by equality; a URI that matches none, or the
			// document and booth-location branches, leaves detailFragment null so nothing is
			// pushed.
			if (Booth.BoothMetaData.CONTENT_URI.equals(uri)) {
				detailFragment = DetailFactoryManager.detailFragment(activity, FragmentLauncher.DatabaseEntity.BOOTH, uuid);
			} else if (Session.SessionMetaData.CONTENT_URI.equals(uri)) {
				detailFragment = DetailFactoryManager.detailFragment(activity, FragmentLauncher.DatabaseEntity.SESSION, uuid);
			} else if (Document.DocumentMetaData.CONTENT_URI.equals(uri)) {
				FragmentLauncher.downloadDocument(activity, uuid);
			} else if (Product.ProductsMetaData.CONTENT_URI.equals(uri)) {
				detailFragment = DetailFactoryManager.detailFragment(activity, FragmentLauncher.DatabaseEntity.PRODUCT, uuid);
			} else if (Person.PersonMetaData.CONTENT_URI.equals(uri)) {
				detailFragment = DetailFactoryManager.detailFragment(activity, FragmentLauncher.DatabaseEntity.PEOPLE, uuid);
			} else if (Location.LocationMetaData.CONTENT_URI.equals(uri)) {
				// The whole row is copied so the map detail gets every column, with map_url also
				// passed on its own.
				ContentValues location = new ContentValues();
				Utils.copyCursorToContentValues(c, location);
				detailFragment = MapDetail.newInstance(location.getAsString("map_url"), location, uuid);
			} else if (ProductCategories.ProductCategoriesMetaData.CONTENT_URI.equals(uri)) {
				// The category detail is created without a uuid; the tapped uuid, the local row
				// index and the combined query are handed over afterwards through setCategoryUuid.
				CategoryDetail detail = (CategoryDetail) DetailFactoryManager
						.detailFragment(activity, FragmentLauncher.DatabaseEntity.CATEGORY, null);
				detailFragment = detail;
				StringBuilder queryBuilder = new StringBuilder();

				// Builds the list query in parentheses, so that its "or" stays apart from the
				// search filter, then the filter, joined by " and " only when both are present.
				// If both are empty, the result is an empty string.
				if (!TextUtils.isEmpty(queryProvider.query)) {
					queryBuilder.append("(").append(queryProvider.query).append(")");
				}

				if (!TextUtils.isEmpty(filterString)) {
					if (queryBuilder.length() > 0) {
						queryBuilder.append(" and ");
					}
					queryBuilder.append("title").append(filterString);
				}
				detail.setCategoryUuid(decodedPosition,
						queryBuilder.toString(), uuid, activity);
				detail.setTitle(activity
						.getString(R.string.menu_section_your_event_categories));

			} else if (BoothLocations.BoothLocationMetaData.CONTENT_URI.equals(uri)) {
				ContentValues boothLocation = new ContentValues();
				// The row is copied so showInMap can read its annotation column.
				Utils.copyCursorToContentValues(c, boothLocation);

				if (this.navigationMeglink == null)
					showInMap(activity, boothLocation);
				else
					FragmentLauncher.interceptedMegLink(null, activity,
							this.navigationMeglink, null, null, null, 0, null,
							null);
			} else if (Track.TrackMetaData.CONTENT_URI.equals(uri)) {
				// If any session has a type, the track opens a list of session types limited to
				// this track; otherwise it opens the sessions list filtered by track directly.
				// managedQuery ties the cursor to the activity's lifecycle.
				Cursor cursor = activity.managedQuery(
						Session.SessionMetaData.CONTENT_URI, new String[] { "_id" },
						"session_type NOT NULL", null, null);
				if (cursor.getCount() > 0) {
					// The uuid is quoted with sqlEscapeString before entering the selection, and
					// an empty uuid passes no selection at all.
					detailFragment = ListFragmentFactory.list(
							activity, FragmentLauncher.DatabaseEntity.SESSION_TYPE,
							TextUtils.isEmpty(uuid) ? null : "track_uuid="
									+ DatabaseUtils.sqlEscapeString(uuid), null);

				} else {

					SessionsList fragment = (SessionsList) ListFragmentFactory
							.list(activity, FragmentLauncher.DatabaseEntity.SESSION, null,
									null);
					// The track filter is set and the type filter cleared, so every session of
					// this track shows whatever its type.
					fragment.setTracksQuery(uuid);
					fragment.setTypeQuery(null);
					detailFragment = fragment;
				}
			}
			if (detailFragment != null) {
				BaseFragment.pushFragmentToBackStack(activity.getSupportFragmentManager(),
						detailFragment);
			}
		} else {
			// Adapters that are not cursor-backed are handled only when they are contact sections
			// or key-value lists; any other adapter ignores the tap.
			if (adapter instanceof ContactDetailSection) {
				Object item = adapter.getItem(decodedPosition);

				// A full contact record is exported to the address book under the section's title.
				if (item instanceof ContactDetail) {
					Utils.exportToAddressBook(activity, (ContactDetail) item,
							adapter.getTitle());
				} else {
					Intent addressIntent;
					if (item instanceof String) {
						String value = (String) item;
						// A string starting with http opens as a web link; any other string is
						// treated as an address and searched through a geo: query in a maps app.
						if (value.startsWith("http")) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
						} else {
							addressIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + item));
							activity.startActivity(addressIntent);
						}
					} else if (item instanceof Phone) {
						// getPhoneNumber runs twice, once as a null check and once to build the
						// tel: URI; a null result opens no dialer.
						if (Utils.getPhoneNumber(activity, ((Phone) item).getNumber()) != null) {
							activity.startActivity(new Intent(Intent.ACTION_DIAL, 
									Uri.parse("tel:" + Utils.getPhoneNumber(activity, ((Phone) item).getNumber()))));
						}
					} else if (item instanceof Email) {
						// ACTION_SEND with a text/html type and the address in EXTRA_EMAIL lets
						// the user pick a mail app with the recipient filled in.
						Intent emailIntent = new Intent(Intent.ACTION_SEND);

						emailIntent.setType("text/html");
						emailIntent.putExtra(Intent.EXTRA_EMAIL,
								new String[] { ((Email) item).getAddress() });

						activity.startActivity(emailIntent);
					}
				}
			} else {
				if (adapter instanceof KeyValueAdapter) {

					KeyValueAdapter.KeyValueType item = (KeyValueAdapter.KeyValueType) adapter.getItem(decodedPosition);
					Intent addressIntent;

					// A type outside these four cases does nothing.
					switch (item.type) {

					case ADDRESS:

						addressIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + item.value));
						activity.startActivity(addressIntent);

						break;

					case EMAIL:
						
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType("text/html");
						emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { item.value });
						activity.startActivity(emailIntent);
						
						break;

					case PHONE:

						if (Utils.getPhoneNumber(activity, item.value) != null) {
							activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(
									"tel:" + Utils.getPhoneNumber(activity, item.value))));
						}
						break;

					case WEBSITE:

						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.value)));

						break;
					}
				}
			}
		}
	}

	/**
	 * Finds the annotation whose uuid equals the booth location's annotation value, then the
	 * Location row that the annotation's map_location names, and asks the map fragment to focus
	 * them. With no matching annotation, both annotation and location go to the map as null.
	 * String.valueOf turns a missing annotation value into the text "null".
	 */
	public static void showInMap(FragmentActivity activity,
			ContentValues boothLocation) {
		Cursor c = activity.managedQuery(
				Annotation.AnnotationMetaData.CONTENT_URI,
				null,
				"uuid=?",
				new String[] { String.valueOf(boothLocation
								.getAsString("annotation")) }, null);
		AnnotationWrapper annotation = null;
		if (c.moveToFirst()) {
			ContentValues annotationValues = new ContentValues();
			Utils.copyCursorToContentValues(c, annotationValues);
			annotation = new AnnotationWrapper(annotationValues);
		}

		ContentValues location = null;
		if (annotation != null) {
			location = CommonHolder.getFirstRowValues(activity,
					Location.LocationMetaData.CONTENT_URI,
					annotation.annotationValues
							.getAsString("map_location"));
		}

		MEGMapViewFragment.focusAnnotation(activity, annotation, location);
	}
}

/*
 * Shows a map image fetched from a URL, overlays the annotations stored for its location, and
 * opens detail screens when an annotation is tapped. The root view is inflated once and reused.
 * onResume starts a thread that loads the bitmap and hands it to the main-thread Handler, which
 * calls setImageBitmap; pausing or stopping clears the map again. The URL, location and focused
 * annotation uuid come from newInstance, or from the saved bundle keys url, uuid and focus. A
 * tapped annotation pushes a booth, location or nested map fragment onto the back stack.
 */
package com.meldavo.fragment.detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldavo.R;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Location;
import com.meldavo.database.MapAnnotation;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.fragment.widget.ContactDetailsBar;
import com.meldavo.service.LoadImageService;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.widget.InteractiveMapView;

import java.util.Vector;

public class MapDetail extends BaseFragment implements
		InteractiveMapView.OnAnnotationClickListener, View.OnClickListener {

	/**
	 * Root view, reused across onCreateView calls; getContext reads its context, so that helper
	 * works only after onCreateView.
	 */
	private View view;
	private String url;
	private InteractiveMapView mapView;
	Handler mHandler;

	private String annotationUuid;

	/**
	 * Row values of the location the map belongs to; its uuid selects the annotations and is saved
	 * under the uuid key.
	 */
	private ContentValues location;

	/**
	 * Set in onPause and cleared in onResume and onCreate; while set, bitmaps arriving at the
	 * handler are recycled instead of shown.
	 */
	private boolean paused;

	private ContactDetail contactDetail;

	public void setContactDetail(ContactDetail contactDetail) {
		this.contactDetail = contactDetail;
	}

	public MapDetail() {

	}

	/**
	 * Only stores the values; they are used when the image loads after onResume.
	 */
	public void setMapDetailProperties(String url, ContentValues location, String focussingAnnotationUuid) {
		this.location = location;
		this.url = url;
		this.annotationUuid = focussingAnnotationUuid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The reused view must be detached from its old parent before being returned, because a
		// view can have only one parent.
		if (view == null) {
			view = View.inflate(getActivity(), R.layout.image_view, null);
			view.findViewById(R.id.retryButton).setOnClickListener(this);
			// Created in onCreateView, on the main thread, so messages posted from the loading
			// thread are handled on the UI thread. LOADING_IMAGE_ERROR leads to the error state;
			// LOADING_IMAGE_SUCCESS carries a Bitmap in obj.
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case LoadImageService.LOADING_IMAGE_ERROR:
						errorLoadingImage();
						if (MapDetail.this.isVisible())
							Toast.makeText(MapDetail.this.getContext(),
									R.string.connection_error, Toast.LENGTH_LONG)
									.show();
						break;
					case LoadImageService.LOADING_IMAGE_SUCCESS:
						if (paused) {
							if (msg.obj != null) {
								((Bitmap) msg.obj).recycle();
							}
							super.handleMessage(msg);
							return;
						}
						MapDetail.this.setImageBitmap((Bitmap) msg.obj);
						super.handleMessage(msg);
						return;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
			if (contactDetail != null) {

				// The contact holder is hidden when inflateContactDetails returns true, and also
				// when there is no contact.
				if (ContactDetailsBar.inflateContactDetails(getActivity(), null,
						contactDetail, (LinearLayout) view
								.findViewById(R.id.contactHolder), false)) {
					view.findViewById(R.id.contactHolder).setVisibility(
							View.GONE);
				}
			}
			else {
				view.findViewById(R.id.contactHolder).setVisibility(
						View.GONE);
			}
		} else {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The saved keys are read back only when no URL was set, as after recreation; the location
		// row is reloaded from the database by its uuid. onCreate must come after this because it
		// looks up the map view inside the inflated view.
		if (url == null && savedInstanceState != null) {
			String uuid = savedInstanceState.getString("uuid");
			if (uuid != null){
			location = CommonHolder.getFirstRowValues(getActivity(), Location.LocationMetaData.CONTENT_URI, uuid);
			}
			url = savedInstanceState.getString("url");
			annotationUuid = savedInstanceState.getString("focus");
            setMapDetailProperties(url, location, annotationUuid);
		}
		onCreate();
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		// Only non-null values are written; the location is saved as its uuid and reloaded on
		// restore.
		if (location != null) {
			outState.putString("uuid", location.getAsString("uuid"));
		}
		if (url != null) {
			outState.putString("url", url);
		}
		if (annotationUuid != null) {
			outState.putString("focus", annotationUuid);
		}
	}

	@Override
	protected void restoreInstanceState(Bundle savedInstanceState) {
		super.restoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			String locationUuid = savedInstanceState.getString("uuid");
			String url = savedInstanceState.getString("url");
			String annotationUuid = savedInstanceState.getString("focus");
			// An empty or missing uuid keeps the current location, while url and annotationUuid
			// are overwritten even when absent.
			if (!TextUtils.isEmpty(locationUuid)) {
				location = CommonHolder.getFirstRowValues(getContext(),
						Location.LocationMetaData.CONTENT_URI, locationUuid);
			}
			this.url = url;
			this.annotationUuid = annotationUuid;
		}
	}

	@Override
	public void onResume() {
		paused = false;
		// The spinner is shown first and hidden by setImageBitmap on success or errorLoadingImage
		// on failure; loading runs on a new thread so loadImage is not called on the main thread.
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				try {
					setValues();
				} catch (Exception e) {

				}
			}
		}).start();
		super.onResume();
	};

	@Override
	public void onPause() {
		// Clearing on pause releases the shown image; images that arrive while paused are dropped
		// by the handler.
		paused = true;
		setImageBitmap(null);
		super.onPause();
	}

	@Override
	public void onStop() {
		setImageBitmap(null);
		super.onStop();
	}

	/**
	 * The uuid is stored even when the map is not ready, so a later setBitmap call can focus it.
	 * Matching is by substring: the first annotation whose location or booth uuid contains the
	 * given uuid gets focus.
	 */
	public void focusAnnotation(String annotationUuid) {
		this.annotationUuid = annotationUuid;
		if (mapView != null && mapView.getScrollHandler() != null) {
			int count = mapView.getScrollHandler().getChildCount();
			if (annotationUuid != null) {
				for (int i = 0; i < count; i++) {
					View v = mapView.getScrollHandler().getChildAt(i);
					MapAnnotation annotation = (MapAnnotation) v
							.findViewById(R.id.button).getTag();
					if (annotation != null) {
						if ((annotation.locationUuid != null && annotation.locationUuid
								.contains(annotationUuid))
								|| (annotation.boothUuid != null && annotation.boothUuid
										.contains(annotationUuid))) {
							mapView.focusAnnotation(v);
							break;
						}
					}
				}
			}
		}
	}

	protected void onCreate() {
		paused = false;
		initViews();
	}

	void errorLoadingImage() {
		try {
			if (isVisible()) {
				findViewById(R.id.loading).setVisibility(View.GONE);
				findViewById(R.id.retry).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		mapView = (InteractiveMapView) findViewById(R.id.mapView);
		mapView.setOnAnnotationClickListener(this);
	}

	private View findViewById(int id) {
		return getView().findViewById(id);
	}

	public void setImageBitmap(final Bitmap bitmap) {
		// A null bitmap, or a fragment without activity or view, clears the map; a non-null bitmap
		// is recycled in that case because it will not be shown.
		if (bitmap == null || getActivity() == null || getView() == null) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (mapView != null) {
				mapView.clear();
			}
		} else {
			if (mapView != null) {
				findViewById(R.id.loading).setVisibility(View.GONE);
				findViewById(R.id.retry).setVisibility(View.GONE);
				Vector<MapAnnotation> annotations = null;
				if (location != null) {
					annotations = getMapAnnotations(location, getContext(),
							bitmap);
				}
				// The last argument is true when there is no location, in which case no
				// annotations are passed.
				mapView.setBitmap(bitmap, annotations, location, annotationUuid, location == null);
				// Resizing is posted to the main-thread handler so it runs after this call
				// returns, once the map holds the new bitmap.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mapView != null) {
							mapView.resizeAndReposition();
						}

					}
				});
			}
		}

	}

	/**
	 * Reads each annotation whose contentUuid equals the location's uuid and builds it with the
	 * bitmap's width and height; the cursor is read to the end and then closed.
	 */
	public Vector<MapAnnotation> getMapAnnotations(ContentValues location,
			Context context, Bitmap bitmap) {
		Vector<MapAnnotation> annotations = new Vector<>();
		Cursor c = context.getContentResolver().query(
				MapAnnotation.MapAnnotationMetaData.CONTENT_URI, null,
				"contentUuid=?",
				new String[] { String.valueOf(location.getAsString("uuid")) },
				null);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		while (c.moveToNext()) {
			annotations.add(new MapAnnotation(c, width, height));
		}
		c.close();
		return annotations;

	}

	private Context getContext() {
		return view.getContext();
	}

	private void setValues() {
		// With no URL nothing is loaded and the spinner stays visible.
		if (url != null) {
			final String nameWithoutQueryString;
			// The query string is dropped before loading, so a.png?v=2 is loaded as a.png.
			if (url.contains("?")) {
				nameWithoutQueryString = url.substring(0, url.indexOf("?"));
			} else {
				nameWithoutQueryString = url;
			}
			// Runs on the loading thread, so results reach the views only through mHandler posts.
			// A null bitmap hides the retry button; it is shown only by errorLoadingImage, on a
			// LOADING_IMAGE_ERROR message.
			final Bitmap bitmap = LoadImageService.loadImage(getContext(),
					nameWithoutQueryString, mHandler, 0, true);
			if (bitmap != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						MapDetail.this.setImageBitmap(bitmap);
					}
				});
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						try {
							if (MapDetail.this.getView() == null) {
								return;
							}
							findViewById(R.id.retry)
									.setVisibility(View.GONE);
						} catch (Exception e) {

						}
					}
				});
			}
		}
	}

	@Override
	public void onAnnotationClicked(MapAnnotation annotation,
			String focusedUuid) {
		// A booth takes priority over a location, and a location over a referenced map; an
		// annotation with none of these opens nothing. A referenced map opens another MapDetail
		// for that location's map_url with no focused annotation.
		BaseFragment nextFragment = null;
		if (annotation.boothUuid != null && annotation.boothUuid.length() > 0) {
			nextFragment = DetailFactoryManager.detailFragment(
					getActivity(), FragmentLauncher.DatabaseEntity.BOOTH, annotation.boothUuid);
		} else if (annotation.locationUuid != null
				&& annotation.locationUuid.length() > 0) {
			nextFragment = DetailFactoryManager.detailFragment(getActivity(),
					FragmentLauncher.DatabaseEntity.LOCATION, annotation.locationUuid);
		} else if (annotation.referenceMapUuid != null
				&& annotation.referenceMapUuid.length() > 0) {
			ContentValues values = CommonHolder.getFirstRowValues(
					getContext(), Location.LocationMetaData.CONTENT_URI,
					annotation.referenceMapUuid);
			nextFragment = MapDetail.newInstance(values.getAsString("map_url"),
					values, null);
		}
		if (nextFragment != null) {
			pushFragmentToBackStack(getFragmentManager(), nextFragment);
		}
	}

	public ContentValues getLocation() {
		return location;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry repeats the load that onResume started.
		case R.id.retryButton:
			try {
				setValues();
			} catch (Exception e) {

			}
		}
	}

	public static MapDetail newInstance(String url, ContentValues location, String focussingAnnotationUuid){
		MapDetail mapDetail = new MapDetail();
		mapDetail.setMapDetailProperties(url, location, focussingAnnotationUuid);
		return mapDetail;
	}

	@Override
	public void onDestroy() {
		// Dropping these references means a later onCreateView inflates a fresh view and handler.
		mHandler = null;
		url = null;
		annotationUuid = null;
		location = null;
		view = null;
		contactDetail = null;
		super.onDestroy();
	}
}

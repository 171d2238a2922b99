/*
 * Lays marker views over a map, placing each one at a point given as fractions of the layer's
 * width and height. addMarker stores that point on the view as a tag, and every layout pass turns
 * it into pixel coordinates. setRouteAnnotations fills the layer with route node icons, origin and
 * destination markers, and the destination callout. The addAnnotation overloads build callout
 * views from booth and booth-location queries and place them at the annotation's point. Callout
 * clicks pass through this layer to one optional listener.
 */
package com.meldavo.fragment.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdf.RouteView;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.wrapper.AnnotationWrapper;
import com.meldavo.database.wrapper.EdgeWrapper;
import com.meldavo.service.LoadImageService;
import com.jalralio.map.hotspots.HotSpot;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Pixel positions are never kept; they are derived again from each child's normalized point
 * whenever the layer is laid out.
 */
public class MapMarkerLayer extends AbsoluteLayout implements View.OnClickListener {
	
	/**
	 * Receives clicks on callouts; when it is null, clicks are dropped.
	 */
	private View.OnClickListener listener;

	public MapMarkerLayer(Context context) {
		super(context);
	}

    /**
     * Children's coordinates are set before super.onLayout, so this same pass already places them
     * at the new positions.
     */
    @Override 
    protected void onLayout( boolean changed, int l, int t, int r, int b ) {
        int width = r - l;
        int height = b - t;
        layoutChildren( width, height );
        super.onLayout( changed, l, t, r, b );
    }
	
	/**
	 * The 0,0 position is a placeholder; layoutChildren sets the real x and y from the stored
	 * point.
	 */
	public void addMarker (View view, PointF normalizedPoint) {
		
		view.findViewById( R.id.annotationLayout);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams( 
		        AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
		        AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0 );
		
		addView(view, params);
		// the normalized position is read back in layoutChildren
		view.setTag(R.id.contents, normalizedPoint);
		requestLayout();
	}

	/**
	 * Set by setRouteAnnotations to the route's start and end annotations.
	 */
	private AnnotationWrapper startAnnotation, endAnnotation;
	private View highLightedView;

	/**
	 * Does nothing without a route map. Otherwise it replaces every marker on the layer with the
	 * route markers that belong to the map mapUuid.
	 */
	public void setRouteAnnotations(String mapUuid, RouteView routeView) {
		if (routeView == null || routeView.getRouteMap() == null) {
			return;
		}
		removeAllViews();
		for (EdgeWrapper edge : routeView.getRouteMap()) {
			// Edges that stay within one location are skipped. Only edges with an end on this map
			// get a node icon.
			if (edge.nodeAObject.locationUuid.equals(edge.nodeBObject.locationUuid)) {
				continue;
			}
			if (mapUuid.equals(edge.nodeAObject.locationUuid) || mapUuid.equals(edge.nodeBObject.locationUuid)) {
				ImageView iv = new ImageView(getContext());
				// The icon is found by reflection on the field R.drawable.map_icon_ plus the
				// lowercased node type. If the type is null or no such field exists, resId stays
				// 0.
				int resId = 0;
				if (edge.nodeAObject.nodeType != null) {
					try {
						Field field = R.drawable.class.getField("map_icon_" + edge.nodeAObject.nodeType.toLowerCase());
						resId = field.getInt(null);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
				iv.setImageResource(resId);
				// Giving the icon the annotationLayout id lets layoutChildren find the view itself
				// when it measures the marker.
				iv.setId(R.id.annotationLayout);
				// The icon is placed at node A's coordinates, which are parsed from strings, so a
				// non-numeric value throws NumberFormatException.
				addMarker(iv, new PointF(Float.parseFloat(edge.nodeAObject.xNormalized), Float.parseFloat(edge.nodeAObject.yNormalized)));
			}
		}
		startAnnotation = routeView.getStartNode().annotation;
		endAnnotation = routeView.getEndNode().annotation;
		
		if (mapUuid.equals(startAnnotation.annotationValues.getAsString("map_location"))) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(R.drawable.map_annotation_origin);
			iv.setId(R.id.annotationLayout);
			addMarker(iv, startAnnotation.getCentroidNormalizedPoint(1, 1));
		}
		if (mapUuid.equals(endAnnotation.annotationValues.getAsString("map_location"))) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(R.drawable.map_annotation_destination);
			iv.setId(R.id.annotationLayout);
			addMarker(iv, endAnnotation.getCentroidNormalizedPoint(1, 1));
		}
		
		// The destination callout is added only when the route's current edge leads into the end
		// annotation.
		if (endAnnotation.annotationValues.getAsString("uuid") != null &&
				routeView != null 
				&& routeView.getCurrent() != null
				&& routeView.getCurrent().nodeBObject != null
				&& endAnnotation.annotationValues.getAsString("uuid").equals(routeView.getCurrent().nodeBObject.annotationUuid)
				) {
			// The layer's context must be a FragmentActivity, or this cast throws.
			addAnnotation((FragmentActivity)getContext(), endAnnotation);
		}
		
	}

    /**
     * Each child must have a tag set by addMarker and must be, or contain, a view with id
     * annotationLayout. That view's measured size anchors the marker with its bottom centre on the
     * point. For example, width 1000, x 0.25 and a 40 px wide marker give x = 250 − 20 = 230.
     */
    private void layoutChildren( int width, int height ) {
        for ( int i = 0, count = getChildCount(); i < count; i++ ) {
            View v = getChildAt( i );
            View annotationLayout = v.findViewById(R.id.annotationLayout);
            PointF p = (PointF)v.getTag(R.id.contents);
            // anchor horizontally centred and at the bottom edge
            int x = (int) (p.x * width - annotationLayout.getMeasuredWidth() * 1f/2);
            int y = (int) (p.y * height - annotationLayout.getMeasuredHeight());
            
             AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
             params.x = x;
             params.y = y;
             v.setLayoutParams( params );
        }
    }
    
	/**
	 * Inflates the callout; its annotationLayout forwards clicks to this layer's onClick. Top text
	 * is 17 dip, bottom text 15 dip.
	 */
	private View getAnnotationView(FragmentActivity activity, String topLabel, String bottomLabel) {
		View annotationButton = View.inflate(activity, R.layout.map_annotation_button, null);
		
		View annotationLayout = annotationButton.findViewById( R.id.annotationLayout);
		if (annotationLayout != null) {
			annotationLayout.setOnClickListener(this);
		}
		
		TextView bottomTextView = (TextView)annotationButton.findViewById(R.id.labelBottom);
		TextView topTextView = (TextView)annotationButton.findViewById(R.id.labelTop);
		topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		
		topTextView.setText(topLabel);
		bottomTextView.setText(bottomLabel);
		return annotationButton;
	}
	
	private View getAnnotationView(FragmentActivity activity, AnnotationWrapper annotation, String venueUuidFilter) {
		// Reads booth ids from the booth locations that match venueUuidFilter; column 1 is the
		// "booth" column requested.
		Cursor venueLocations = activity.managedQuery(BoothLocations.BoothLocationMetaData.CONTENT_URI, 
				new String[] {"_id", "booth"}, 
				venueUuidFilter, null, null);
		StringBuilder filter = new StringBuilder();
		if (venueLocations != null && venueLocations.getCount() > 0) {
			while (venueLocations.moveToNext()) {
				String venueUuid = venueLocations.getString(1);
				if (!TextUtils.isEmpty(venueUuid)) {
					filter.append("'").append(venueUuid).append("',");
				}
			}
			// Strips the trailing comma and wraps the list. For example, "'a','b'," becomes "uuid
			// in ('a','b')". It returns null when no row had a non-empty booth id.
			if (filter.length() > 0) {
				filter.deleteCharAt(filter.length() - 1);
				filter.insert(0, "uuid in (").append(")");
			} else {
				return null;
			}
			Cursor venues = activity.managedQuery(Booth.BoothMetaData.CONTENT_URI, 
					null, filter.toString(), null, Booth.SORT_ORDER);
			if (venues.getCount() > 0) {
				String topLabel = null;
				// One booth shows its row_top text; several show a generic "multiple companies"
				// label and the "more" background.
				if (venues.getCount() == 1) {
					venues.moveToFirst();
					topLabel = venues.getString(venues.getColumnIndex("row_top"));
				} else {
					topLabel = activity.getResources().getString(R.string.map_view_annotation_multiple_companies);
				}
				String bottomLabel = annotation.annotationValues.getAsString("label");
				View view = getAnnotationView(activity, topLabel, bottomLabel);
				// The clicked view carries the booth filter as its plain tag and the annotation
				// under R.id.contents, so the click listener can read both.
				view.findViewById( R.id.annotationLayout).setTag(filter.toString());
				view.findViewById( R.id.annotationLayout).setTag(R.id.contents, annotation);
				if (venues.getCount() > 1) {
					((ImageView)view.findViewById(R.id.backgroundImage)).setImageResource(R.drawable.map_annotation_graphic_more);
					view.findViewById(R.id.icon).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
					String imageUrl = venues.getString(venues.getColumnIndex("meg_thumb_image"));
					// With a loaded logo the icon shows it; without one, the icon is hidden.
					Bitmap venueLogo = LoadImageService.loadImage(activity, imageUrl, 
							null, 0, true);
					if (venueLogo != null) {
						BitmapDrawable drawable = new BitmapDrawable(venueLogo);
						((ImageView)view.findViewById(R.id.backgroundImage)).setImageResource(R.drawable.map_annotation_graphic_logo);
						view.findViewById(R.id.icon).setVisibility(View.VISIBLE);
						((ImageView)view.findViewById(R.id.icon)).setImageDrawable(drawable);
					} else {
						view.findViewById(R.id.icon).setVisibility(View.GONE);
					}
				}
				return view;
			}
		}
		return null;
	}
	
	private View getAnnotationView(FragmentActivity activity, AnnotationWrapper annotation) {
		// Filters booth locations to the single annotation's uuid.
		return getAnnotationView(activity, annotation, "annotation in ('" + annotation.annotationValues.getAsString("uuid") + "')");
	}
	
	/**
	 * Combines every hit into one annotation filter but takes the label from the first hit only.
	 * An empty hit list returns null.
	 */
	private View getAnnotationView(FragmentActivity activity, Vector<HotSpot> hotspotHits) {
		if (hotspotHits.size() == 0) {
			return null;
		} else {
			StringBuilder filter = new StringBuilder();
			for (HotSpot hotSpot : hotspotHits) {
				filter.append("'").append(hotSpot.getAnnotation().annotationValues.getAsString("uuid")).append("',");
			}
			if (filter.length() > 0) {
				filter.deleteCharAt(filter.length() - 1);
				filter.insert(0, "annotation in (").append(")");
			}
			return getAnnotationView(activity, hotspotHits.get(0).getAnnotation(), filter.toString());
		}
	}
	
	public void addAnnotation(FragmentActivity activity, Vector<HotSpot> hotspotHits) {
		View view = getAnnotationView(activity, hotspotHits);
		if (view != null) {
			// The callout is placed at the first hit's annotation point.
			addMarker(view, hotspotHits.get(0).getAnnotation().getCentroidNormalizedPoint(1, 1));
		}	
	}
	public void addAnnotation(FragmentActivity activity, AnnotationWrapper annotation) {
		View view = getAnnotationView(activity, annotation);
		if (view != null) {
			addMarker(view, annotation.getCentroidNormalizedPoint(1, 1));
		}	
	}

	/**
	 * Set before any callout is clicked; only the latest listener is kept.
	 */
	public void setOnAnnotationClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}
	
}

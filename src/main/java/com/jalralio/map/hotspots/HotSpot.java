/*
 * Ties an annotation's outline to a tap listener and an optional tag. The outline is read once at
 * construction as a polygon scaled to the given width and height. contains performs a
 * point-in-polygon test, and touch forwards a tap to the listener.
 */
package com.jalralio.map.hotspots;

import android.graphics.PointF;

import com.meldavo.database.wrapper.AnnotationWrapper;
import com.meldavo.fragment.widget.OnClickHotspot;

public class HotSpot {

	private AnnotationWrapper annotation;
	
	private Object data = null;

	private OnClickHotspot listener = null;

	private PointF[] points;

	public HotSpot(AnnotationWrapper annotation, OnClickHotspot listener, int width, int height) {
		this.annotation = annotation;
		// The points are fixed here, so a later size change needs a new HotSpot.
		this.points = annotation.getPathNormalized(width, height);
		this.listener = listener;
	}

	
	public HotSpot(AnnotationWrapper annotation, OnClickHotspot listener) {
		// Without a size, the path is requested for a 1 by 1 area.
		this(annotation, listener, 1, 1);
	}

	public Object getTag() {
		return data;
	};

	public void setTag(Object data) {
		this.data = data;
	}

	public void setOnTapListener(OnClickHotspot listener) {
		this.listener = listener;
	}
	
	public AnnotationWrapper getAnnotation() {
		return annotation;
	}
	
	public PointF[] getPoints() {
		return points;
	}

	public boolean contains(PointF p) {
		return contains(p.x, p.y);
	}

	// Even-odd rule: counts polygon edges crossed by a ray from the point towards negative x
	public boolean contains(float x, float y) {

		if (points == null || points.length == 0)
			return false;

		int hits = 0;

		// Starting from the last vertex makes the first pass handle the closing edge back to
		// points[0].
		float lastx = points[points.length - 1].x;
		float lasty = points[points.length - 1].y;
		float curx, cury;

		for (int i = 0; i < points.length; i++, lastx = curx, lasty = cury) {

			curx = points[i].x;
			cury = points[i].y;

			// Horizontal edges are skipped; they would also make the division below zero.
			if (cury == lasty)
				continue;

			float leftx;
			if (curx < lastx) {
				// Edges lying wholly at or left of x cannot count, so only crossings to the right
				// of the point are tallied.
				if (x >= lastx)
					continue;
				leftx = curx;
			} else {
				if (x >= curx)
					continue;
				leftx = lastx;
			}

			double test1, test2;
			if (cury < lasty) {
				// The half-open range [low, high) counts a shared vertex once.
				if (y < cury || y >= lasty)
					continue;
				if (x < leftx) {
					hits++;
					continue;
				}
				test1 = x - curx;
				test2 = y - cury;
			} else {
				if (y < lasty || y >= cury)
					continue;
				if (x < leftx) {
					hits++;
					continue;
				}
				test1 = x - lastx;
				test2 = y - lasty;
			}

			// The edge's x is interpolated at height y. For last (0,0), cur (2,2) and point
			// (1.5,1), test1 1.5 is not below 1, so there is no hit.
			if (test1 < (test2 / (lasty - cury) * (lastx - curx))) {
				hits++;
			}
		}
		// An odd crossing count means inside.
		return (hits & 1) != 0;
	}

	public void touch() {
		// Without a listener, a tap is ignored.
		if (listener != null)
			listener.onClickHotSpot(this);
	}

}

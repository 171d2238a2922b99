/*
 * updateMatrix rebuilds baseMatrix from the sizes of the view and the bitmap. applyMatrix then
 * combines it with suppMatrix into displayMatrix and installs it. Zoom and pan change only
 * suppMatrix, and center then pulls the image back into place. A new bitmap or a new size rebuilds
 * the base and keeps suppMatrix, unless resetSupp asks for a reset.
 */
package com.meldavo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its bitmap through a matrix: a base matrix fits the bitmap to the view,
 * a second one holds the user's zoom (1 = fitted, up to 3) and pan. InteractiveMapView places its
 * annotation buttons with getImageMatrix().
 */
public class ImageViewTouchBase extends ImageView {

	private static final float MAX_ZOOM = 3f;

	private final Matrix baseMatrix = new Matrix();

	private final Matrix suppMatrix = new Matrix();

	private final Matrix displayMatrix = new Matrix();

	private final float[] values = new float[9];

	private Bitmap bitmap;

	private boolean positionTop;

	public ImageViewTouchBase(Context context) {
		super(context);
		// ImageView ignores setImageMatrix unless the scale type is MATRIX.
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Replaces the bitmap and keeps zoom and pan; recycleOld recycles the bitmap shown before. */
	public void setImageBitmap(Bitmap bitmap, boolean recycleOld) {
		Bitmap old = this.bitmap;
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		// Recycled only after the view holds the new bitmap, and never when old and new are the
		// same object.
		if (recycleOld && old != null && old != bitmap)
			old.recycle();
		updateMatrix();
	}

	/**
	 * Shows the bitmap fitted to the view, at the top of it when positionTop, else centred;
	 * resetSupp drops the zoom and pan.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp, boolean recycleOld, boolean positionTop) {
		this.positionTop = positionTop;
		if (resetSupp)
			suppMatrix.reset();
		setImageBitmap(bitmap, recycleOld);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
			updateMatrix();
	}

	private void updateMatrix() {
		baseMatrix.reset();
		// Example: view 400x600, bitmap 800x400: scale = min(0.5, 1.5) = 0.5, the image becomes
		// 400x200, dx = 0, and dy = (600 - 200) / 2 = 200, or 0 when positionTop. With no bitmap
		// or no size yet, the base stays the identity.
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
			baseMatrix.postScale(scale, scale);
			float dy = positionTop ? 0 : (getHeight() - bitmap.getHeight() * scale) / 2;
			baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, dy);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		displayMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after the base, so zoom and pan act in view pixels on the
		// image that is already fitted.
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	@Override
	public Matrix getImageMatrix() {
		return displayMatrix;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// This works as the zoom only because suppMatrix gets nothing but uniform scales and
		// translations.
		return values[Matrix.MSCALE_X];
	}

	public void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	/**
	 * Moves the image back so that it covers the view where it is larger, and is centred where it is
	 * smaller (in the directions asked for). Returns the move, {dx, dy}.
	 */
	public float[] center(boolean horizontal, boolean vertical, boolean animate) {
		float[] delta = new float[2];
		if (bitmap == null)
			return delta;
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Mapped through displayMatrix, so the rect is in view pixels.
		displayMatrix.mapRect(rect);
		if (horizontal)
			delta[0] = centerDelta(rect.left, rect.right, getWidth());
		if (vertical)
			delta[1] = centerDelta(rect.top, rect.bottom, getHeight());
		postTranslate(delta[0], delta[1]);
		return delta;
	}

	/**
	 * Example with size 400: a 300-wide image at -50..250 is centred by (400 - 300) / 2 + 50 =
	 * 100; an 800-wide image at 20..820 moves by -20 to close the gap on the left, and at
	 * -420..380 it moves by +20.
	 */
	private static float centerDelta(float start, float end, int size) {
		if (end - start < size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}

	/** Zooms about the view's centre; returns the zoom reached (1 to 3). */
	public float zoomTo(float scale) {
		return zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public float zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(1f, Math.min(MAX_ZOOM, scale));
		// A relative factor: at zoom 2, asking for 3 posts 1.5.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		applyMatrix();
		// Zooming out about a point near an edge can open a gap, and centring closes it.
		center(true, true, false);
		return scale;
	}

	public void zoomIn() {
		// From 2.56, multiplying by 1.25 gives 3.2, which is clamped to 3.
		zoomTo(getScale() * 1.25f);
	}

	public void zoomOut() {
		zoomTo(getScale() / 1.25f);
	}

	public void clear() {
		// Keeps positionTop and does not recycle the bitmap that was shown.
		setImageBitmapResetBase(null, true, false, positionTop);
	}
}

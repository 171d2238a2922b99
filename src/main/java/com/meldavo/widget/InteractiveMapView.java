/*
 * A frame that shows a zoomable map image and overlays one clickable button per MapAnnotation
 * inside a ScrollHandler. Button bounds are kept aligned with the image matrix. setBitmap must be
 * called first: it finds the child views lazily, rebuilds the buttons and can focus the annotation
 * matching a uuid. dispatchTouchEvent intercepts gestures. One-finger drags pan the image and the
 * overlay together. Two-finger pinches set a zoom between 1 and 3 and hide the overlay until the
 * gesture ends, after which resizeAndReposition recomputes every button from the matrix.
 * Annotation taps reach OnAnnotationClickListener unless a pinch has just ended.
 */
package com.meldavo.widget;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.database.Location;
import com.meldavo.database.MapAnnotation;

import java.util.Vector;

@SuppressWarnings("deprecation")
public class InteractiveMapView extends FrameLayout implements View.OnClickListener {

	private ImageViewTouchBase imageView;

	private GestureDetector gestureDetector;

	private ScrollHandler scrollHandler;

	private int width;

	private int height;

	private static final int TOUCH_STATE_REST = 0;

	private static final int TOUCH_STATE_SCROLLING = 2;

	/**
	 * Set when a second finger goes down and cleared when the gesture ends or by the next click.
	 * onClick uses it to swallow the click that ends a pinch.
	 */
	private boolean wasZooming;

	/**
	 * Set by the detector's single-tap-up and cleared by scrolling. onClick forwards a click only
	 * when this is set.
	 */
	private boolean isTap;

	private OnAnnotationClickListener onAnnotationClickListener;

	private String focusIdentifier;

	/**
	 * The location row behind the current map. It is compared to detect a repeat of the same map
	 * and supplies the selector colours.
	 */
	private ContentValues location;
	
	boolean buttonTouch = false;

	public interface OnAnnotationClickListener {
		void onAnnotationClicked(MapAnnotation ma, String focusIdentifier);
	}

	public InteractiveMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InteractiveMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InteractiveMapView(Context context) {
		super(context);
	}

	/**
	 * The layout must contain children with ids imageView and scrollHandler. This runs lazily from
	 * the first setBitmap.
	 */
	private void init() {
		imageView = (ImageViewTouchBase) findViewById(R.id.imageView);
		gestureDetector = new GestureDetector(getContext(), new MyGestureListener());
		scrollHandler = (ScrollHandler) findViewById(R.id.scrollHandler);
	}

	public ScrollHandler getScrollHandler() {
		return scrollHandler;
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Panning is skipped while pinching. center returns the correction it applied after
			// the translate, and the overlay scrolls by the drag distance less that correction, so
			// the buttons stay over the image.
			if(mTouchState != TOUCH_STATE_ZOOM){
			imageView.postTranslate((int) -distanceX, (int) -distanceY);
			float[] scrollBy = imageView.center(true, true, false);
			// perform scrollby but take into account the translate that is
			// happening.
			scrollHandler.scrollBy((int) (distanceX - scrollBy[0]), (int) (distanceY - scrollBy[1]));
			isTap = false;
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			isTap = true;
			// Returning false leaves the event unconsumed, so dispatchTouchEvent passes it on to
			// the children and the button under the finger gets its click.
			return false;
		}
	}

	public void setBitmap(Bitmap mutableBitmap, Vector<MapAnnotation> mapAnnotations, ContentValues location, String focusingUuid, boolean positionTop) {
		// A same-map call is one whose location equals the previous one and whose bitmap size
		// matches the stored width and height. It only swaps the bitmap and keeps the existing
		// buttons. Any other call rebuilds everything.
		boolean sameMap = location != null && location.equals(this.location);
		this.location = location;
		if (scrollHandler == null)
			init();
		else if (sameMap && mutableBitmap.getWidth() == width && mutableBitmap.getHeight() == height) {
			imageView.setImageBitmap(mutableBitmap, false);
			return;
		}
		scrollHandler.removeAllViews();
		imageView.setImageBitmapResetBase(mutableBitmap, true, false, positionTop);
		imageView.center(!positionTop, true, false);
		View focusingAnnotation = null;
		if (mapAnnotations != null && mapAnnotations.size() > 0) {
			// width and height are recorded only when there are annotations, so a map without
			// annotations never counts as the same map.
			width = mutableBitmap.getWidth();
			height = mutableBitmap.getHeight();
			focusIdentifier = focusingUuid;
			Matrix m = imageView.getImageMatrix();
			for (MapAnnotation annotation : mapAnnotations) {
				View annotationView = inflate(getContext(), R.layout.annotation_button, null);
				Button button = (Button) annotationView.findViewById(R.id.button);
				scrollHandler.addView(annotationView, annotation.x + annotation.right, annotation.y + annotation.bottom);
				setButtonLayoutParams(annotationView, annotation, m);
				// The tag carries the annotation, which onClick, focusAnnotation and
				// resizeAndReposition read back.
				button.setTag(annotation);
				button.setOnClickListener(this);
				button.setBackgroundDrawable(getListSelectorDrawable());
				// Matches by substring on either uuid. If several annotations match, the last one
				// wins.
				if (focusingUuid != null && ((annotation.locationUuid != null && annotation.locationUuid.contains(focusingUuid)) || (annotation.boothUuid != null && annotation.boothUuid.contains(focusingUuid)))) {
					focusingAnnotation = annotationView;
				}
			}
		}

		if (focusingAnnotation != null) {
			final View found = focusingAnnotation;
			// Posted so that focusing runs after the current call returns, when the new buttons
			// can be laid out.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					focusAnnotation(found);
				}
			});
		}

	}

	/**
	 * The window-unfocused state comes first and is transparent, so it takes precedence over
	 * pressed, selected and focused. Those states take their colours from location, with missing
	 * keys giving 0.
	 */
	Drawable getListSelectorDrawable() {

		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { -android.R.attr.state_window_focused }, configureShapeDrawable(0, 0, 0));
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, configureShapeDrawable(getIntValue(location, Location.HIGHLIGHTED_BACKGROUND_COLOR_RGBA), 0, 0));
		stateDrawable.addState(new int[] { android.R.attr.state_selected }, configureShapeDrawable(getIntValue(location, Location.SELECTED_BACKGROUND_COLOR_RGBA), 0, 0));
		stateDrawable.addState(new int[] { android.R.attr.state_focused }, configureShapeDrawable(getIntValue(location, Location.SELECTED_BACKGROUND_COLOR_RGBA), 0, 0));

		return stateDrawable;
	}

	/**
	 * A missing key yields 0, which as an ARGB colour is fully transparent. cv must not be null.
	 */
	public static int getIntValue(ContentValues cv, String key) {
		Integer val = cv.getAsInteger(key);
		if (val == null)
			val = 0;
		return val;
	}

	Drawable configureShapeDrawable(final int backgroundColor, final int borderColor, final int borderWidth) {
		ShapeDrawable drawable = new ShapeDrawable(new RectShape()) {

			Paint strokepaint;

			@Override
			protected void onDraw(Shape shape, Canvas canvas, Paint fillpaint) {
				// The stroke paint is created once per drawable, copying the fill paint's
				// settings. Each draw fills first and then outlines; with a border colour of 0 the
				// outline is invisible.
				if (strokepaint == null) {
					strokepaint = new Paint(fillpaint);
					strokepaint.setColor(borderColor);
					strokepaint.setStrokeWidth(View.MeasureSpec.makeMeasureSpec(borderWidth, 1));
					strokepaint.setStyle(Paint.Style.STROKE);
				}
				fillpaint.setColor(backgroundColor);
				shape.draw(canvas, fillpaint);
				shape.draw(canvas, strokepaint);
			}

		};
		return drawable;
	}

	public void focusAnnotation(final View child) {
		final MapAnnotation annotation = (MapAnnotation) child.findViewById(R.id.button).getTag();
		AbsoluteLayout.LayoutParams params = getLayoutParamsFor(child, annotation, imageView.getImageMatrix());
		// A height of 0 means the button has no size yet, so the call retries on later loop turns
		// until it does.
		if (params.height == 0) {
			// not laid out yet, try again on the next loop
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					focusAnnotation(child);
				}
			});
			return;
		}

		int viewHeight = (int) (getHeight() * 0.7f);

		// Both operands are ints, so this is integer division. With a view 1000 px high,
		// viewHeight is 700: a 150 px annotation gives 4, which is capped to 3, and a 300 px
		// annotation gives 2.
		scale = viewHeight / params.height;
		if (scale > 3)
			scale = 3;

		// The result of zoomTo becomes both the current and the baseline scale, so the next pinch
		// starts from it.
		lastScale = scale = imageView.zoomTo(scale);
		// Button bounds are recomputed under the new matrix before positions are read from it.
		resizeAndReposition();
		Matrix m = imageView.getImageMatrix();

		// The top-left point that centres the annotation; for example, an 800 px wide view and a
		// 200 px wide annotation give x = 300.
		int[] moveToRaw = new int[] { (getWidth() - params.width) / 2, (getHeight() - params.height) / 2 };

		float[] currentPos = new float[] { annotation.x, annotation.y };
		m.mapPoints(currentPos);

		// Offset from the annotation's mapped top-left to the target. Translating by its negative
		// moves the annotation there, and the overlay is corrected the same way as in onScroll.
		float distanceX = currentPos[0] - moveToRaw[0];
		float distanceY = currentPos[1] - moveToRaw[1];

		imageView.postTranslate((int) -distanceX, (int) -distanceY);
		float[] scrollBy = imageView.center(true, true, false);

		// perform scrollby but take into account the translate change
		// that is happening.
		scrollHandler.scrollBy((int) (distanceX - scrollBy[0]), (int) (distanceY - scrollBy[1]));


		final Button button = (Button) child.findViewById(R.id.button);
		// Flashes the button: the transition runs for 800 ms, reverses after 800 ms, and the
		// normal selector is restored at 2000 ms.
		button.setBackgroundResource(R.drawable.annotation_transition);
		final TransitionDrawable transition = (TransitionDrawable) button.getBackground();
		transition.startTransition(800);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				transition.reverseTransition(800);
			}
		}, 800);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				button.setBackgroundDrawable(getListSelectorDrawable());
			}
		}, 2000);

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				resizeAndReposition();

			}
		});

	}

	/**
	 * Separate from REST (0) and SCROLLING (2). It marks an active pinch.
	 */
	private int TOUCH_STATE_ZOOM = 1;
	private int mTouchState;
	float newDist;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Events are taken from the children when the detector consumes them, when a second finger
		// goes down, or during a pinch. Everything else, including taps, goes to the buttons
		// normally. Before setBitmap the detector is null and nothing is intercepted.
		if (gestureDetector != null && (gestureDetector.onTouchEvent(ev) ||((ev.getAction() & MotionEvent.ACTION_MASK) ==  MotionEvent.ACTION_POINTER_DOWN)|| mTouchState == TOUCH_STATE_ZOOM)) {
			onTouchEvent(ev);
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Distance between the first two pointers. The event must carry at least two.
	 */
	private float spacing(MotionEvent event) {
		   float x = event.getX(0) - event.getX(1);
		   float y = event.getY(0) - event.getY(1);
		   return FloatMath.sqrt(x * x + y * y);
		}

		/**
		 * Midpoint of the first two pointers, used as the zoom pivot.
		 */
		private void midPoint(PointF point, MotionEvent event) {
		   float x = event.getX(0) + event.getX(1);
		   float y = event.getY(0) + event.getY(1);
		   point.set(x / 2, y / 2);
		}
		
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch started, used as the baseline for the zoom ratio.
	 */
	float oldDist = 1f;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (imageView != null) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mTouchState = TOUCH_STATE_SCROLLING;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// After a pinch, buttons are repositioned now and again after the next layout
				// pass. There is no break, so UP and CANCEL fall through into the POINTER_UP
				// handling.
				if(wasZooming){
					wasZooming = false;
					resizeAndReposition();
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							resizeAndReposition();
						}
					});
				}
			case MotionEvent.ACTION_POINTER_UP:
				// Commits the pinch result as the new baseline and shows the overlay again.
				lastScale = scale;
				mTouchState = TOUCH_STATE_REST;
				buttonTouch = false;
				if(MotionEvent.ACTION_POINTER_UP == (ev.getAction() & MotionEvent.ACTION_MASK)){
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							resizeAndReposition();
						}
					});
				}
				scrollHandler.setVisibility(View.VISIBLE);
				break;

			case MotionEvent.ACTION_MOVE:

				if (mTouchState == TOUCH_STATE_ZOOM) {
					 newDist = spacing(ev);
					 // The spacing ratio, boosted by 1.05, becomes an offset from lastScale. With
					 // lastScale 1.5 and oldDist 200, newDist 240 gives 1.26 → 1.76, and newDist
					 // 160 gives 0.84 → 1.34; the result is then clamped to 1..3.
					 scale = 1.05f*newDist/oldDist;
	                    if(scale>=1){
	                    	scale = lastScale+(scale-1);
	                    }else{
	                    	scale= lastScale-(1-scale);
	                    }
	                    if(scale<1)
	                    	scale = 1f;
	                    else if(scale>3)
	                    	scale = 3f;
	                    imageView.zoomTo(scale, mid.x, mid.y);
	                    // The overlay is hidden because the buttons are not repositioned on each
	                    // move.
	                    scrollHandler.setVisibility(View.INVISIBLE);
	                }
				
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				lastScale = scale;
				wasZooming = true;

				mTouchState = TOUCH_STATE_ZOOM;
				oldDist = spacing(ev);
				// The pivot is updated only when the fingers are more than 5 px apart; otherwise
				// the previous midpoint is kept.
				if(oldDist > 5f)
					midPoint(mid, ev);
				break;
			}

			return true;
		}
		return false;
	}

	float scale=1;
	
	float lastScale = 1;

	/**
	 * Resets the overlay scroll to the origin and places every button from the current matrix
	 * alone. Each child must carry a MapAnnotation tag on its button.
	 */
	public void resizeAndReposition() {
		if (scrollHandler == null)
			return;
		scrollHandler.scrollTo(0, 0);
		Matrix m = imageView.getImageMatrix();
		int count = scrollHandler.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = scrollHandler.getChildAt(i);
			MapAnnotation annotation = (MapAnnotation) child.findViewById(R.id.button).getTag();
			setButtonLayoutParams(child, annotation, m);
		}

	}

	private void setButtonLayoutParams(View button, MapAnnotation annotation, Matrix m) {
		AbsoluteLayout.LayoutParams params = getLayoutParamsFor(button, annotation, m);
		TextView label = (TextView) button.findViewById(R.id.label);
		// A taller-than-wide annotation is marked rotated, and its label gets swapped dimensions
		// at y equal to the button height. A zero-length fill-after rotation of 270 degrees about
		// the label's top-left corner then makes it run upward along the button. It is applied
		// only once, because an existing animation is left in place.
		if (params.width < params.height) {
			annotation.rotated = true;
			label.setLayoutParams(new AbsoluteLayout.LayoutParams(params.height, params.width, 0, params.height));
			if (label.getAnimation() == null) {
				Animation animation = getRotationAnimation(0, 0);
				label.setAnimation(animation);
				animation.startNow();
			}
		}
		button.setLayoutParams(params);
	}

	/**
	 * Maps both corners through the matrix. The square root of a square is the absolute value, so
	 * the size stays non-negative. The existing params object is mutated in place. Example:
	 * corners (10,20) and (50,40) at scale 2 with no translation map to (20,40) and (100,80),
	 * giving width 80, height 40, x 20, y 40.
	 */
	private AbsoluteLayout.LayoutParams getLayoutParamsFor(View button, MapAnnotation annotation, Matrix m) {
		float[] leftTop = new float[] { annotation.x, annotation.y };
		float[] rightBottom = new float[] { annotation.right, annotation.bottom };
		m.mapPoints(leftTop);
		m.mapPoints(rightBottom);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
		if (params == null) {
			params = new AbsoluteLayout.LayoutParams((int) Math.sqrt((rightBottom[0] - leftTop[0]) * (rightBottom[0] - leftTop[0])), (int) Math.sqrt((rightBottom[1] - leftTop[1]) * (rightBottom[1] - leftTop[1])), (int) leftTop[0], (int) leftTop[1]);
		} else {
			params.width = (int) Math.sqrt((rightBottom[0] - leftTop[0]) * (rightBottom[0] - leftTop[0]));
			params.height = (int) Math.sqrt((rightBottom[1] - leftTop[1]) * (rightBottom[1] - leftTop[1]));
			params.x = (int) leftTop[0];
			params.y = (int) leftTop[1];
		}
		return params;
	}

	private Animation getRotationAnimation(float pivotx, float pivoty) {
		Animation animation = new RotateAnimation(0, 270, pivotx, pivoty);
		animation.setDuration(0);
		animation.setRepeatCount(0);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setFillAfter(true);
		return animation;

	}

	@Override
	public void onClick(final View view) {
		// A click that ends a pinch is swallowed, and wasZooming is reset either way. The selector
		// also replaces any focus transition still running. The listener is posted to run later,
		// and only when the detector saw a tap.
		if (!wasZooming) {
			view.setBackgroundDrawable(getListSelectorDrawable());
			if (isTap && onAnnotationClickListener != null)
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						onAnnotationClickListener.onAnnotationClicked((MapAnnotation) view.getTag(), focusIdentifier);
					}
				});
		}
		wasZooming = false;
	}

	public void setOnAnnotationClickListener(OnAnnotationClickListener onAnnotationClickListener) {
		this.onAnnotationClickListener = onAnnotationClickListener;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// clicks are only handled per annotation, so listeners for the whole view are ignored

	}

	public void clear() {
		if (imageView != null)
			imageView.clear();
	}

	/**
	 * Needs setBitmap to have run so that imageView is set.
	 */
	public void zoomOut() {
		imageView.zoomOut();
	}

	public void zoomIn() {
		imageView.zoomIn();
	}

}

/*
 * Lays out a sliding menu in which a center view sits on top of a left view and a right view and
 * slides sideways to reveal one of them. Every move goes through showAnimationWithDisplacement. It
 * turns a target offset into a shift relative to finalShift, the accumulated offset, and animates
 * a bitmap snapshot of the center view on a transparent touch layer, or the center view itself
 * when no snapshot is available. onAnimationEnd writes the final x into the layout params. When
 * the offset is back at zero, it removes the touch layer, hides both side views and runs the
 * queued close listeners. setCenterView must be called before any open or close call.
 */
package com.meldavo.fragment.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.meldavo.utils.Utils;

import java.util.Vector;

public class SliderMenuView extends AbsoluteLayout implements
		View.OnClickListener, Animation.AnimationListener {

	private View centerView;
	private View rightView;
	private View leftView;
	private ImageView touchLayerView;
	private View animatingView;
	/**
	 * Sum of all shifts started so far, which is the x the moving view ends at; zero means the
	 * menu is closed.
	 */
	private int finalShift;
	/**
	 * Pixels of the center view left on screen when the left menu is open, since showLeft shifts
	 * by display width minus this value.
	 */
	private int leftShiftMargin = 70;
	private int rightShiftMargin = 70;
	/**
	 * Time for a shift of one full display width; shorter shifts get a proportionally shorter
	 * duration.
	 */
	private int DURATION_MS = 300;
	/**
	 * Listeners waiting for the next close; duplicates are skipped, and the list is cleared after
	 * each notification.
	 */
	private Vector<OnMenuClosedListener> tempListeners = new Vector<OnMenuClosedListener>();

	public SliderMenuView(Context context) {
		super(context);
	}

	public SliderMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SliderMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Created lazily once; a click on it, covering the shifted center, closes the menu.
	 */
	private ImageView getTouchLayer() {
		if (this.touchLayerView == null) {
			this.touchLayerView = new ImageView(this.getContext());
			this.touchLayerView.setBackgroundColor(Color.TRANSPARENT);
			this.touchLayerView.setOnClickListener(this);
		}
		return this.touchLayerView;
	}

	private Animation getAnimationWithShift(int xShift) {
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, xShift, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		// Integer arithmetic: a 540 px shift on a 1080 px display gives 540 * 300 / 1080 = 150 ms;
		// fill-after holds the end position until onAnimationEnd moves the layout params.
		long duration = (Math.abs(xShift) * DURATION_MS / getDisplayWidth());
		animation.setDuration(duration);
		animation.setFillAfter(true);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(this);
		return animation;
	}

	/**
	 * When the center is already at x 0, the listener runs at once; otherwise it runs after the
	 * closing animation ends.
	 */
	public void closeMenu(OnMenuClosedListener listener) {
		if (listener != null) {
			if (!tempListeners.contains(listener))
				tempListeners.add(listener);
		}
		LayoutParams l = (LayoutParams) centerView.getLayoutParams();
		if (l.x != 0) {
			showAnimationWithDisplacement(0);
		} else
			notifyMenuClosed();

	}

	private void notifyMenuClosed() {
		for (OnMenuClosedListener t : tempListeners) {
			t.onMenuClosed();
		}
		tempListeners.clear();
	}

	private int getFinalShiftWithDisplacement(int targetShift) {

		// Example: with finalShift at 1010 (left menu open) and a target of 0, the shift is -1010.
		return -getCurrentAnimationPosition() + targetShift;
	}

	public void showAnimationWithDisplacement(int targetShift) {
		int xDisplacement = getFinalShiftWithDisplacement(targetShift);
		// Zero means the view is already at the target, so waiting listeners are notified without
		// animating.
		if (xDisplacement == 0) {
			notifyMenuClosed();

		} else {
			Animation anim = getAnimationWithShift(xDisplacement);
			finalShift += xDisplacement;
			// The touch layer has no parent only on the first shift from closed; the center is
			// then snapshotted and, if a bitmap exists, hidden while the touch layer shows the
			// bitmap in its place using the same layout params.
			if (getTouchLayer().getParent() == null) {
				centerView.setDrawingCacheEnabled(true);
				this.centerView.buildDrawingCache();
				Bitmap bitmap = centerView.getDrawingCache();
				if (bitmap != null) {
					centerView.setVisibility(View.INVISIBLE);
					animatingView = getTouchLayer();
					addView(getTouchLayer(), centerView.getLayoutParams());
				} else {
					animatingView = centerView;

				}
				getTouchLayer().setImageBitmap(bitmap);

			}

			// On later shifts the touch layer is still attached, so the center stays hidden while
			// the snapshot moves.
			if (centerView != animatingView)
				centerView.setVisibility(View.INVISIBLE);

			animatingView.startAnimation(anim);

		}

	}

	public void showRight(boolean hideKeyboard) {
		if (hideKeyboard == true) {
			Utils.hideKeyBoard(getContext(),
					getWindowToken());
		}
		this.rightView.setVisibility(View.VISIBLE);

		// Example: on a 1080 px display with a margin of 70, the target is -1010, so the center
		// moves left and 70 px of it stay visible at the left edge.
		showAnimationWithDisplacement(rightShiftMargin - getDisplayWidth());

	}

	public void showLeft(boolean hideKeyboard) {
		if (hideKeyboard == true) {
			Utils.hideKeyBoard(getContext(),
					getWindowToken());
		}
		this.leftView.setVisibility(View.VISIBLE);

		// Example: on a 1080 px display with a margin of 70, the target is 1010, so the center
		// moves right and 70 px of it stay at the right edge.
		showAnimationWithDisplacement(getDisplayWidth() - leftShiftMargin);
	}

	public int getDisplayWidth() {
		Display display = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getWidth();
	}

	public void onClick(View v) {
		closeMenu(null);
	}

	public void onAnimationStart(Animation animation) {

	}

	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (centerView != null) {
			animatingView.clearAnimation();
			animatingView.setAnimation(null);
			LayoutParams currentParams = (LayoutParams) animatingView
					.getLayoutParams();
			// Setting x to finalShift makes the translation permanent once the animation has been
			// cleared.
			if (finalShift != 0) {
				currentParams.x = finalShift;
			} else {
				currentParams.x = 0;
				// Posted so that removing the touch layer and notifying listeners happen after
				// this animation callback returns.
				post(new Runnable() {

					@Override
					public void run() {
						notifyMenuClosed();
						centerView.setDrawingCacheEnabled(false);
						removeView(getTouchLayer());
						rightView.setVisibility(View.INVISIBLE);
						leftView.setVisibility(View.INVISIBLE);
					}
				});

			}
			currentParams.y = 0;
			animatingView.setLayoutParams(currentParams);

			centerView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Detaches the view from any other parent first, because addView rejects a child that already
	 * has one; the view then fills this layout from 0,0 and starts hidden.
	 */
	private void insertViewAtIndex(View view, int index) {
		if (view != null) {
			removeViewFromParent(view);
			addView(view, index,
					new AbsoluteLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, 0, 0));
			view.setVisibility(View.INVISIBLE);
		}
	}

	private void removeViewFromParent(View view) {
		if (view.getParent() != null)
			((ViewGroup) (view.getParent())).removeView(view);
	}

	public void setLeftView(View leftView) {
		if (this.leftView != null)
			removeView(this.leftView);
		this.leftView = leftView;
		// Side views go in at index 0, below the others, while setCenterView appends the center at
		// the end so it draws on top.
		insertViewAtIndex(leftView, 0);
	}

	public void setRightView(View rightView) {
		if (this.rightView != null)
			removeView(this.rightView);
		this.rightView = rightView;
		insertViewAtIndex(rightView, 0);
	}

	public void setCenterView(View centerView) {
		if (this.centerView != null)
			removeView(this.centerView);
		this.centerView = centerView;
		insertViewAtIndex(centerView, getChildCount());
		if (centerView != null)
			centerView.setVisibility(View.VISIBLE);
	}

	private int getCurrentAnimationPosition() {
		return finalShift;
	}

	public void showMenuComplete() {
		// A target of the full display width moves the center completely off the right edge.
		showAnimationWithDisplacement(getDisplayWidth());
	}

	public void showLeftMenuComplete() {
		leftView.setVisibility(View.VISIBLE);
		showMenuComplete();
	}

	public void showRightMenuComplete() {
		rightView.setVisibility(View.VISIBLE);
		showMenuComplete();
	}

	/**
	 * If the menu is open to the left (x > 0), it is re-run with the new margin: for example,
	 * changing 70 to 100 on a 1080 px display gives target 980, a shift of -30.
	 */
	public void setLeftMenuMargin(int margin) {
		this.leftShiftMargin = margin;
		if (animatingView != null) {
			LayoutParams l = (LayoutParams) animatingView.getLayoutParams();
			if (l.x > 0)
				showLeft(false);
		}

	}

	/**
	 * If the menu is open to the right (x < 0), showRight re-runs so the new margin takes effect
	 * at once.
	 */
	public void setRightMenuMargin(int margin) {
		this.rightShiftMargin = margin;
		if (animatingView != null) {
			LayoutParams l = (LayoutParams) animatingView.getLayoutParams();
			if (l.x < 0)
				showRight(false);
		}
	}

	/**
	 * Callback queued through closeMenu and run once when the menu reaches x 0.
	 */
	public static interface OnMenuClosedListener {
		public void onMenuClosed();
	}
}

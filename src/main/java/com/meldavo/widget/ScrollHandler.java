/*
 * Adds only two constructors to AbsoluteLayout, the second so that it can be inflated from layout
 * XML; the annotation silences AbsoluteLayout's deprecation warnings.
 */
package com.meldavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * The layer of an InteractiveMapView that holds the annotation buttons at absolute positions; it is
 * scrolled along with the image.
 */
@SuppressWarnings("deprecation")
public class ScrollHandler extends AbsoluteLayout {

	public ScrollHandler(Context context) {
		super(context);
	}

	public ScrollHandler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Callback that receives the scrolled ObservableScrollView itself after each position change.
 */
package com.meldavo.fragment.widget.scheduleview;

import android.view.View;

/**
 * Told by an ObservableScrollView each time it scrolls.
 */
public interface OnScrollListener {
	void onScrollChanged(View view);
}

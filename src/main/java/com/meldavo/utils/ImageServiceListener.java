/*
 * A single callback; the url tells a listener with several requests which one has finished.
 */
package com.meldavo.utils;

import android.graphics.Bitmap;

/**
 * Receives a bitmap that ImageService has loaded, on the main thread.
 */
public interface ImageServiceListener {

    void onImageDownloaded(String url, Bitmap bitmap);
}

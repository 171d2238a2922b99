package com.meldavo.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Starts image downloads for adapter rows, caches the results, and sets each image on its row if
 * that row is still visible.
 */
public class ImageServiceAdapterComponent extends AdapterComponent implements
        ImageServiceListener {

    private HashMap<String, Integer> managedRequests;
    private int imageViewId;
    private int imageNotAvailableId;
    private ImageServiceActivityComponent activityComponent;
    private AdapterView<?> listView;
    private MemoryCache memoryCache;
    private int topViews;

    public ImageServiceAdapterComponent(
            ImageServiceActivityComponent activityComponent,
            AdapterView<?> listView, int imageViewId, int imageNotAvailableId,
            int topViews) {
        this.activityComponent = activityComponent;
        managedRequests = new HashMap<String, Integer>();
        this.listView = listView;
        this.imageViewId = imageViewId;
        this.imageNotAvailableId = imageNotAvailableId;
        this.topViews = topViews;
        memoryCache = activityComponent.getMemoryCache();
    }

    /**
     * The URL is the key, so requesting it again for another position keeps only the last
     * position.
     */
    public void addManagedImageRequest(String url, int position) {
        managedRequests.put(url, position);
        activityComponent.addManagedImageRequest(url, this);
    }

    /**
     * topViews is the count of children before the first adapter row, for example list headers.
     */
    public void setTopViews(int topViews, AdapterView<?> listView) {
        this.listView = listView;
        this.topViews = topViews;
    }

    @Override
    public void onImageDownloaded(String url, Bitmap bitmap) {
        Integer pos = managedRequests.remove(url);
        // Cached before the visibility check, so a row scrolled off screen gets the image from the
        // cache when it is bound again.
        memoryCache.put(url, new BitmapDrawable(bitmap));
        // A second answer for the same url finds its request already taken by the first.
        if (pos == null)
            return;
        // The view could be out of the screen by now, so map the adapter
        // position to the currently visible child.
        int start = listView.getFirstVisiblePosition();
        // First visible position 10, adapter position 12, one top view: child index 3.
        int childIndex = pos.intValue() - start + topViews;
        if (childIndex >= 0 && childIndex < listView.getChildCount()) {
            View child = listView.getChildAt(childIndex);
            View imageView = child.findViewById(getImageViewId());
            if (imageView != null && imageView instanceof ImageView) {
                ((ImageView) imageView).setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Check if the image url request is stored in the cache. If yes, set the
     * cache image to view, else show the placeholder image if one is set or
     * hide the imageview.
     *
     * @param url  image url
     * @param view inflated view
     * @return true if the image was in cache and applied to view else false
     */
    public boolean applyCachedImage(String url, View view) {
        boolean applied = false;

        BitmapDrawable bitmap = (BitmapDrawable) memoryCache.get(url);
        ImageView imageView = (ImageView) view.findViewById(getImageViewId());

        if (bitmap != null) {
            if (imageView != null && imageView instanceof ImageView) {
                // use the cached drawable in the memory cache
                imageView.setImageDrawable(bitmap);
            }
            imageView.setVisibility(View.VISIBLE);
            applied = true;
        } else if (imageNotAvailableId > 0) {
            imageView.setImageResource(imageNotAvailableId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        return applied;
    }

    public int getImageViewId() {
        return imageViewId;
    }

    public void setAdapterView(AdapterView<?> adapterView) {
        listView = adapterView;
    }

    public boolean isInCache(String url) {
        return memoryCache.isInCache(url);
    }
}

/*
 * A synchronized map from url to soft reference; get unwraps it and returns null for a missing or
 * cleared entry.
 */
package com.meldavo.utils;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * In-memory image cache keyed by URL. Entries are held softly, so the system may drop them when
 * memory runs low; a dropped entry counts as not cached.
 */
public class MemoryCache {

    private final HashMap<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();

    public synchronized void put(String url, Drawable drawable) {
        // A second put for the same url replaces the earlier entry.
        cache.put(url, new SoftReference<Drawable>(drawable));
    }

    public synchronized Drawable get(String url) {
        SoftReference<Drawable> reference = cache.get(url);
        return reference == null ? null : reference.get();
    }

    public boolean isInCache(String url) {
        // Not atomic with a later get: the entry can be cleared in between, so get's result still
        // needs a null check.
        return get(url) != null;
    }
}

/*
 * An eagerly built singleton over an LruCache whose budget and entry sizes are both counted in
 * kilobytes. Eviction keeps the total near an eighth of the maximum heap.
 */
package com.hyphenate.easeui.model;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded chat thumbnails by path, kept within an eighth of the heap.
 */
public class EaseImageCache {
    private static final EaseImageCache instance = new EaseImageCache();
    private final LruCache<String, Bitmap> cache;

    private EaseImageCache() {
        // For example, a 256 MB maximum heap gives 262144 KB / 8 = 32768 KB of budget.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Integer division rounds down, so a bitmap under 1 KB counts as 0 toward the
                // budget.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static EaseImageCache getInstance() {
        return instance;
    }

    public Bitmap get(String key) {
        // LruCache throws on a null key, so get answers null for one instead.
        return key == null ? null : cache.get(key);
    }

    public Bitmap put(String key, Bitmap image) {
        return cache.put(key, image);
    }
}

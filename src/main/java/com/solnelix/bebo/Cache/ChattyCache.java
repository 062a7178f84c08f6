/*
 * Keeps decoded bitmaps in a shared least-recently-used memory cache keyed by string, ignoring
 * null keys and null bitmaps on both store and lookup.
 */
package com.solnelix.bebo.Cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Process-wide bitmap memory cache, sized to an eighth of the heap (counted in KB).
 */
public class ChattyCache {

    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Sizes are in KB to match the capacity. A 512-byte bitmap would round down to
                    // 0, so it is counted as 1.
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }
}

/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by the string the loader passes
 * in, and evicts the least recently used bitmaps once their total size in bytes passes a fixed
 * limit.
 */
package com.calbedor.vendor.httpqueue;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> memoryCache;

    public BitmapCache() {
        // sizeOf reports bytes, so this cap is 10,485,760 bytes; a 100x100 ARGB_8888 bitmap with
        // 400 row bytes counts as 40,000 of them.
        int maxMemory = 10 * 1024 * 1024;
        memoryCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }



    @Override
    public Bitmap getBitmap(String url) {
        return memoryCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
    }
    
    

}

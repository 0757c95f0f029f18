/*
 * Holds a BitmapLoader.ImageKey and its Bitmap with no setters; the no-argument constructor leaves
 * both null, so readers must handle null values.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.graphics.Bitmap;

public class ImageCacheEntry {
    public ImageCacheEntry() { this.key = null; this.bitmap = null; }
    public ImageCacheEntry(BitmapLoader.ImageKey key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }

    private BitmapLoader.ImageKey key;
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public BitmapLoader.ImageKey getKey() {
        return key;
    }
}

/*
 * Receives the bitmap loaded for a given image key.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onImageLoaded(BitmapLoader.ImageKey key, Bitmap bitmap);
}

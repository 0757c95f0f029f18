/*
 * Decodes pictures stored in the app's own files by file name and keeps up to twenty decoded
 * bitmaps in a static list that every instance shares. loadBitmap looks in that list under its
 * lock and decodes from disk only on a miss.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pictures saved with a download (shown offline), keeping the last ones in memory.
 */
public class BitmapLoader {
    private static final int CACHE_SIZE = 20;
    private static final List<ImageCacheEntry> cache = new ArrayList<>();

    /** A picture saved in the app's files, by file name. */
    public static class ImageKey {
        final String fileName;

        ImageKey(String fileName) {
            this.fileName = fileName;
        }
    }

    public BitmapLoader(Context context) {
    }

    public Bitmap loadBitmap(Context context, String fileName) {
        if (fileName == null) {
            return null;
        }
        synchronized (cache) {
            for (ImageCacheEntry entry : cache) {
                if (entry.getKey().fileName.equals(fileName)) {
                    // A hit does not move the entry to the front, so the list is ordered by when
                    // each picture was decoded, not by when it was last used.
                    return entry.getBitmap();
                }
            }
        }
        File file = context.getFileStreamPath(fileName);
        // A missing or undecodable file gives null, which is not cached, so the next call tries
        // the disk again.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            synchronized (cache) {
                // The newest entry goes to the front; on the twenty-first entry the last one, the
                // oldest decoded, is dropped.
                cache.add(0, new ImageCacheEntry(new ImageKey(fileName), bitmap));
                if (cache.size() > CACHE_SIZE) {
                    cache.remove(CACHE_SIZE);
                }
            }
        }
        return bitmap;
    }
}

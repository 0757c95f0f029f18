/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): goes through the downloads of an index.
 */
package com.google.android.exoplayer2.offline;

import java.io.Closeable;
import java.util.List;

public final class DownloadCursor implements Closeable {
    private final List<Download> downloads;
    private int position = -1;

    DownloadCursor(List<Download> downloads) {
        this.downloads = downloads;
    }

    public boolean moveToNext() {
        return ++position < downloads.size();
    }

    public Download getDownload() {
        return downloads.get(position);
    }

    @Override
    public void close() {
    }
}

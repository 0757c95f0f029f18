/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the downloads a manager keeps, across restarts.
 */
package com.google.android.exoplayer2.offline;

import java.io.IOException;

public final class DownloadIndex {
    private final DownloadManager manager;

    DownloadIndex(DownloadManager manager) {
        this.manager = manager;
    }

    /**
     * States are ignored: every download is returned.
     */
    public DownloadCursor getDownloads(int... states) throws IOException {
        return new DownloadCursor(manager.allDownloads());
    }
}

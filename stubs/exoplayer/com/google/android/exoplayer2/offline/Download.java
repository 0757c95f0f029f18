/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): a download and its state.
 */
package com.google.android.exoplayer2.offline;

public final class Download {
    public static final int STATE_QUEUED = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_REMOVING = 5;
    public static final int STATE_RESTARTING = 7;

    public final DownloadRequest request;
    public final int state;
    public final int stopReason;
    private final long bytesDownloaded;
    private final float percentDownloaded;

    /**
     * Unlike ExoPlayer's Download, this keeps no content length, times or failure reason, only
     * these five values.
     */
    public Download(DownloadRequest request, int state, int stopReason, long bytesDownloaded, float percentDownloaded) {
        this.request = request;
        this.state = state;
        this.stopReason = stopReason;
        this.bytesDownloaded = bytesDownloaded;
        this.percentDownloaded = percentDownloaded;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public float getPercentDownloaded() {
        return percentDownloaded;
    }
}

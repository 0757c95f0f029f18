/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): restarts the download service when the requirements are met again. The device's job scheduler is not rebuilt: the scheduled requirements are kept.
 */
package com.google.android.exoplayer2.scheduler;

import android.content.Context;

public final class PlatformScheduler {
    private Requirements scheduled;

    /**
     * Ignores both arguments, unlike ExoPlayer.
     */
    public PlatformScheduler(Context context, int jobId) {
    }

    public boolean schedule(Requirements requirements, String servicePackage, String serviceAction) {
        scheduled = requirements;
        return true;
    }

    public boolean cancel() {
        scheduled = null;
        return true;
    }
}

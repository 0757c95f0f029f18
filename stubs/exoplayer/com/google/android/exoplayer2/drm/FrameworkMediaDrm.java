/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the platform's MediaDrm.
 */
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaDrm implements ExoMediaDrm {
    public static final ExoMediaDrm.Provider DEFAULT_PROVIDER = new ExoMediaDrm.Provider() {
    };
}

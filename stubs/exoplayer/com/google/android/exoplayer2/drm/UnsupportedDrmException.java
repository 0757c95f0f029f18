/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the device can't play the DRM scheme.
 */
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {
    public final int reason;

    public UnsupportedDrmException(int reason) {
        super("Unsupported DRM, reason " + reason);
        this.reason = reason;
    }
}

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the platform's DRM, as a player sees it.
 */
package com.google.android.exoplayer2.drm;

/**
 * Declares no methods, unlike ExoPlayer's interface.
 */
public interface ExoMediaDrm {
    interface Provider {
    }
}

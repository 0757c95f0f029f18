/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): what asks a licence server for keys.
 */
package com.google.android.exoplayer2.drm;

public interface MediaDrmCallback {
}

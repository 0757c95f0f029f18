/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): listens to DRM sessions.
 */
package com.google.android.exoplayer2.drm;

public interface DrmSessionEventListener {
    class EventDispatcher {
        public EventDispatcher() {
        }
    }
}

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): a DRM session.
 */
package com.google.android.exoplayer2.drm;

import java.io.IOException;

public interface DrmSession {
    class DrmSessionException extends IOException {
        public DrmSessionException(Throwable cause) {
            super(cause);
        }
    }
}

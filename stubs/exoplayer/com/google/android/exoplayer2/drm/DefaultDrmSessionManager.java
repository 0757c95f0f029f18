/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): opens DRM sessions with a licence server.
 */
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class DefaultDrmSessionManager {
    final UUID uuid;
    final MediaDrmCallback callback;

    private DefaultDrmSessionManager(UUID uuid, MediaDrmCallback callback) {
        this.uuid = uuid;
        this.callback = callback;
    }

    public static final class Builder {
        private UUID uuid;

        public Builder setUuidAndExoMediaDrmProvider(UUID uuid, ExoMediaDrm.Provider provider) {
            this.uuid = uuid;
            return this;
        }

        /**
         * Ignored here; ExoPlayer uses the flag to allow several sessions at once.
         */
        public Builder setMultiSession(boolean multiSession) {
            return this;
        }

        public DefaultDrmSessionManager build(MediaDrmCallback callback) {
            return new DefaultDrmSessionManager(uuid, callback);
        }
    }
}

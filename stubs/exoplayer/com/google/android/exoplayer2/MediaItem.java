/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): what a player or a download is given: a uri, its MIME type, and for a download the kept tracks and the offline licence.
 */
package com.google.android.exoplayer2;

import android.net.Uri;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

public final class MediaItem {
    public final Uri uri;
    public final String mimeType;
    public final List<StreamKey> streamKeys;
    public final byte[] drmKeySetId;

    private MediaItem(Uri uri, String mimeType, List<StreamKey> streamKeys, byte[] drmKeySetId) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.streamKeys = streamKeys;
        this.drmKeySetId = drmKeySetId;
    }

    public static final class Builder {
        private Uri uri;
        private String mimeType;
        private List<StreamKey> streamKeys;
        private byte[] drmKeySetId;

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setStreamKeys(List<StreamKey> streamKeys) {
            // Kept as given; ExoPlayer's builder stores a copy and makes null an empty list.
            this.streamKeys = streamKeys;
            return this;
        }

        public Builder setDrmKeySetId(byte[] drmKeySetId) {
            this.drmKeySetId = drmKeySetId;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, mimeType, streamKeys, drmKeySetId);
        }
    }
}

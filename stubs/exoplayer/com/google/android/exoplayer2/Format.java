/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): a track of a stream: its id, bitrate, container and size, and the DRM key id when protected.
 */
package com.google.android.exoplayer2;

public final class Format {
    public final String id;
    public final int bitrate;
    public final String containerMimeType;
    public final int width;
    public final int height;
    /** Where the track's media is (a media playlist or file), relative to the manifest. */
    public final String uri;
    /**
     * ExoPlayer's Format has no such field; it carries DrmInitData instead.
     */
    public final String drmKeyId;

    public Format(String id, int bitrate, String containerMimeType, int width, int height, String uri, String drmKeyId) {
        this.id = id;
        this.bitrate = bitrate;
        this.containerMimeType = containerMimeType;
        this.width = width;
        this.height = height;
        this.uri = uri;
        this.drmKeyId = drmKeyId;
    }
}

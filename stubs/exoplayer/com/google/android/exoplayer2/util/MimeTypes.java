/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): MIME types.
 */
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    public static final String APPLICATION_M3U8 = "application/x-mpegURL";
    public static final String APPLICATION_MPD = "application/dash+xml";
    public static final String AUDIO_MP4 = "audio/mp4";
    public static final String VIDEO_MP4 = "video/mp4";
}

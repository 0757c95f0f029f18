/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): an error of playback.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): checks of the caller's state.
 */
package com.google.android.exoplayer2.util;

public final class Assertions {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}

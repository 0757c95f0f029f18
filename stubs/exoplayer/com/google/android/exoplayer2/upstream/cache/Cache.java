/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): where downloaded media is kept.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public interface Cache {
    File getDirectory();

    void release();
}

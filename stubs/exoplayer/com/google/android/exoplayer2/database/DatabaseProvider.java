/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): where downloads are indexed.
 */
package com.google.android.exoplayer2.database;

/**
 * Declares no methods, unlike ExoPlayer's interface.
 */
public interface DatabaseProvider {
}

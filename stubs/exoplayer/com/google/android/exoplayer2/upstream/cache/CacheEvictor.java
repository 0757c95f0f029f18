/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): decides what leaves the cache.
 */
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}

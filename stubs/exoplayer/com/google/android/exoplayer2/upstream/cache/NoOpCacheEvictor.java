/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): keeps everything in the cache (downloads).
 */
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor implements CacheEvictor {
}

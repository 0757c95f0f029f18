/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): what a download manager copies with, from the
 * upstream source into the cache of a CacheDataSource.Factory.
 */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.util.concurrent.Executor;

public final class DefaultDownloaderFactory {
    final CacheDataSource.Factory cacheDataSourceFactory;

    public DefaultDownloaderFactory(CacheDataSource.Factory cacheDataSourceFactory, Executor executor) {
        this.cacheDataSourceFactory = cacheDataSourceFactory;
    }
}

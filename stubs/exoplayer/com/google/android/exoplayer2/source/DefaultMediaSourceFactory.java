/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): makes a player's media read through the data
 * source it is given (a download's cache, say) in place of the network.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Only keeps the factory.
 */
public final class DefaultMediaSourceFactory {
    public final DataSource.Factory dataSourceFactory;

    public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}

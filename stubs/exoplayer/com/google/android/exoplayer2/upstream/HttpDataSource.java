/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): a source of media data over HTTP.
 */
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): a cache in a folder: a download's media goes in a sub-folder named after it.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.DatabaseProvider;

import java.io.File;

public final class SimpleCache implements Cache {
    private final File directory;

    /**
     * Evictor and database provider are ignored.
     */
    public SimpleCache(File directory, CacheEvictor evictor, DatabaseProvider databaseProvider) {
        this.directory = directory;
        directory.mkdirs();
    }

    @Override
    public File getDirectory() {
        return directory;
    }

    @Override
    public void release() {
    }
}

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): media data read from a cache only, where the
 * download manager wrote each url's bytes under its cache key; a url that is not there fails to open.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class CacheDataSource implements DataSource {
    private final Cache cache;

    private CacheDataSource(Cache cache) {
        this.cache = cache;
    }

    /** The name a url's bytes are kept under in the folder of their download. */
    public static String cacheKey(String url) {
        return URLEncoder.encode(url, StandardCharsets.UTF_8);
    }

    @Override
    public InputStream open(String url) throws FileNotFoundException {
        File[] downloads = cache.getDirectory().listFiles(File::isDirectory);
        for (File download : downloads == null ? new File[0] : downloads) {
            File file = new File(download, cacheKey(url));
            if (file.isFile()) {
                return new FileInputStream(file);
            }
        }
        throw new FileNotFoundException("Not in the cache: " + url);
    }

    public static final class Factory implements DataSource.Factory {
        private Cache cache;
        private DataSource.Factory upstreamDataSourceFactory;

        public Factory setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Cache getCache() {
            return cache;
        }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstreamDataSourceFactory) {
            this.upstreamDataSourceFactory = upstreamDataSourceFactory;
            return this;
        }

        /** Stand-in only: where the downloads read from. */
        public DataSource.Factory getUpstreamDataSourceFactory() {
            return upstreamDataSourceFactory;
        }

        @Override
        public CacheDataSource createDataSource() {
            return new CacheDataSource(cache);
        }
    }
}

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): asks a licence server over HTTP, with the request headers set here.
 */
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.HashMap;
import java.util.Map;

public final class HttpMediaDrmCallback implements MediaDrmCallback {
    final String licenseUrl;
    final Map<String, String> keyRequestProperties = new HashMap<>();

    /**
     * Flag and factory are ignored, unlike ExoPlayer.
     */
    public HttpMediaDrmCallback(String licenseUrl, boolean forceDefaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.licenseUrl = licenseUrl;
    }

    public void setKeyRequestProperty(String name, String value) {
        keyRequestProperties.put(name, value);
    }
}

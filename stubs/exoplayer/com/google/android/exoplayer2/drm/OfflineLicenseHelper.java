/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): gets an offline licence. The Widevine licence server is not rebuilt: this stand-in for it refuses every key request.
 */
package com.google.android.exoplayer2.drm;

import android.util.Pair;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

public final class OfflineLicenseHelper {
    private final DefaultDrmSessionManager sessionManager;

    public OfflineLicenseHelper(DefaultDrmSessionManager sessionManager, DrmSessionEventListener.EventDispatcher eventDispatcher) {
        this.sessionManager = sessionManager;
    }

    public byte[] downloadLicense(Format format) throws DrmSession.DrmSessionException {
        String url = ((HttpMediaDrmCallback) sessionManager.callback).licenseUrl;
        throw new DrmSession.DrmSessionException(new IOException("The licence server refused the key request for " + format.drmKeyId + " (" + url + ")"));
    }

    /**
     * Always throws here; ExoPlayer's helper queries the licence.
     */
    public Pair<Long, Long> getLicenseDurationRemainingSec(byte[] offlineLicenseKeySetId) throws DrmSession.DrmSessionException {
        throw new DrmSession.DrmSessionException(new IOException("No licence"));
    }

    public void release() {
    }
}

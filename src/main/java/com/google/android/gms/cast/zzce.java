/*
 * Calls z with the stored items f and the JSON g, passing the constants 0, -1L, 0 and null in the
 * other slots.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzce extends RemoteMediaPlayer.zzb {
    private MediaQueueItem[] f;
    private JSONObject g;
    private RemoteMediaPlayer h;

    zzce() {
    }

    @Override
    protected final void j(zzn client) {
        h.c.z(c, 0, -1L, f, 0, null, g);
    }
}

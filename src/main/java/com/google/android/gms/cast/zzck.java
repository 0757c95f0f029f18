/*
 * Calls z with the int f as the sixth argument and the JSON g, keeping the other slots at 0, -1L,
 * null and 0.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzck extends RemoteMediaPlayer.zzb {
    private int f;
    private JSONObject g;
    private RemoteMediaPlayer h;

    zzck() {
    }

    @Override
    protected final void j(zzn client) {
        h.c.z(c, 0, -1L, null, 0, f, g);
    }
}

/*
 * Calls z with only the JSON f set. It uses -1 as the fifth argument, where zzci passes 1.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzcj extends RemoteMediaPlayer.zzb {
    private JSONObject f;
    private RemoteMediaPlayer g;

    zzcj() {
    }

    @Override
    protected final void j(zzn client) {
        g.c.z(c, 0, -1L, null, -1, null, f);
    }
}

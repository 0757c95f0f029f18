/*
 * Passes the JSON f unchanged, with the inherited c, to Q on the player's c.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzcr extends RemoteMediaPlayer.zzb {
    private JSONObject f;
    private RemoteMediaPlayer g;

    zzcr() {
    }

    @Override
    protected final void j(zzn client) {
        g.c.Q(c, f);
    }
}

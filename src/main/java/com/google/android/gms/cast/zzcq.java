/*
 * Passes the JSON f unchanged, with the inherited c, to T on the player's c.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzcq extends RemoteMediaPlayer.zzb {
    private JSONObject f;
    private RemoteMediaPlayer g;

    zzcq() {
    }

    @Override
    protected final void j(zzn client) {
        g.c.T(c, f);
    }
}

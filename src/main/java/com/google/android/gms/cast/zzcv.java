/*
 * Passes the boolean f and the JSON g unchanged to E on the player's c.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzcv extends RemoteMediaPlayer.zzb {
    private boolean f;
    private JSONObject g;
    private RemoteMediaPlayer h;

    zzcv() {
    }

    @Override
    protected final void j(zzn client) {
        h.c.E(c, f, g);
    }
}

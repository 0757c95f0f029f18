/*
 * Passes the int array f and the JSON g unchanged to H on the player's c.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzch extends RemoteMediaPlayer.zzb {
    private int[] f;
    private JSONObject g;
    private RemoteMediaPlayer h;

    zzch() {
    }

    @Override
    protected final void j(zzn client) {
        h.c.H(c, f, g);
    }
}

/*
 * Passes the double f and the JSON g unchanged to x on the player's c.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzcs extends RemoteMediaPlayer.zzb {
    private double f;
    private JSONObject g;
    private RemoteMediaPlayer h;

    zzcs() {
    }

    @Override
    protected final void j(zzn client) {
        h.c.x(c, f, g);
    }
}

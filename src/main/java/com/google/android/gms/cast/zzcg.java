/*
 * Passes the int array f, the int g and the JSON h unchanged to G on the player's c.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzcg extends RemoteMediaPlayer.zzb {
    private int[] f;
    private int g;
    private JSONObject h;
    private RemoteMediaPlayer i;

    zzcg() {
    }

    @Override
    protected final void j(zzn client) {
        i.c.G(c, f, g, h);
    }
}

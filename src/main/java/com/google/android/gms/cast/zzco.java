/*
 * Passes the JSON f unchanged, with the inherited c, to D on the player's c.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzco extends RemoteMediaPlayer.zzb {
    private JSONObject f;
    private RemoteMediaPlayer g;

    zzco() {
    }

    @Override
    final void j(zzn client) {
        g.c.D(c, f);
    }
}

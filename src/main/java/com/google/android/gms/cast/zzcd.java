/*
 * Forwards every stored value unchanged to K on the player's c: items f, ints g and h, the long i
 * and the JSON j.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzcd extends RemoteMediaPlayer.zzb {
    private MediaQueueItem[] f;
    private int g;
    private int h;
    private long i;
    private JSONObject j;
    private RemoteMediaPlayer k;

    zzcd() {
    }

    @Override
    protected final void j(zzn client) {
        this.k.c.K(this.c, this.f, this.g, this.h, this.i, this.j);
    }
}

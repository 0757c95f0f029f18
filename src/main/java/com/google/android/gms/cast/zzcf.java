/*
 * Wraps the single item f in a one-element array and sends it to J with g, two zeros, h and i.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzcf extends RemoteMediaPlayer.zzb {
    private MediaQueueItem f;
    private int g;
    private long h;
    private JSONObject i;
    private RemoteMediaPlayer j;

    zzcf() {
    }

    @Override
    protected final void j(zzn client) {
        j.c.J(c, new MediaQueueItem[]{f}, g, 0, 0, h, i);
    }
}

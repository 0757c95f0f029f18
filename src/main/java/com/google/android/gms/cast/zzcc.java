/*
 * Passes the item array f, the int g and the JSON h to J, filling the remaining numeric slots with
 * 0, -1 and -1L.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzcc extends RemoteMediaPlayer.zzb {
    private MediaQueueItem[] f;
    private int g;
    private JSONObject h;
    private RemoteMediaPlayer i;

    zzcc() {
    }

    @Override
    protected final void j(zzn client) {
        this.i.c.J(this.c, this.f, this.g, 0, -1, -1L, this.h);
    }
}

/*
 * Packs the long f, the int g and the JSON h into a MediaSeekOptions through its builder, and
 * sends the result to B.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzct extends RemoteMediaPlayer.zzb {
    private long f;
    private int g;
    private JSONObject h;
    private RemoteMediaPlayer i;

    zzct() {
    }

    @Override
    protected final void j(zzn client) {
        i.c.B(c, new MediaSeekOptions.Builder().d(f).e(g).b(h).a());
    }
}

/*
 * Builds a MediaLoadRequestData from the stored info, flag, long, long array and JSON, and sends
 * it through A.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

import org.json.JSONObject;

final class zzcl extends RemoteMediaPlayer.zzb {
    private MediaInfo f;
    private boolean g;
    private long h;
    private long[] i;
    private JSONObject j;
    private RemoteMediaPlayer k;

    zzcl() {
    }

    @Override
    protected final void j(zzn client) {
        // The player's b stays locked for the build and send, so this cannot interleave with other
        // code that synchronizes on that object.
        synchronized (k.b) {
            k.c.A(c, new MediaLoadRequestData.Builder().f(f).c(g).d(h).b(i).e(j).a());
        }
    }
}

/*
 * Checks the int f against the player's o before calling z with f and g.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

final class zzcm extends RemoteMediaPlayer.zzb {
    private int f;
    private long g;
    private JSONObject h;
    private RemoteMediaPlayer i;

    zzcm() {
    }

    @Override
    protected final void j(zzn client) {
        int index = i.o(f);
        // When o returns -1, nothing is sent; a failed result built with status code 0 goes to a
        // instead.
        if (index == -1) {
            a((RemoteMediaPlayer.MediaChannelResult) createFailedResult(new Status(0)));
            return;
        }
        i.c.z(c, f, g, null, 0, null, h);
    }
}

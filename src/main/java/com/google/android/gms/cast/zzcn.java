/*
 * Checks the int f against the player's o before sending f to H as a one-element array.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

final class zzcn extends RemoteMediaPlayer.zzb {
    private int f;
    private JSONObject g;
    private RemoteMediaPlayer h;

    zzcn() {
    }

    @Override
    protected final void j(zzn client) {
        int index = h.o(f);
        // If o returns -1, the request is never sent, and a failed result with status code 0 is
        // passed to a.
        if (index == -1) {
            a((RemoteMediaPlayer.MediaChannelResult) createFailedResult(new Status(0)));
            return;
        }
        h.c.H(c, new int[]{f}, g);
    }
}

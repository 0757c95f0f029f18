/*
 * Calls O on the player's c with only the inherited c.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

final class zzcu extends RemoteMediaPlayer.zzb {
    private RemoteMediaPlayer f;

    zzcu() {
    }

    @Override
    protected final void j(zzn client) {
        f.c.O(c);
    }
}

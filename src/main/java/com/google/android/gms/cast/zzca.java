/*
 * Sends the stored TextTrackStyle f, with the inherited c, through C on the player's c.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

final class zzca extends RemoteMediaPlayer.zzb {
    private TextTrackStyle f;
    private RemoteMediaPlayer g;

    @Override
    protected final void j(zzn client) {
        g.c.C(c, f);
    }
}

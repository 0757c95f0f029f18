package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;

final class zzcb extends RemoteMediaPlayer.zzb {
    private long[] f;
    private RemoteMediaPlayer g;

    zzcb() {
    }

    @Override
    protected final void j(zzn client) {
        // Forwards the long array f unchanged, together with this request's c.
        this.g.c.I(this.c, this.f);
    }
}

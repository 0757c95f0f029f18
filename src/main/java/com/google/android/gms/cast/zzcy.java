/*
 * Holds a Status and returns it from getStatus exactly as it was given to the constructor.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

final class zzcy implements RemoteMediaPlayer.MediaChannelResult {
    private final Status b;

    zzcy(RemoteMediaPlayer.zzb call, Status status) {
        this.b = status;
    }

    @Override
    public final Status getStatus() {
        return b;
    }
}

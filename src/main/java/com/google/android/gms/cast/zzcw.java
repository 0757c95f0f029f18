/*
 * A callback tied to one request id. It reports a status back to the player's c whenever the
 * status's u0 is false.
 */
package com.google.android.gms.cast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class zzcw implements ResultCallback {
    private final long a;
    private final RemoteMediaPlayer.zza b;

    zzcw(RemoteMediaPlayer.zza owner, long requestId) {
        this.b = owner;
        this.a = requestId;
    }

    @Override
    public final void a(@NonNull Result result) {
        // The cast assumes every delivered result is a Status; any other type throws
        // ClassCastException.
        Status status = (Status) result;
        if (!status.u0()) {
            // Sends the stored request id a and the status's v value to e.
            b.remotePlayer.c.e(a, status.v());
        }
    }
}

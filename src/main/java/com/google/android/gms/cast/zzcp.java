/*
 * Turns a move of item f to position g into a call to G, naming as the target the item found at a
 * computed lookup position.
 */
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzn;
import com.google.android.gms.common.api.Status;

import java.util.Locale;

import org.json.JSONObject;

final class zzcp extends RemoteMediaPlayer.zzb {
    private int f;
    private int g;
    private JSONObject h;
    private RemoteMediaPlayer i;

    zzcp() {
    }

    @Override
    protected final void j(zzn client) {
        int currentIndex = i.o(f);
        // If f is not found by o, the step ends with a failed result of code 0.
        if (currentIndex == -1) {
            a((RemoteMediaPlayer.MediaChannelResult) createFailedResult(new Status(0)));
            return;
        }
        // A negative g fails with code 2001 and a message formatted under Locale.ROOT, so its
        // digits do not depend on the device locale.
        if (g < 0) {
            a((RemoteMediaPlayer.MediaChannelResult) createFailedResult(new Status(2001,
              String.format(Locale.ROOT, "Invalid request: Invalid newIndex %d.", g))));
            return;
        }
        // Moving an item to its current position sends nothing.
        if (currentIndex == g) {
            a((RemoteMediaPlayer.MediaChannelResult) createFailedResult(new Status(0)));
            return;
        }
        int newIndexForInsert = g;
        // A later target shifts the lookup by one: current 1 with g 3 looks up position 4, while
        // current 3 with g 1 looks up 1.
        if (g > currentIndex) {
            newIndexForInsert = g + 1;
        }
        MediaQueueItem beforeItem = i.b().E0(newIndexForInsert);
        int beforeItemId = 0;
        // If E0 returns null, 0 is sent in place of an id taken from r0.
        if (beforeItem != null) {
            beforeItemId = beforeItem.r0();
        }
        i.c.G(c, new int[]{f}, beforeItemId, h);
    }
}

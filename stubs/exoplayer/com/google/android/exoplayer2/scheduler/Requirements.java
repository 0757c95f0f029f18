/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): what a download needs from the device: a network, an unmetered one.
 */
package com.google.android.exoplayer2.scheduler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Requirements {
    public static final int NETWORK = 1;
    public static final int NETWORK_UNMETERED = 2;
    private final int requirements;

    public Requirements(int requirements) {
        // NETWORK_UNMETERED is not widened to include NETWORK, as ExoPlayer does.
        this.requirements = requirements;
    }

    public int getRequirements() {
        return requirements;
    }

    /** The requirements the device doesn't meet now, 0 when it meets them all. */
    public int getNotMetRequirements(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if ((requirements & NETWORK) != 0 && (network == null || !network.isConnected())) {
            return requirements & (NETWORK | NETWORK_UNMETERED);
        }
        if ((requirements & NETWORK_UNMETERED) != 0 && connectivity.isActiveNetworkMetered()) {
            return NETWORK_UNMETERED;
        }
        return 0;
    }
}

/*
 * Stand-in for the Adjust SDK (com.adjust.sdk, not served). The attribution service is not rebuilt: tracked events
 * go to the device log.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "event " + event.eventToken);
    }
}

package com.wellelia.wakanimapp.test.downloads;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A completed or failed download's notification was dismissed: its group's summary goes too.
 */
public class DtrNotifRemoveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Summary id 2 for the completed group, 3 for any other group or none. Tag and id must
        // both match.
        int summaryId = "WAKA_DOWNLOADS_COMPLETED".equals(intent.getStringExtra("group")) ? 2 : 3;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("WakaDLNM", summaryId);
    }
}

/*
 * Carries out the notification action named in the intent's "action" extra on the download manager
 * for this context: pause all, resume all, or remove one episode's download and cancel that
 * notification under the tag "WakaDLNM". Any other value, or none, does nothing.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The actions of a download notification: pause all, resume all, cancel one.
 */
public class DtrNotifActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakaDownloadManager manager = WakaDownloadManager.getInstanceWithContext(context);
        String action = intent.getStringExtra("action");
        if ("pause".equals(action)) {
            manager.pauseDownloads();
        } else if ("resume".equals(action)) {
            manager.resumeDownloads();
        } else if ("cancel".equals(action)) {
            // A missing "epId" extra passes -1 to the manager, and a missing "notificationId"
            // cancels id 0.
            manager.removeEpisodeDownload(intent.getIntExtra("epId", -1));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel("WakaDLNM", intent.getIntExtra("notificationId", 0));
        }
    }
}

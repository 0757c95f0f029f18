/*
 * Reports whether notifications for a given channel id can be shown: false when the app's
 * notifications are turned off globally, and on Android O and later also when the named channel's
 * importance is set to none.
 */
package com.wellelia.wakanimapp.test.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

public class NotificationHelper {

    public static boolean isNotificationEnabled(Context ctx, String topics) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!NotificationManagerCompat.from(ctx).areNotificationsEnabled()) {
                result = false;
            } else {
                // A null or empty channel id skips the channel check, so the answer then reflects
                // only the global setting.
                if (!TextUtils.isEmpty(topics)) {
                    NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nm != null) {
                        NotificationChannel nc = nm.getNotificationChannel(topics);
                        if (nc.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                            result = false;
                        }
                    }
                }
            }
        } else {
            if (!NotificationManagerCompat.from(ctx).areNotificationsEnabled()) {
                result = false;
            }
        }
        return result;
    }
}

/*
 * Retry button handler for a failed deletion: it sends the same delete request again, with a new
 * callback from removeNotification, then closes the dialog.
 */
package com.wellelia.wakanimapp.test.notifications;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {

    final RemoveCallback removeCallback;

    RetryListener(RemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        removeCallback.adapter.removeNotification(removeCallback.notificationId, removeCallback.notification);
        dialog.dismiss();
    }
}

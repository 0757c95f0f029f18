/*
 * Handles the web client's answer to a delete request for one notification. On success it removes
 * that notification from the adapter's list and refreshes; on other statuses it shows a dialog,
 * either a geo-restriction one that finishes the activity or a retry/dismiss one whose retry sends
 * the same delete again.
 */
package com.wellelia.wakanimapp.test.notifications;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;

import com.wellelia.wakanimapp.common.models.Notifications;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

class RemoveCallback implements WebCallback {

    final NotificationsAdapter adapter;

    final String notificationId;

    final Notifications notification;

    RemoveCallback(NotificationsAdapter adapter, String notificationId, Notifications notification) {
        this.adapter = adapter;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String message, String apiDescription) {
        // Nothing happens once the activity is gone or finishing, since a dialog can no longer be
        // shown on it.
        if (adapter.activity != null && !adapter.activity.isFinishing()) {
            if (status == WelleliaWebClient.NetworkStatus.OK) {
                // quand c'est réussi
                // Supprime la notification de l'adapteur.
                if (adapter.getItems() != null && adapter.items.indexOf(notification) != -1) {
                    adapter.getItems().remove(adapter.items.indexOf(notification));
                    adapter.notifyDataSetChanged();
                }
            } else if (status != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                AlertDialog.Builder dialog;
                if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                    dialog = AppUtils.createGeoRestrictedDialog(adapter.activity, new FinishActivityListener(this));
                } else {
                    dialog = AppUtils.createRequestFailDialog(adapter.activity, new RetryListener(this),
                            new DismissListener(this));
                }
                dialog.show();
            }
        }
    }
}

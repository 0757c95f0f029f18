/*
 * Dialog button handler for the geo-restriction dialog: it closes the dialog, then finishes the
 * adapter's activity.
 */
package com.wellelia.wakanimapp.test.notifications;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

    final RemoveCallback removeCallback;

    FinishActivityListener(RemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The activity reference can be null, in which case only the dialog is closed.
        if (removeCallback.adapter.activity != null) {
            removeCallback.adapter.activity.finish();
        }
    }
}

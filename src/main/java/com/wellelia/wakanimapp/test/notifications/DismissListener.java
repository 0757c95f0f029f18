/*
 * Dialog button handler, created by the removal callback for its failure dialog, that simply
 * closes the dialog when pressed.
 */
package com.wellelia.wakanimapp.test.notifications;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final RemoveCallback removeCallback;

    DismissListener(RemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

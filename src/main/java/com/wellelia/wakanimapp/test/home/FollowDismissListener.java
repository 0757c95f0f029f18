/*
 * Click handler for the dismiss button of FollowCallback's failure dialog. It closes the dialog
 * and changes nothing else.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class FollowDismissListener implements DialogInterface.OnClickListener {
    final FollowCallback callback;

    FollowDismissListener(FollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

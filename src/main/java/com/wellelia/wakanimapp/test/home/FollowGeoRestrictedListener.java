/*
 * Click handler for FollowCallback's geo-restriction dialog. It closes the dialog, then ends the
 * adapter's activity when one is still attached, taking the user off the screen.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class FollowGeoRestrictedListener implements DialogInterface.OnClickListener {
    final FollowCallback callback;

    FollowGeoRestrictedListener(FollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

        if (callback.adapter.activity != null) {
            callback.adapter.activity.finish();
        }
    }
}

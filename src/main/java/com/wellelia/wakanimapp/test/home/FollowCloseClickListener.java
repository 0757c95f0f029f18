/*
 * Close handler tied to an EpisodeFollowCallback: it dismisses the dialog and then finishes the
 * hosting activity.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

import com.wellelia.wakanimapp.test.WelleliaActivity;

class FollowCloseClickListener implements DialogInterface.OnClickListener {

    final EpisodeFollowCallback callback;

    FollowCloseClickListener(EpisodeFollowCallback callback) {
        this.callback = callback;
    }//FollowCloseClickListener constructor

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        // Without a context there is no activity to finish, so only the dismissal happens.
        if (this.callback.adapter.context3 == null) {
            return;
        }
        ((WelleliaActivity) this.callback.adapter.context3).finish();
    }//onClick
}

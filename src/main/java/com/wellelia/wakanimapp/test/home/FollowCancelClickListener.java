/*
 * Cancel handler tied to an EpisodeFollowCallback: it only dismisses the dialog, so no request is
 * sent again.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class FollowCancelClickListener implements DialogInterface.OnClickListener {

    final EpisodeFollowCallback callback;

    FollowCancelClickListener(EpisodeFollowCallback callback) {
        this.callback = callback;
    }//FollowCancelClickListener constructor

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }//onClick
}

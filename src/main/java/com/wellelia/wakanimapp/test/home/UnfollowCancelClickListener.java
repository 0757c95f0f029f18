/*
 * Cancel handler for a failed watchlist removal: it only dismisses the dialog, so the show stays
 * followed.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class UnfollowCancelClickListener implements DialogInterface.OnClickListener {

    final UnfollowCallback callback;

    UnfollowCancelClickListener(UnfollowCallback callback) {
        this.callback = callback;
    }//UnfollowCancelClickListener constructor

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }//onClick
}

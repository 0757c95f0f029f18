/*
 * Retry handler for a failed watchlist removal: it calls updateWatchlist again with the stored
 * flag, so the removal is resent with a fresh callback, then dismisses the dialog.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class UnfollowRetryClickListener implements DialogInterface.OnClickListener {

    final UnfollowCallback callback;

    UnfollowRetryClickListener(UnfollowCallback callback) {
        this.callback = callback;
    }//UnfollowRetryClickListener constructor

    @Override
    public void onClick(DialogInterface dialog, int which) {

        this.callback.adapter.updateWatchlist(this.callback.information, this.callback.followed);
        dialog.dismiss();
    }//onClick
}

/*
 * Retry handler tied to an EpisodeFollowCallback: it resends the watchlist request with the
 * callback's original follow flag, so the same request runs again, then dismisses the dialog.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class FollowRetryClickListener implements DialogInterface.OnClickListener {

    final EpisodeFollowCallback callback;

    FollowRetryClickListener(EpisodeFollowCallback callback) {
        this.callback = callback;
    }//FollowRetryClickListener constructor

    @Override
    public void onClick(DialogInterface dialog, int which) {

        this.callback.adapter.updateWatchlist(this.callback.information, this.callback.followed);
        dialog.dismiss();
    }//onClick
}

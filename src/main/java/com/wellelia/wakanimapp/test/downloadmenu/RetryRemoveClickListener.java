/*
 * Retry button of the removal-failure dialog: it sends the same removal request again through the
 * adapter, whose new callback handles the reply, then closes the dialog.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.content.DialogInterface;

class RetryRemoveClickListener implements DialogInterface.OnClickListener {
    final RemoveFromWatchlistCallback callback;

    RetryRemoveClickListener(RemoveFromWatchlistCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.adapter.removeFromWatchlist(callback.episode);
        dialog.dismiss();
    }
}

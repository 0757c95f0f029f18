/*
 * Dialog button handler that only closes the dialog, leaving the watchlist unchanged; it serves as
 * the dismiss choice of the removal-failure dialog.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final RemoveFromWatchlistCallback callback;

    DismissClickListener(RemoveFromWatchlistCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

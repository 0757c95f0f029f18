/*
 * Handles the dismiss button of FavoriteCallback's request-failure dialog: it only closes the
 * dialog and leaves the followed flag and icon unchanged.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class FavoriteDismissListener implements DialogInterface.OnClickListener {
    final FavoriteCallback callback;

    FavoriteDismissListener(FavoriteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

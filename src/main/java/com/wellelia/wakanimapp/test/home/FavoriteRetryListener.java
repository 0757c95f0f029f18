/*
 * Handles the retry button of FavoriteCallback's request-failure dialog. It calls the adapter's
 * toggleFollow again with the same button and show, then closes the dialog.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class FavoriteRetryListener implements DialogInterface.OnClickListener {
    final FavoriteCallback callback;

    FavoriteRetryListener(FavoriteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        callback.adapter.toggleFollow(callback.heartButton, callback.catalogueShow);
        dialogInterface.dismiss();
    }
}

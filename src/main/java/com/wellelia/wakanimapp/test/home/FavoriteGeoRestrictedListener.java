/*
 * Handles the button of FavoriteCallback's geo-restriction dialog. It closes the dialog, then
 * finishes the adapter's activity if one is still set, so the user leaves the screen instead of
 * retrying.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class FavoriteGeoRestrictedListener implements DialogInterface.OnClickListener {
    final FavoriteCallback callback;

    FavoriteGeoRestrictedListener(FavoriteCallback callback) {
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

/*
 * Retry handler for FollowCallback's failure dialog. It reissues toggleFollow on the adapter with
 * the original button and show, then closes the dialog.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class FollowRetryListener implements DialogInterface.OnClickListener {
    final FollowCallback callback;

    FollowRetryListener(FollowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        callback.adapter.toggleFollow(callback.heartButton, callback.catalogueShow);
        dialogInterface.dismiss();
    }
}

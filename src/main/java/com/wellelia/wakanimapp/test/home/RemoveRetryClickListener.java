/*
 * Retry handler for a failed list removal: it sends the removal again for the same episode through
 * the adapter, which creates a fresh callback, then dismisses the dialog.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class RemoveRetryClickListener implements DialogInterface.OnClickListener {

    final RemoveFromListCallback callback;

    RemoveRetryClickListener(RemoveFromListCallback callback) {
        this.callback = callback;
    }//RemoveRetryClickListener constructor

    @Override
    public void onClick(DialogInterface dialog, int which) {

        this.callback.adapter.removeFromList(this.callback.information);
        dialog.dismiss();
    }//onClick
}

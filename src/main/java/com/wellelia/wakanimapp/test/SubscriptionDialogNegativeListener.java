/*
 * Cancel button of the subscription offer shown by PlayEpisodeClickListener. It only dismisses the
 * dialog and plays nothing.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class SubscriptionDialogNegativeListener implements DialogInterface.OnClickListener
{
    final PlayEpisodeClickListener listener;

    SubscriptionDialogNegativeListener(PlayEpisodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Cancel handler for a failed list removal: it only dismisses the dialog, so the episode stays in
 * the adapter's list.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

class RemoveCancelClickListener implements DialogInterface.OnClickListener {

    final RemoveFromListCallback callback;

    RemoveCancelClickListener(RemoveFromListCallback callback) {
        this.callback = callback;
    }//RemoveCancelClickListener constructor

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }//onClick
}

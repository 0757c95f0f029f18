/*
 * Button handler for the geo-restriction dialog shown by RemoveFromWatchlistCallback: it closes
 * the dialog and then finishes the activity hosting the adapter.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.content.DialogInterface;

import com.wellelia.wakanimapp.test.WelleliaActivity;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final RemoveFromWatchlistCallback callback;

    FinishActivityClickListener(RemoveFromWatchlistCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is dismissed before this check, so it closes even when the context is null.
        if ((WelleliaActivity)callback.adapter.context != null) {
            ((WelleliaActivity)callback.adapter.context).finish();
        }
    }
}

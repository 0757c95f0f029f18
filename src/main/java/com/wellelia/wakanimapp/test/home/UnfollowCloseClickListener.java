/*
 * Handles the button of the geo-restriction dialog shown after a watchlist removal fails: it
 * dismisses the dialog, then finishes the hosting activity when the adapter still has a context.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.DialogInterface;

import com.wellelia.wakanimapp.test.WelleliaActivity;

class UnfollowCloseClickListener implements DialogInterface.OnClickListener {

    final UnfollowCallback callback;

    UnfollowCloseClickListener(UnfollowCallback callback) {
        this.callback = callback;
    }//UnfollowCloseClickListener constructor

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        if (this.callback.adapter.context3 == null) {
            return;
        }
        ((WelleliaActivity) this.callback.adapter.context3).finish();
    }//onClick
}

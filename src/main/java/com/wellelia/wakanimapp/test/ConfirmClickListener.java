/*
 * Dialog button handler that asks the handler's fragment to load the show detail again, passing
 * the handler's callback, and then closes the dialog.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ShowDetailResponseHandler handler;

    ConfirmClickListener(ShowDetailResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.fragment.loadShowDetail(handler.callback);
        dialog.dismiss();
    }
}

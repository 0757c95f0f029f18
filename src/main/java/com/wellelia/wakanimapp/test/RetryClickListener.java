/*
 * Retry button for the request-failure dialog: it fetches again with the handler's callback, which
 * may be null, then closes the dialog.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final PlaylistResponseHandler handler;

    RetryClickListener(PlaylistResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.fragment.fetchWithCallback(handler.callback);
        dialog.dismiss();
    }
}

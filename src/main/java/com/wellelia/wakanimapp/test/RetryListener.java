/*
 * Retry button for a failed agenda load. It reloads the callback's own page through loadPage, so
 * another failure again shows a dialog, then dismisses this one.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {

    /* final */ final EventsCallback callback;

    /*default*/ RetryListener(EventsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.fragment.loadPage(callback.page);
        dialog.dismiss();
    }
}

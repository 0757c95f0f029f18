/*
 * Retry button for a failed show-detail request. It calls openShowDetail again with the same diary
 * entry, then dismisses the dialog.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class RetryShowListener implements DialogInterface.OnClickListener {

    /* final */ final DiaryShowDetailCallback callback;

    /*default*/ RetryShowListener(DiaryShowDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.fragment.openShowDetail(callback.entry);
        dialog.dismiss();
    }
}

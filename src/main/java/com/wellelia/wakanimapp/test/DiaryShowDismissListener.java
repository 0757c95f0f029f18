/*
 * The dismiss button of the diary's request-failure dialog. It closes the dialog and does nothing
 * else.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class DiaryShowDismissListener implements DialogInterface.OnClickListener {

    /* final */ final DiaryShowDetailCallback callback;

    /*default*/ DiaryShowDismissListener(DiaryShowDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

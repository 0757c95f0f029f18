/*
 * Dialog button handler that retries a failed comment load by asking the fragment for the
 * callback's same page, then dismisses the dialog.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
    final CommentsLoadCallback callback;

    ReloadClickListener(CommentsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.fragment.loadCommentsPage(callback.page);
        dialog.dismiss();
    }
}

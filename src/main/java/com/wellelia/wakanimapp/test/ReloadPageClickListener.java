/*
 * Dialog button handler that retries a failed replies load, passing the callback's page and
 * parentId back to loadReplies before dismissing.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class ReloadPageClickListener implements DialogInterface.OnClickListener {
    final CommentsLoadWithDateCallback callback;

    ReloadPageClickListener(CommentsLoadWithDateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.fragment.loadReplies(callback.page, callback.parentId);
        dialog.dismiss();
    }
}

package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

/**
 * Retry when more replies could not be loaded
 */
class RepliesRetryClickListener implements DialogInterface.OnClickListener
{
    final RepliesCallback callback;

    RepliesRetryClickListener(RepliesCallback callback)
    {
        this.callback = callback;
    }

    /**
     * When the retry button is pressed
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        callback.fragment.reloadReplies(callback.pageNumber, callback.parentId);
        dialogInterface.dismiss();
    }
}

package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

/**
 * Retry when more replies could not be loaded
 */
class RetryClickListener implements DialogInterface.OnClickListener
{
    final RepliesCallback callback;

    RetryClickListener(RepliesCallback callback)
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

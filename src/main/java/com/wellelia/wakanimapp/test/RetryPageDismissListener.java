/*
 * Dismiss-button handler for the failure dialog of CommentsLoadWithDateCallback; it closes the
 * dialog, then ends load-more and pull-to-refresh.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class RetryPageDismissListener implements DialogInterface.OnClickListener {
    final CommentsLoadWithDateCallback callback;

    RetryPageDismissListener(CommentsLoadWithDateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // A stored page of at least 10 posts reports more to load, e.g. 12 gives true and 3 gives
        // false.
        if(callback.fragment.discussionPosts != null){
            callback.fragment.loadMoreContainer.loadMoreFinish(false, (callback.fragment.discussionPosts.size() >= 10));
        } else {
            callback.fragment.loadMoreContainer.loadMoreFinish(false, false);
        }

        callback.fragment.pullToRefreshLayout.refreshComplete();
    }
}

/*
 * Dismisses the dialog and, while the fragment still has an activity, ends its load-more and
 * pull-to-refresh indicators.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

/**
 * Cancel when more replies could not be loaded
 */
class DismissClickListener implements DialogInterface.OnClickListener
{
    final RepliesCallback callback;

    DismissClickListener(RepliesCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if (callback.fragment.getActivity() != null)
        {
            if (callback.fragment.posts != null) {
                // More loading stays possible only when the fragment's posts list holds at least
                // 10 entries: 12 keep it open, 4 end it.
                callback.fragment.loadMoreContainer.loadMoreFinish(false, (callback.fragment.posts.size() >= 10));
            }
            else {
                callback.fragment.loadMoreContainer.loadMoreFinish(false, false);
            }
            callback.fragment.pullToRefresh.refreshComplete();
        }
    }
}

/*
 * Receives the result of reloading an episode URL after "try again" and passes the success flag to
 * RetryDownloadErrorTask on the UI thread.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.downloads.RenewResultListener;

class CollectionRetryDownloadCallback implements RenewResultListener {
    final CollectionDownloadMenuItemClickListener menuListener;

    CollectionRetryDownloadCallback(CollectionDownloadMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onRenewResult(boolean success, String message, final WakaDownloadData data) {
        if (menuListener.fragment.getActivity() != null && !menuListener.fragment.getActivity().isFinishing()) {
            // The message and data arguments are not passed on; the task gets only this callback
            // and the flag. Nothing runs once the activity is gone or finishing.
            menuListener.fragment.getActivity().runOnUiThread(new RetryDownloadErrorTask(this, success));
        }
    }
}

/*
 * Receives the result of a licence renewal started from the download menu. While the activity is
 * attached and not finishing, it posts a ShowRenewErrorRunnable with the success flag to the UI
 * thread. The description and returned stream data are not used, and on success the posted
 * runnable does nothing.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.test.downloads.RenewResultListener;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class RenewDownloadCallback implements RenewResultListener {

    final DownloadMenuItemClickListener listener;

    RenewDownloadCallback(DownloadMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRenewResult(boolean success, String description, WakaDownloadData streamData) {
        if (listener.fragment.getActivity() != null && !listener.fragment.getActivity().isFinishing())
            listener.fragment.getActivity().runOnUiThread(new ShowRenewErrorRunnable(this, success)
            );
    }

}

/*
 * Receives the result of the stream URL request made when a download is started from a row's
 * animation view. While the activity is attached and not finishing, it posts a
 * ShowDownloadErrorRunnable with the success flag to the UI thread. That runnable reads its row
 * through this callback's click listener.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.test.downloads.RenewResultListener;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class StartDownloadCallback implements RenewResultListener {

    final StartDownloadClickListener clickListener;

    StartDownloadCallback(StartDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRenewResult(boolean success, String description, WakaDownloadData streamData) {
        if (clickListener.populator.fragment.getActivity() != null && !clickListener.populator.fragment.getActivity().isFinishing())
            clickListener.populator.fragment.getActivity().runOnUiThread(new ShowDownloadErrorRunnable(this, success)
            );
    }

}

/*
 * Handles the network status of a licence renewal started from the download menu. On an OK status,
 * and only while the activity is attached and not finishing, it looks up the episode's current
 * download record. It then posts a RefreshDownloadStatusRunnable to redraw the menu listener's
 * row. Any other status is ignored.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.welleliaWebclient.StatusCallback;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

class LicenceRenewResultListener implements StatusCallback {

    final DownloadMenuItemClickListener listener;

    LicenceRenewResultListener(DownloadMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatus(WelleliaWebClient.NetworkStatus networkStatus) {
        if (networkStatus == WelleliaWebClient.NetworkStatus.OK) {
            if (listener.fragment.getActivity() != null && !listener.fragment.getActivity().isFinishing()) {
                final WakaDownloadData dData = WakaDownloadManager.getInstance().findDownloadData(listener.episode.getId());
                // The record is read on the calling thread, while the view update is posted to the
                // UI thread through runOnUiThread.
                listener.fragment.getActivity().runOnUiThread(new RefreshDownloadStatusRunnable(this, dData));
            }
        }
    }

}

/*
 * Handles the network status of a licence renewal started from the download menu. Only an OK
 * status, while the activity exists and is not finishing, has an effect. In that case it looks up
 * the episode's current download data and posts a RenewLicenceUpdateTask to the UI thread to
 * redraw that row.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.welleliaWebclient.StatusCallback;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

class RenewLicenceCallback implements StatusCallback {
    final CollectionDownloadMenuItemClickListener menuListener;

    RenewLicenceCallback(CollectionDownloadMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onStatus(WelleliaWebClient.NetworkStatus status) {
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            if (menuListener.fragment.getActivity() != null && !menuListener.fragment.getActivity().isFinishing()) {
                final WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(menuListener.episodeItem.getEpisodeId());
                menuListener.fragment.getActivity().runOnUiThread(new RenewLicenceUpdateTask(this, data));
            }
        }
    }
}

/*
 * Reacts to the network status of a licence renewal started from the download menu. Only on OK,
 * and only while the activity is not finishing, does it fetch the episode's current record and
 * post a redraw of the row to the UI thread. Any other status is ignored here.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.app.Activity;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.welleliaWebclient.StatusCallback;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

class RenewLicenceCallback implements StatusCallback {
    final MenuClickListener clickListener;

    RenewLicenceCallback(MenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onStatus(final WelleliaWebClient.NetworkStatus status) {
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            if ((Activity)clickListener.adapter.getContext() != null && !((Activity)clickListener.adapter.getContext()).isFinishing()) {
                // The record may be null; it is passed on unchanged.
                final WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(clickListener.episode.getId());
                ((Activity)clickListener.adapter.getContext()).runOnUiThread(new RenewLicenceUiRunnable(this, data));
            }
        }
    }
}

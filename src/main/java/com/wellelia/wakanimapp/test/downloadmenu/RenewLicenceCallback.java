/*
 * Receives the network status of a license renewal started from the download menu. Work happens
 * only on OK with a live activity: it looks up the episode's current download record and posts a
 * RowRefreshTask to the UI thread to redraw the row. Other statuses are ignored here, and failures
 * show up through RenewResultCallback.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.app.Activity;

import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.welleliaWebclient.StatusCallback;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

class RenewLicenceCallback implements StatusCallback
{
    final DownloadMenuListener menuListener;

    RenewLicenceCallback(DownloadMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onStatus(WelleliaWebClient.NetworkStatus status)
    {
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            if ((Activity) this.menuListener.adapter.context != null && !((Activity) this.menuListener.adapter.context).isFinishing()) {
                // The record is fetched here and handed to the task, so the redraw uses the state
                // at the moment the status arrived. It can be null if the manager has no record.
                final WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(this.menuListener.episode.getEpisodeId());
                ((Activity) this.menuListener.adapter.context).runOnUiThread(new RowRefreshTask(this, downloadData));
            }
        }
    }
}

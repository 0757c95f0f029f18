/*
 * Handles the network status reported for one card's download menu action. Only an OK status with
 * a present, non-finishing activity does anything. In that case it looks up the episode's current
 * download record and hands it, with the listener's progress bar, loading view and icon, to the
 * slide's download-state updater on the UI thread.
 */
package com.wellelia.wakanimapp.test.override;

import android.app.Activity;

import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.welleliaWebclient.StatusCallback;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

class RenewLicenseCallback implements StatusCallback {
    final DownloadMenuClickListener listener;

    RenewLicenseCallback(DownloadMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatus(WelleliaWebClient.NetworkStatus status) {
        if (status == WelleliaWebClient.NetworkStatus.OK && this.listener.slider.getContext() != null && !((Activity)this.listener.slider.getContext()).isFinishing()) {
            // The lookup runs on the callback's own thread, and its result is captured as final
            // for the posted runnable.
            final WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(this.listener.information.getId());
            ((Activity)this.listener.slider.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.slider.downloadHandler.updateDownloadView(data, listener.progressBar, listener.loadingView, listener.imageView);
                }
            });
        }

    }
}

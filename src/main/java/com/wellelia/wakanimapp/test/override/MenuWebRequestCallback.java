/*
 * Refreshes a card's download controls after a web request from the download menu. Only an OK
 * status with a live activity acts: it looks up the episode's current download record, which may
 * be null, then posts to the UI thread a call to the slider's DownloadStateUpdater with that
 * record and the card's views. Any other status does nothing.
 */
package com.wellelia.wakanimapp.test.override;

import android.app.Activity;

import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.welleliaWebclient.StatusCallback;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

class MenuWebRequestCallback implements StatusCallback {

    DownloadMenuItemListener listener;

    MenuWebRequestCallback(DownloadMenuItemListener listener){
        this.listener = listener;
    }

    @Override
    public void onStatus(WelleliaWebClient.NetworkStatus networkStatus) {
        // The context is cast before the null check, so the slider must hold an Activity context.
        if(networkStatus == WelleliaWebClient.NetworkStatus.OK && (Activity)listener.slider.getContext() != null && !((Activity)listener.slider.getContext()).isFinishing()) {
            WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(listener.information.getId());
            ((Activity) listener.slider.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EpisodeSliderView.DownloadStateUpdater updater = listener.slider.callback;
                    updater.updateDownloadView(data, listener.progressBar, listener.animView, listener.icon);
                }
            });
        }
    }
}

/*
 * Runs on the UI thread to pass the record fetched after a successful renewal, possibly null, to
 * the adapter's download listener along with the row's progress bar and icon.
 */
package com.wellelia.wakanimapp.test.downloads;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class RenewLicenceUiRunnable implements Runnable {
    final WakaDownloadData data;
    final RenewLicenceCallback callback;

    RenewLicenceUiRunnable(RenewLicenceCallback callback, WakaDownloadData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.clickListener.adapter.downloadListener.onDownloadAction(data, callback.clickListener.progressBar, callback.clickListener.imageView);
    }
}

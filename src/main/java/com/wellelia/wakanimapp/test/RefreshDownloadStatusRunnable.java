/*
 * Redraws one row's download views on the UI thread. It passes the record captured when the
 * runnable was created, together with the progress bar, animation view and icon of the originating
 * menu listener, to the fragment's updateDownloadView. The record is not looked up again when the
 * runnable runs.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class RefreshDownloadStatusRunnable implements Runnable {

    final WakaDownloadData data;
    final LicenceRenewResultListener licenceListener;

    RefreshDownloadStatusRunnable(LicenceRenewResultListener licenceListener, WakaDownloadData data) {
        this.licenceListener = licenceListener;
        this.data = data;
    }

    @Override
    public void run() {
        licenceListener.listener.fragment.updateDownloadView(data, licenceListener.listener.progressBar, licenceListener.listener.animView, licenceListener.listener.iconView);
    }

}

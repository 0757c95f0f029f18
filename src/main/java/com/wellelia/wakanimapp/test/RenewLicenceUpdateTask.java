/*
 * UI-thread step that passes the looked-up download data and the menu listener's progress bar,
 * animation view and icon to the fragment's updateDownloadView, redrawing that row.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class RenewLicenceUpdateTask implements Runnable {
    final RenewLicenceCallback callback;
    final WakaDownloadData data;

    RenewLicenceUpdateTask(RenewLicenceCallback callback, WakaDownloadData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        CollectionDownloadMenuItemClickListener menuListener = callback.menuListener;
        menuListener.fragment.updateDownloadView(data, menuListener.progressBar, menuListener.animationView, menuListener.imageView);
    }
}

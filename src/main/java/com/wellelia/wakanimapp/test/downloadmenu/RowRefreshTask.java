/*
 * UI-thread task posted by RenewLicenceCallback after a renewal returns OK. It hands the captured
 * download record and the row's progress bar, animation view and icon to the adapter's download
 * handler to redraw them. The record may be null when the manager found none.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class RowRefreshTask implements Runnable
{
    final RenewLicenceCallback callback;
    final WakaDownloadData downloadData;
    
    RowRefreshTask(RenewLicenceCallback callback, WakaDownloadData downloadData) {
        this.callback = callback;
        this.downloadData = downloadData;
    }
    
    @Override
    public void run() {
        this.callback.menuListener.adapter.downloadHandler.onDownloadAction(this.downloadData, this.callback.menuListener.progressBar, this.callback.menuListener.animationView, this.callback.menuListener.imageView);
    }
}

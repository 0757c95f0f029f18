/*
 * Receives the reply to the request started by DownloadClickListener and passes only its success
 * flag to UpdateDownloadViewRunnable, run on the UI thread.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.app.Activity;

import com.wellelia.wakanimapp.test.downloads.RenewResultListener;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class DownloadStateCallback implements RenewResultListener {
    final DownloadClickListener clickListener;

    DownloadStateCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRenewResult(boolean success, String s, WakaDownloadData wakaDownloadData) {
        // Skips the update once the activity is gone or finishing; runOnUiThread runs the update
        // at once on the UI thread and posts it otherwise.
        if ((Activity) clickListener.adapter.context != null && !((Activity) clickListener.adapter.context).isFinishing()) {
            ((Activity) clickListener.adapter.context).runOnUiThread(new UpdateDownloadViewRunnable(this, success));
        }
    }
}

/*
 * Forwards the outcome of a license renewal to the UI thread as a RenewErrorTask, but only while
 * the hosting activity exists and is not finishing. Only the success flag is passed on; the
 * message and the returned record are not used.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.app.Activity;

import com.wellelia.wakanimapp.test.downloads.RenewResultListener;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class RenewResultCallback implements RenewResultListener
{
    final DownloadMenuListener menuListener;

    RenewResultCallback(DownloadMenuListener menuListener) {
        this.menuListener = menuListener;
    }
    
    @Override
    public void onRenewResult(boolean success, String message, WakaDownloadData downloadData) {
        if ((Activity) this.menuListener.adapter.context != null && !((Activity) this.menuListener.adapter.context).isFinishing()) {
            ((Activity) this.menuListener.adapter.context).runOnUiThread(new RenewErrorTask(this, success));
        }
    }
}

/*
 * Receives a licence renewal result and, while the activity is not finishing, posts
 * ShowErrorRunnable to the UI thread with the success flag, whatever its value. The message and
 * record are ignored.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.app.Activity;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class RenewLicenceErrorCallback implements RenewResultListener {
    final MenuClickListener clickListener;

    RenewLicenceErrorCallback(MenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRenewResult(final boolean success, String message, WakaDownloadData data) {
        if ((Activity)clickListener.adapter.getContext() != null && !((Activity)clickListener.adapter.getContext()).isFinishing()) {
            ((Activity)clickListener.adapter.getContext()).runOnUiThread(new ShowErrorRunnable(this, success));
        }
    }
}

/*
 * Takes the result of the licence check started by the retry menu item and, unless the listener's
 * activity is gone or finishing, runs a DownloadRetryRunnable with the success flag on the UI
 * thread.
 */
package com.wellelia.wakanimapp.test.override;

import android.app.Activity;

import com.wellelia.wakanimapp.test.downloads.RenewResultListener;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class LicenceCheckCallback implements RenewResultListener {
    final DownloadMenuClickListener listener ;
    LicenceCheckCallback ( DownloadMenuClickListener listener )
    {
        this.listener = listener ;
    }

    @Override
    public void onRenewResult(boolean isSuccess  , String licenceId, WakaDownloadData wakaDownloadData) {
        // The licence id and download data are not passed on; only the flag reaches the runnable.
        if ( ( Activity ) listener.slider.getContext()  == null || ( ( Activity ) listener.slider.getContext()  ).isFinishing() ) return ;
        ( ( Activity ) listener.slider.getContext()).runOnUiThread(new DownloadRetryRunnable(this , isSuccess));
    }
}

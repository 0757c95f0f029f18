/*
 * Receives the result of the episode URL request started by a download tap. Only while the
 * activity exists and is not finishing does it post the success flag to the UI thread as a
 * DownloadStartResultTask.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.downloads.RenewResultListener;

class DownloadStartCallback implements RenewResultListener {
    final DownloadStartClickListener clickListener;

    DownloadStartCallback(DownloadStartClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRenewResult(boolean success, String message, final WakaDownloadData data) {
        if (clickListener.renderer.fragment.getActivity() != null && !clickListener.renderer.fragment.getActivity().isFinishing()) clickListener.renderer.fragment.getActivity().runOnUiThread(new DownloadStartResultTask(this, success));
    }
}

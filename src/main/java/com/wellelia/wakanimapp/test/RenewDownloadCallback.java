package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.test.downloads.DownloadResultListener;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class RenewDownloadCallback implements DownloadResultListener {

    final DownloadMenuItemClickListener listener;

    RenewDownloadCallback(DownloadMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success, String description, WakaDownloadData streamData) {
        if (listener.fragment.getActivity() != null && !listener.fragment.getActivity().isFinishing())
            listener.fragment.getActivity().runOnUiThread(new ShowRenewErrorRunnable(this, success)
            );
    }

}

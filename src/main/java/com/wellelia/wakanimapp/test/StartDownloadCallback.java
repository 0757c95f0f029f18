package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.test.downloads.DownloadResultListener;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

class StartDownloadCallback implements DownloadResultListener {

    final StartDownloadClickListener clickListener;

    StartDownloadCallback(StartDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(boolean success, String description, WakaDownloadData streamData) {
        if (clickListener.populator.fragment.getActivity() != null && !clickListener.populator.fragment.getActivity().isFinishing())
            clickListener.populator.fragment.getActivity().runOnUiThread(new ShowDownloadErrorRunnable(this, success)
            );
    }

}

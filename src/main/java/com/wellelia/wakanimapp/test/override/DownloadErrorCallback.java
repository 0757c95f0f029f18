package com.wellelia.wakanimapp.test.override;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.wellelia.wakanimapp.test.downloads.DownloadResultListener;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

import wakanimapp.presetool.R;

class DownloadErrorCallback implements DownloadResultListener {
    final DownloadMenuClickListener listener;

    DownloadErrorCallback(DownloadMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(final boolean success, String message, WakaDownloadData data) {
        if (this.listener.slide.getContext() != null && !((Activity)this.listener.slide.getContext()).isFinishing()) {
            ((Activity)this.listener.slide.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        listener.animView.setVisibility(View.GONE);
                        listener.slide.busyFlags[listener.slot] = false;
                        listener.icon.setVisibility(View.VISIBLE);
                        listener.icon.setImageDrawable(ContextCompat.getDrawable(listener.slide.getContext(), R.drawable.ic_error));
                        listener.bar.setVisibility(View.GONE);
                    }

                }
            });
        }

    }
}

package com.wellelia.wakanimapp.test.override;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class DownloadRetryRunnable implements Runnable {
    final DownloadRetryCallback callback;
    final boolean success;

    DownloadRetryRunnable(DownloadRetryCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (!this.success) {
            DownloadMenuClickListener listener = this.callback.listener;
            listener.animView.removeAnimatorListener(listener.slide.animListeners[listener.slot]);
            listener.animView.pauseAnimation();
            listener.animView.cancelAnimation();
            listener.animView.setVisibility(View.GONE);
            listener.slide.busyFlags[listener.slot] = false;
            listener.icon.setVisibility(View.VISIBLE);
            listener.icon.setImageDrawable(ContextCompat.getDrawable(listener.slide.getContext(), R.drawable.ic_error));
            listener.bar.setVisibility(View.GONE);
        }

    }
}

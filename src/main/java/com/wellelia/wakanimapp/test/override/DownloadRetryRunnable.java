/*
 * Runnable that applies a check outcome to the card behind the callback's menu listener. A
 * successful outcome changes nothing; a failure stops the loading animation and shows the error
 * icon. Because it touches views, it has to run on the UI thread.
 */
package com.wellelia.wakanimapp.test.override;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class DownloadRetryRunnable implements Runnable {
    final LicenceCheckCallback callback;
    final boolean success;

    DownloadRetryRunnable(LicenceCheckCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (!this.success) {
            DownloadMenuClickListener listener = this.callback.listener;
            // The slot's animation listener is detached first, so it no longer switches this card
            // to the progress state. Clearing the busy flag afterwards lets a new download start.
            listener.loadingView.removeAnimatorListener(listener.slider.animListeners[listener.position]);
            listener.loadingView.pauseAnimation();
            listener.loadingView.cancelAnimation();
            listener.loadingView.setVisibility(View.GONE);
            listener.slider.busyFlags[listener.position] = false;
            listener.imageView.setVisibility(View.VISIBLE);
            listener.imageView.setImageDrawable(ContextCompat.getDrawable(listener.slider.getContext(), R.drawable.ic_error));
            listener.progressBar.setVisibility(View.GONE);
        }

    }
}

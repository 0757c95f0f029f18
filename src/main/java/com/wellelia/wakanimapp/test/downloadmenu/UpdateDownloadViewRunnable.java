/*
 * Applies the reply of the request started by DownloadClickListener to that row's views on the UI
 * thread. The animation always stops and the progress resets to 0; only a failure also hides the
 * animation and progress bar, shows the error icon and clears the downloading flag.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class UpdateDownloadViewRunnable implements Runnable {
    final DownloadStateCallback callback;
    final boolean success;

    UpdateDownloadViewRunnable(DownloadStateCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        // Detached before stopping, so pausing and cancelling here does not reach
        // DtrAnimatorListener and trigger its stop-icon update.
        callback.clickListener.animView.removeAnimatorListener(callback.clickListener.adapter.animatorListeners[callback.clickListener.position]);
        callback.clickListener.animView.pauseAnimation();
        callback.clickListener.animView.cancelAnimation();
        if (!success) {
            callback.clickListener.animView.setVisibility(View.GONE);
            // On success the flag stays set, so later taps on the animation are ignored by
            // DownloadClickListener.
            callback.clickListener.adapter.downloadingFlags[callback.clickListener.position] = false;
            callback.clickListener.icon.setVisibility(View.VISIBLE);
            callback.clickListener.icon.setImageDrawable(ContextCompat.getDrawable(callback.clickListener.adapter.context, R.drawable.ic_error));
            callback.clickListener.progressBar.setVisibility(View.GONE);
        }
        callback.clickListener.progressBar.setProgress(0);
    }
}

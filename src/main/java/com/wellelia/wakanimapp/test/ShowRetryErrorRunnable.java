/*
 * Shows a failed try-again stream request on its row on the UI thread, returning the row to a
 * state where downloading can start again. On success it does nothing.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class ShowRetryErrorRunnable implements Runnable {

    final boolean success;
    final RetryDownloadCallback callback;

    ShowRetryErrorRunnable(RetryDownloadCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (!success) {
            // The listener stored at this row's position is removed before the animation is paused
            // and cancelled. The flag is then cleared so that StartDownloadClickListener's guard
            // accepts a new tap, and the error icon replaces the progress bar.
            callback.listener.animView.removeAnimatorListener(callback.listener.fragment.animatorListeners[callback.listener.position]);
            callback.listener.animView.pauseAnimation();
            callback.listener.animView.cancelAnimation();
            callback.listener.animView.setVisibility(View.GONE);
            callback.listener.fragment.watchedFlags[callback.listener.position] = false;
            callback.listener.iconView.setVisibility(View.VISIBLE);
            callback.listener.iconView.setImageDrawable(ContextCompat.getDrawable(callback.listener.fragment.getContext(), R.drawable.ic_error));
            callback.listener.progressBar.setVisibility(View.GONE);
        }
    }
}

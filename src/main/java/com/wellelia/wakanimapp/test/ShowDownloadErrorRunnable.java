/*
 * Applies a start-download result to its row on the UI thread. On failure it detaches the row's
 * animator listener, stops and hides the animation, and clears the row's watched flag so the start
 * button can fire again. It also shows the error icon and hides the progress bar. The progress is
 * reset to zero in both cases.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class ShowDownloadErrorRunnable implements Runnable {

    final boolean success;
    final StartDownloadCallback callback;

    ShowDownloadErrorRunnable(StartDownloadCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (!success) {
            // The listener is looked up by the same row position that StartDownloadClickListener
            // used when attaching it, so the same instance is removed.
            callback.clickListener.animView.removeAnimatorListener(callback.clickListener.populator.fragment.animatorListeners[callback.clickListener.position]);
            callback.clickListener.animView.pauseAnimation();
            callback.clickListener.animView.cancelAnimation();
            callback.clickListener.animView.setVisibility(View.GONE);
            callback.clickListener.populator.fragment.watchedFlags[callback.clickListener.position] = false;
            callback.clickListener.iconView.setVisibility(View.VISIBLE);
            callback.clickListener.iconView.setImageDrawable(ContextCompat.getDrawable(callback.clickListener.populator.fragment.getActivity(), R.drawable.ic_error));
            callback.clickListener.progressBar.setVisibility(View.GONE);
        }
        callback.clickListener.progressBar.setProgress(0);
    }

}

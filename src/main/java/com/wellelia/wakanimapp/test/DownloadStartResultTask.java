/*
 * Runs on the UI thread with the outcome of a download start request. On failure it detaches and
 * stops the row's animation, clears its in-progress flag and shows the error icon in place of the
 * progress bar. In both cases the progress is reset to zero.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class DownloadStartResultTask implements Runnable {
    final DownloadStartCallback callback;
    final boolean success;

    DownloadStartResultTask(DownloadStartCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (!success) {
            DownloadStartClickListener clickListener = callback.clickListener;

            // failed
            clickListener.animationView.removeAnimatorListener(clickListener.renderer.fragment.animatorListeners[clickListener.position]);
            // The listener was removed just before this, so it gets no callbacks from this pause
            // or the cancel that follows.
            clickListener.animationView.pauseAnimation();
            clickListener.animationView.cancelAnimation();
            clickListener.animationView.setVisibility(View.GONE);
            clickListener.renderer.fragment.episodeDownloadFlags[clickListener.position] = false;

            clickListener.imageView.setVisibility(View.VISIBLE);
            clickListener.imageView.setImageDrawable(ContextCompat.getDrawable(clickListener.renderer.fragment.getActivity(), R.drawable.ic_error));
            clickListener.progressBar.setVisibility(View.GONE);
        }

        callback.clickListener.progressBar.setProgress(0);
    }
}

/*
 * On the UI thread, resets a row after a failed download retry. It detaches the row's animator
 * listener, stops and hides the animation, clears the in-progress flag so the row can be tapped
 * again, and shows the error icon instead of the progress bar; success leaves the row unchanged.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class RetryDownloadErrorTask implements Runnable {
    final CollectionRetryDownloadCallback callback;
    final boolean success;

    RetryDownloadErrorTask(CollectionRetryDownloadCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (!success) {
            CollectionDownloadMenuItemClickListener menuListener = callback.menuListener;

            // failed
            menuListener.animationView.removeAnimatorListener(menuListener.fragment.animatorListeners[menuListener.position]);
            // The listener was removed just before, so it gets no callbacks from this pause or the
            // cancel that follows.
            menuListener.animationView.pauseAnimation();
            menuListener.animationView.cancelAnimation();
            menuListener.animationView.setVisibility(View.GONE);
            menuListener.fragment.episodeDownloadFlags[menuListener.position] = false;
            menuListener.imageView.setVisibility(View.VISIBLE);
            menuListener.imageView.setImageDrawable(ContextCompat.getDrawable(menuListener.fragment.getContext(), R.drawable.ic_error));
            menuListener.progressBar.setVisibility(View.GONE);
        }
    }
}

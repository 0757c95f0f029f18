/*
 * Puts one episode row into its in-progress download look. The progress bar is shown at zero, the
 * download button is hidden, and a stop icon appears at the end of the row. The row's entry in the
 * fragment's watchedFlags is cleared, so position must be a valid index into that array.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class DownloadStartedRunnable implements Runnable {

    final DownloadAnimationListener listener;

    DownloadStartedRunnable(DownloadAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.progress.setVisibility(View.VISIBLE);
        listener.progress.setProgress(0);
        listener.downloadButton.setVisibility(View.GONE);
        listener.episodeListPopulator.fragment.watchedFlags[listener.position] = false;
        listener.animationImageEnd.setImageDrawable(ContextCompat.getDrawable(listener.episodeListPopulator.fragment.getActivity(), R.drawable.ic_stop));
        listener.animationImageEnd.setVisibility(View.VISIBLE);
    }
}

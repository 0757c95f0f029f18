/*
 * Resets one episode row when its download animation ends: the progress bar is shown at zero, the
 * animation is hidden, the row's in-progress flag is cleared and the stop icon is shown.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class DownloadAnimationEndTask implements Runnable {
    final CollectionDownloadAnimationListener listener;

    DownloadAnimationEndTask(CollectionDownloadAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.progressBar.setVisibility(View.VISIBLE);
        listener.progressBar.setProgress(0);
        listener.animationView.setVisibility(View.GONE);
        // With the flag cleared, a later tap on the animation can start a download for this
        // position again.
        listener.renderer.fragment.episodeDownloadFlags[listener.position] = false;
        listener.imageView.setImageDrawable(ContextCompat.getDrawable(listener.renderer.fragment.getActivity(), R.drawable.ic_stop));
        listener.imageView.setVisibility(View.VISIBLE);
    }
}

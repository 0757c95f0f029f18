/*
 * Waits for the download button's Lottie animation to finish and then switches the episode row
 * into its downloading state. Only onAnimationEnd acts. The row's views and its list position are
 * kept here so DownloadStartedRunnable can read them.
 */
package com.wellelia.wakanimapp.test;

import android.animation.Animator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;

class DownloadAnimationListener implements Animator.AnimatorListener {

    final EpisodeListPopulator episodeListPopulator;
    final ProgressBar progress;
    final LottieAnimationView downloadButton;
    final int position;
    final ImageView animationImageEnd;

    DownloadAnimationListener(EpisodeListPopulator episodeListPopulator, ProgressBar progress, LottieAnimationView downloadButton, int position, ImageView animationImageEnd) {
        this.episodeListPopulator = episodeListPopulator;
        this.progress = progress;
        this.downloadButton = downloadButton;
        this.position = position;
        this.animationImageEnd = animationImageEnd;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // A detached fragment or a finishing activity means there is no screen to update, so no
        // change is posted.
        if(episodeListPopulator.fragment.getActivity() == null || episodeListPopulator.fragment.getActivity().isFinishing())
        {
            return;
        }

        // Posted through runOnUiThread so the view changes run on the main thread.
        episodeListPopulator.fragment.getActivity().runOnUiThread(new DownloadStartedRunnable(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

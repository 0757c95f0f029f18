/*
 * Waits for a download animation on an episode row to end, then runs the row's update on the UI
 * thread. It keeps the row's progress bar, animation view, icon and position so that
 * DownloadAnimationEndTask can reach them through this listener. The start, cancel and repeat
 * events do nothing.
 */
package com.wellelia.wakanimapp.test;

import android.animation.Animator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;

class CollectionDownloadAnimationListener implements Animator.AnimatorListener {
    final EpisodeListRenderer renderer;
    final ProgressBar progressBar;
    final LottieAnimationView animationView;
    final int position;
    final ImageView imageView;

    CollectionDownloadAnimationListener(EpisodeListRenderer renderer, ProgressBar progressBar, LottieAnimationView animationView, int position, ImageView imageView) {
        this.renderer = renderer;
        this.progressBar = progressBar;
        this.animationView = animationView;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Animator callbacks may fire after the screen is gone, so nothing is posted once the
        // activity is null or finishing. The task gets this listener and reads the row's views
        // from it.
        if (renderer.fragment.getActivity() != null && !renderer.fragment.getActivity().isFinishing()) renderer.fragment.getActivity().runOnUiThread(new DownloadAnimationEndTask(this));
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}

/*
 * Click listener on an episode row's download animation that starts a download. It plays the
 * animation, marks the position as in progress in the fragment's flag array, and asks the activity
 * to load the episode URL, with a DownloadStartCallback to receive the result.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;

class DownloadStartClickListener implements View.OnClickListener {
    final EpisodeListRenderer renderer;
    final int position;
    final LottieAnimationView animationView;
    final PublicCollectionEpisodeItem item;
    final ImageView imageView;
    final ProgressBar progressBar;

    DownloadStartClickListener(EpisodeListRenderer renderer, int position, LottieAnimationView animationView, PublicCollectionEpisodeItem item, ImageView imageView, ProgressBar progressBar) {
        this.renderer = renderer;
        this.position = position;
        this.animationView = animationView;
        this.item = item;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View view) {
        // A null entry means no animation listener was stored for this position; otherwise the
        // listener is attached so the end of the animation updates this row.
        if (renderer.fragment.animatorListeners[position] != null) {
            animationView.addAnimatorListener(renderer.fragment.animatorListeners[position]);
        }

        // A running animation or a set flag means a download for this position is already
        // starting, so repeated taps do nothing.
        if (animationView.isAnimating() || renderer.fragment.episodeDownloadFlags[position]) {
            return;
        }

        animationView.playAnimation();
        // The flag is set before the request so that taps made while the request runs are ignored;
        // DownloadStartResultTask clears it on failure.
        renderer.fragment.episodeDownloadFlags[position] = true;

        ((WelleliaActivity) renderer.fragment.getActivity()).loadEpisodeUrlWithUserCheck(item.getEpisodeId(),
                item.isAlreadyBought(), new DownloadStartCallback(this));
    }
}

/*
 * Starts a download when a row's animation view is tapped. It plays the animation, marks the row
 * in watchedFlags and asks the activity for the episode's stream URL, with a StartDownloadCallback
 * that reports the result. The row is identified by the position assigned in EpisodeListPopulator.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;

class StartDownloadClickListener implements View.OnClickListener {

    final int position;
    final LottieAnimationView animView;
    final CatalogueEpisodeItem item;
    final ImageView iconView;
    final ProgressBar progressBar;
    final EpisodeListPopulator populator;

    StartDownloadClickListener(EpisodeListPopulator populator, int position, LottieAnimationView animView, CatalogueEpisodeItem item,
                               ImageView iconView, ProgressBar progressBar) {
        this.populator = populator;
        this.position = position;
        this.animView = animView;
        this.item = item;
        this.iconView = iconView;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {
        // The stored listener is attached on every tap, before the guard; rows built without
        // download access have a null entry and skip this.
        if (populator.fragment.animatorListeners[position] != null)
            animView.addAnimatorListener(populator.fragment.animatorListeners[position]);
        // A tap starts a request only when the animation is idle and the row's flag is false. The
        // flag is set true here and reset only by the error runnables, so taps while a request is
        // pending do nothing. The entry must be non-null for the unboxing to succeed.
        if (!animView.isAnimating() && !populator.fragment.watchedFlags[position]) {
            animView.playAnimation();
            populator.fragment.watchedFlags[position] = true;
            ((WelleliaActivity) populator.fragment.getActivity()).loadEpisodeUrlWithUserCheck(item.getId(), item.isAlreadyBought(),
                    new StartDownloadCallback(this));
        }
    }
}

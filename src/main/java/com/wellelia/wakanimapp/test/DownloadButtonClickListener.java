/*
 * Forwards a tap on an episode row's download icon to the fragment's download menu. It passes
 * along the episode, the progress bar, the animation view, the icon and the row index that
 * EpisodeListPopulator captured when it built that row.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;

class DownloadButtonClickListener implements View.OnClickListener {

    final CatalogueEpisodeItem item;
    final int position;
    final ProgressBar progressBar;
    final LottieAnimationView animView;
    final ImageView iconView;
    final EpisodeListPopulator populator;

    DownloadButtonClickListener(EpisodeListPopulator populator, CatalogueEpisodeItem item, ProgressBar progressBar,
                                       LottieAnimationView animView, ImageView iconView, int position) {
        this.populator = populator;
        this.item = item;
        this.progressBar = progressBar;
        this.animView = animView;
        this.iconView = iconView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is the row counter from EpisodeListPopulator, the same index that picks
        // this row's entries in the fragment's animatorListeners and watchedFlags arrays.
        populator.fragment.showDownloadMenu(v, item, progressBar, animView, iconView, position);
    }
}

/*
 * Click listener for an episode row's download icon. It forwards the tapped view, the episode, and
 * that row's progress bar, animation view, icon and list position to the fragment's download
 * actions menu. All of these are captured when the row is built, so the menu always acts on the
 * widgets of the row that was tapped.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;

class DownloadMenuOpenListener implements View.OnClickListener {
    final EpisodeListRenderer renderer;
    final PublicCollectionEpisodeItem item;
    final ProgressBar progressBar;
    final LottieAnimationView animationView;
    final ImageView imageView;
    final int position;

    DownloadMenuOpenListener(EpisodeListRenderer renderer, PublicCollectionEpisodeItem item, ProgressBar progressBar, LottieAnimationView animationView, ImageView imageView, int position) {
        this.renderer = renderer;
        this.item = item;
        this.progressBar = progressBar;
        this.animationView = animationView;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        renderer.fragment.showDownloadActionsMenu(view, item, progressBar, animationView, imageView, position);
    }
}

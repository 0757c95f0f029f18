/*
 * Handles taps on a row's download animation. It starts the animation, marks the row in the
 * adapter's shared downloadingFlags array and calls the activity's loadEpisodeUrlWithUserCheck
 * with the episode id and purchase flag, routing the reply to DownloadStateCallback. The
 * animation's end and that reply then update the same row views through DtrAnimatorListener and
 * UpdateDownloadViewRunnable.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.test.WelleliaActivity;

class DownloadClickListener implements View.OnClickListener {
    final WatchlistAdapter adapter;
    final int position;
    final LottieAnimationView animView;
    final SmallEpisodeViewModel episode;
    final ImageView icon;
    final ProgressBar progressBar;

    DownloadClickListener(WatchlistAdapter adapter, int position, LottieAnimationView animView, SmallEpisodeViewModel episode, ImageView icon, ProgressBar progressBar) {
        this.adapter = adapter;
        this.position = position;
        this.animView = animView;
        this.episode = episode;
        this.icon = icon;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {
        // Attaches the row's DtrAnimatorListener so the animation's end swaps in the stop icon; it
        // runs before the guard below, so even an ignored tap attaches it.
        if (adapter.animatorListeners[position] != null) {
            animView.addAnimatorListener(adapter.animatorListeners[position]);
        }
        // Ignores the tap while the animation runs or the row is already flagged, so one row never
        // starts a second request.
        if (animView.isAnimating() || adapter.downloadingFlags[position]) {
            return;
        }

        animView.playAnimation();
        // Cleared again by ShowStopIconRunnable or, on failure, by UpdateDownloadViewRunnable.
        adapter.downloadingFlags[position] = true;
        ((WelleliaActivity) adapter.context).loadEpisodeUrlWithUserCheck(episode.getEpisodeId(), episode.isAlreadyBought(), new DownloadStateCallback(this));
    }

}

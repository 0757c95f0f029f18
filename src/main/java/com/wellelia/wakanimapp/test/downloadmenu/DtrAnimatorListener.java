/*
 * Animator listener bound to one watchlist row, created in getView and stored in the adapter's
 * animatorListeners at that row's position. Only the end of the animation acts: it posts
 * ShowStopIconRunnable, which swaps the animation for the progress bar and stop icon and clears
 * the row's downloading flag.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.animation.Animator;
import android.app.Activity;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;

class DtrAnimatorListener implements Animator.AnimatorListener {
    final ProgressBar progressBar;
    final ImageView icon;
    final LottieAnimationView animView;
    final int position;
    final WatchlistAdapter adapter;

    DtrAnimatorListener(WatchlistAdapter adapter, ProgressBar progressBar, LottieAnimationView animView, int position, ImageView icon) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.animView = animView;
        this.position = position;
        this.icon = icon;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // No update once the activity is gone or finishing, since the held views belong to that
        // activity.
        if ((Activity) adapter.context != null && !((Activity) adapter.context).isFinishing()) {
            ((Activity) adapter.context).runOnUiThread(new ShowStopIconRunnable(this));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

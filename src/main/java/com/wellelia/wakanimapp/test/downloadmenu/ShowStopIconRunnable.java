/*
 * Runs on the UI thread when a row's download animation ends, replacing the animation with an
 * empty, visible progress bar and the stop icon.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class ShowStopIconRunnable implements Runnable {
    final DtrAnimatorListener listener;

    ShowStopIconRunnable(DtrAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.progressBar.setVisibility(View.VISIBLE);
        listener.progressBar.setProgress(0);
        listener.animView.setVisibility(View.GONE);
        // Clears the flag set by DownloadClickListener, so the row accepts a new tap on the
        // animation.
        listener.adapter.downloadingFlags[listener.position] = false;
        listener.icon.setImageDrawable(ContextCompat.getDrawable((Activity) listener.adapter.context,
                R.drawable.ic_stop));
        listener.icon.setVisibility(View.VISIBLE);
    }
}

/*
 * On the UI thread, turns a failed licence renewal into the row's error state. It hides the
 * animation and progress bar, clears the in-progress flag and shows the error icon; success
 * changes nothing.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class RenewLicenceErrorTask implements Runnable {
    final RenewLicenceErrorCallback callback;
    final boolean success;

    RenewLicenceErrorTask(RenewLicenceErrorCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (!success) {
            CollectionDownloadMenuItemClickListener menuListener = callback.menuListener;

            // failed
            menuListener.animationView.setVisibility(View.GONE);
            menuListener.fragment.episodeDownloadFlags[menuListener.position] = false;
            menuListener.imageView.setVisibility(View.VISIBLE);
            menuListener.imageView.setImageDrawable(ContextCompat.getDrawable(menuListener.fragment.getActivity(), R.drawable.ic_error));
            menuListener.progressBar.setVisibility(View.GONE);
        }
    }
}

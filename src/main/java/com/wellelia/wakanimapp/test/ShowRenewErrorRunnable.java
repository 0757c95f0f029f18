/*
 * Shows a failed licence renewal on its row on the UI thread: it hides the animation view, clears
 * the row's watched flag, shows the error icon and hides the progress bar. On success nothing
 * changes. Unlike the download and retry variants, it neither removes the animator listener nor
 * cancels the animation.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class ShowRenewErrorRunnable implements Runnable {

    final boolean success;
    final RenewDownloadCallback callback;

    ShowRenewErrorRunnable(RenewDownloadCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (!success) {
            callback.listener.animView.setVisibility(View.GONE);
            callback.listener.fragment.watchedFlags[callback.listener.position] = false;
            callback.listener.iconView.setVisibility(View.VISIBLE);
            callback.listener.iconView.setImageDrawable(ContextCompat.getDrawable(callback.listener.fragment.getActivity(), R.drawable.ic_error));
            callback.listener.progressBar.setVisibility(View.GONE);
        }
    }

}

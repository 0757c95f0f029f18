/*
 * Marks a failed licence renewal on the UI thread: it shows the error icon in the row's icon view
 * and hides the row's progress bar.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class ShowErrorRunnable implements Runnable {
    final RenewLicenceErrorCallback errorCallback;
    final boolean success;

    ShowErrorRunnable(RenewLicenceErrorCallback errorCallback, boolean success) {
        this.errorCallback = errorCallback;
        this.success = success;
    }

    @Override
    public void run() {
        // On success the views are left untouched.
        if (!success) {
            MenuClickListener clickListener = errorCallback.clickListener;
            clickListener.imageView.setVisibility(View.VISIBLE);
            clickListener.imageView.setImageDrawable(ContextCompat.getDrawable(clickListener.adapter.getContext(), R.drawable.ic_error));
            clickListener.progressBar.setVisibility(View.GONE);
        }
    }
}

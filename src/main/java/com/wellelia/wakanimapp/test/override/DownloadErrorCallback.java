/*
 * Handles the renew result for the card behind a DownloadMenuClickListener, and puts that card
 * into an error state when the result reports failure. It casts the slider's context to an
 * Activity and does nothing if that activity is finishing; otherwise it posts the view changes
 * with runOnUiThread. On failure it hides the loading view, clears the busy flag at the listener's
 * position, shows the error icon and hides the progress bar. A successful result changes nothing.
 */
package com.wellelia.wakanimapp.test.override;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.wellelia.wakanimapp.test.downloads.RenewResultListener;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

import wakanimapp.presetool.R;

class DownloadErrorCallback implements RenewResultListener {
    final DownloadMenuClickListener listener;

    DownloadErrorCallback(DownloadMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRenewResult(final boolean success, String message, WakaDownloadData data) {
        if (this.listener.slider.getContext() != null && !((Activity)this.listener.slider.getContext()).isFinishing()) {
            ((Activity)this.listener.slider.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        listener.loadingView.setVisibility(View.GONE);
                        listener.slider.busyFlags[listener.position] = false;
                        listener.imageView.setVisibility(View.VISIBLE);
                        listener.imageView.setImageDrawable(ContextCompat.getDrawable(listener.slider.getContext(), R.drawable.ic_error));
                        listener.progressBar.setVisibility(View.GONE);
                    }

                }
            });
        }

    }
}

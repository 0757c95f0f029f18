/*
 * Handles the result of a download request started from the download menu. Success changes
 * nothing. On failure, unless the activity is finishing, it posts a card reset to the UI thread:
 * it detaches the position's animator listener, stops and hides the animation, clears the
 * in-flight flag in the slider's shared states, shows the error icon and hides the progress bar.
 * It reaches the slider, views and position through the DownloadMenuItemListener it was built
 * with.
 */
package com.wellelia.wakanimapp.test.override;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.wellelia.wakanimapp.test.downloads.RenewResultListener;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

import wakanimapp.presetool.R;

class MenuDeleteDownloadCallback implements RenewResultListener {

    DownloadMenuItemListener listener;

    MenuDeleteDownloadCallback(DownloadMenuItemListener listener){
        this.listener = listener;
    }
    @Override
    public void onRenewResult(final boolean success, String message, WakaDownloadData wakaDownloadData) {
        Activity activity = (Activity)listener.slider.getContext();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!success){
                        listener.animView.removeAnimatorListener(listener.slider.listeners[listener.slider.position]);
                        listener.animView.pauseAnimation();
                        listener.animView.cancelAnimation();
                        listener.animView.setVisibility(View.GONE);
                        listener.slider.states[listener.slider.position] = false;
                        listener.icon.setVisibility(View.VISIBLE);
                        listener.icon.setImageDrawable(ContextCompat.getDrawable(listener.slider.getContext(), R.drawable.ic_error));
                        listener.progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}

/*
 * Stops the row's loading animation after a retry, whatever the result. On failure it also
 * switches the row to the error state, the same as RenewErrorTask does.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.view.View;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

class RetryResultTask implements Runnable
{
    final RetryResultCallback callback;
    final boolean success;

    RetryResultTask(RetryResultCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run()
    {
        // The row's listener, stored in the adapter's per-position array, is removed before pause
        // and cancel, so it does not receive the cancel and end events those calls trigger.
        this.callback.menuListener.animationView.removeAnimatorListener(this.callback.menuListener.adapter.animatorListeners[this.callback.menuListener.position]);
        this.callback.menuListener.animationView.pauseAnimation();
        this.callback.menuListener.animationView.cancelAnimation();
        // On success only the stopped animation changes. On failure the animation and progress are
        // hidden, the downloading flag is cleared and the error icon is shown.
        if (!this.success) {
            this.callback.menuListener.animationView.setVisibility(View.GONE);
            this.callback.menuListener.adapter.downloadingFlags[this.callback.menuListener.position] = false;
            this.callback.menuListener.imageView.setVisibility(View.VISIBLE);
            this.callback.menuListener.imageView.setImageDrawable(ContextCompat.getDrawable(this.callback.menuListener.adapter.context, R.drawable.ic_error));
            this.callback.menuListener.progressBar.setVisibility(View.GONE);
        }
    }
}

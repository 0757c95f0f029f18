/*
 * Dialog button handler that requests the same news page again through loadNews, so another
 * failure reopens the retry dialog.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

/**
 * Instance of a listener created from NewsLoadCallback
 */
class NewsRetryListener implements DialogInterface.OnClickListener {
    final NewsLoadCallback callback;

    NewsRetryListener(NewsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        callback.fragment.loadNews(callback.page);
        dialogInterface.dismiss();
    }
}

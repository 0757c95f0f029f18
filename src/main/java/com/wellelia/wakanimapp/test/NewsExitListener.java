/*
 * Dialog button handler that dismisses the dialog and finishes the news list's host activity, if
 * the fragment is still attached to one.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

/**
 * Instance of a listener created from NewsLoadCallback
 */
class NewsExitListener implements DialogInterface.OnClickListener {
    final NewsLoadCallback callback;

    NewsExitListener(NewsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(callback.fragment.getActivity()!=null)
            callback.fragment.getActivity().finish();
    }
}

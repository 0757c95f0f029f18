/*
 * Click handler for the geo-restriction dialog of CommentsLoadWithDateCallback: it dismisses the
 * dialog, then finishes the fragment's activity if one is still attached.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class FinishPageActivityListener implements DialogInterface.OnClickListener {
    final CommentsLoadWithDateCallback callback;

    FinishPageActivityListener(CommentsLoadWithDateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(callback.fragment.getActivity() != null) {
            callback.fragment.getActivity().finish();
        }
    }
}

/*
 * A dialog button that dismisses the dialog and then closes the activity hosting the comments
 * fragment.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class CommentsFinishActivityListener implements DialogInterface.OnClickListener {
    final CommentsLoadCallback callback;

    CommentsFinishActivityListener(CommentsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The fragment may be detached by the time the button is pressed, so finish is called only
        // when an activity exists.
        if(callback.fragment.getActivity() != null) {
            callback.fragment.getActivity().finish();
        }
    }
}

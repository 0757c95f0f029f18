/*
 * Dialog button handler that dismisses the dialog, then finishes the activity hosting the
 * handler's fragment if it is still attached.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener {
    final PlaylistResponseHandler handler;

    DismissAndFinishListener(PlaylistResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (handler.fragment.getActivity() != null)
            handler.fragment.getActivity().finish();
    }
}

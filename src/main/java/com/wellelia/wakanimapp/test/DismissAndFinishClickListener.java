/*
 * Dialog button handler that dismisses the dialog and then finishes the activity hosting the
 * handler's fragment, which closes the whole screen.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class DismissAndFinishClickListener implements DialogInterface.OnClickListener {
    final ShowDetailResponseHandler handler;

    DismissAndFinishClickListener(ShowDetailResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.fragment.getActivity().finish();
    }
}

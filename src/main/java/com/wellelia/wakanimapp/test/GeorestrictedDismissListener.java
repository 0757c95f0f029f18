/*
 * Button handler for the geo-restriction dialog: it closes the dialog, then finishes the host
 * activity of the handler's fragment when one is still attached.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class GeorestrictedDismissListener implements DialogInterface.OnClickListener {
    final PlaylistResponseHandler handler;

    GeorestrictedDismissListener(PlaylistResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (handler.fragment.getActivity() != null) {
            handler.fragment.getActivity().finish();
        }
    }
}

/*
 * Exit action of ShowDetailCallback's geo-restriction dialog. It closes the dialog, then finishes
 * the hosting activity, leaving the show detail screen. The null check covers a fragment already
 * detached from its activity.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class ExitAfterDismissAltListener implements DialogInterface.OnClickListener
{
    final ShowDetailCallback showDetailCallback;

    ExitAfterDismissAltListener(ShowDetailCallback showDetailCallback) {
        this.showDetailCallback = showDetailCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if(showDetailCallback.fragment.getActivity() != null)
        {
            showDetailCallback.fragment.getActivity().finish();
        }
    }
}

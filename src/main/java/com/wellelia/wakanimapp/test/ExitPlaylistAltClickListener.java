/*
 * Exit action of the geo-restriction dialog raised by CuratedPlaylistCallback. It dismisses the
 * dialog and closes the whole hosting activity, not just the playlist section. A detached fragment
 * yields a null activity, and the finish is then skipped.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class ExitPlaylistAltClickListener implements DialogInterface.OnClickListener
{
    final CuratedPlaylistCallback curatedPlaylistCallback;

    ExitPlaylistAltClickListener(CuratedPlaylistCallback curatedPlaylistCallback) {
        this.curatedPlaylistCallback = curatedPlaylistCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if(curatedPlaylistCallback.fragment.getActivity() != null)
        {
            curatedPlaylistCallback.fragment.getActivity().finish();
        }
    }
}

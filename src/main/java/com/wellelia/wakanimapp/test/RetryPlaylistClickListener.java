/*
 * Retry button of the playlist failure dialog. It calls loadEpisodes again with the same show id
 * and the same completion callback, then closes the dialog.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class RetryPlaylistClickListener implements DialogInterface.OnClickListener
{
    final CuratedPlaylistCallback curatedPlaylistCallback;

    RetryPlaylistClickListener(CuratedPlaylistCallback curatedPlaylistCallback) {
        this.curatedPlaylistCallback = curatedPlaylistCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        curatedPlaylistCallback.fragment.loadEpisodes(curatedPlaylistCallback.showId, curatedPlaylistCallback.actionCallback);
        dialog.dismiss();
    }
}

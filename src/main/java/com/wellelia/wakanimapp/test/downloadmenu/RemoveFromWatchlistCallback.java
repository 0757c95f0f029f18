/*
 * Handles the server reply to removing one episode from the watchlist. On success it finds the
 * episode in the adapter's list by id, removes it, tells the removal listener and refreshes the
 * grid. A geo-restriction reply shows a dialog whose button finishes the activity; any other
 * failure except a bad request shows a dialog whose buttons either repeat the removal through the
 * adapter or just dismiss.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;

import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

class RemoveFromWatchlistCallback implements WebCallback {
    final WatchlistAdapter adapter;
    final SmallEpisodeViewModel episode;

    RemoveFromWatchlistCallback(WatchlistAdapter adapter, SmallEpisodeViewModel episode) {
        this.adapter = adapter;
        this.episode = episode;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus networkStatus, String message, String result) {
        // Nothing happens once the activity is gone or finishing, since the dialogs and the
        // refresh need a live activity.
        if ((WelleliaActivity) adapter.context != null && !((WelleliaActivity) adapter.context).isFinishing()) {
            if (networkStatus == WelleliaWebClient.NetworkStatus.OK) {
                // Linear search by episode id: index stops at the match, or reaches the list size
                // when nothing matches, e.g. 3 entries with no match leave index at 3.
                int index = 0;
                for (SmallEpisodeViewModel smallEpisodeViewModel : adapter.episodes) {
                    if (smallEpisodeViewModel.getEpisodeId() == episode.getEpisodeId()) {
                        break;
                    }
                    index++;
                }
                if (index != -1) {
                    // An index equal to the size means no match, so nothing is removed and the
                    // listener isn't told, but the grid is still refreshed.
                    if(index < adapter.episodes.size()) {
                        adapter.episodes.remove(index);
                        adapter.removalListener.onListChanged();
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (networkStatus != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                AlertDialog.Builder dialog;
                if (networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                    dialog = AppUtils.createGeoRestrictedDialog((WelleliaActivity) adapter.context, new FinishActivityClickListener(this));
                } else {
                    // Retry calls removeFromWatchlist again, which creates a fresh callback for
                    // the next reply.
                    dialog = AppUtils.createRequestFailDialog((WelleliaActivity) adapter.context, new RetryRemoveClickListener(this), new DismissClickListener(this));
                }
                dialog.show();
            }
        }
    }
}

/*
 * Handles the server reply to a list removal for one episode. A reply that arrives after the
 * context is gone or while the activity is finishing is ignored. On failure, a bad request shows
 * nothing, geo-restriction shows a dialog whose button closes the activity, and any other error
 * offers retry or cancel. On success, the first episode with the same id is removed from the
 * adapter's list, the page count listener gets the new size, and the pager is refreshed.
 */
package com.wellelia.wakanimapp.test.home;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

class RemoveFromListCallback implements WebCallback {

    final CatalogueEpisodeItemExtendedInformation information;
    final EpisodePagerAdapter2 adapter;

    RemoveFromListCallback(EpisodePagerAdapter2 adapter, CatalogueEpisodeItemExtendedInformation information) {
        super();
        this.adapter = adapter;
        this.information = information;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String stringResult, String tag) {
        if (this.adapter.context3 == null || ((WelleliaActivity) this.adapter.context3).isFinishing()) {
            return;
        }

        if (status != WelleliaWebClient.NetworkStatus.OK) {
            DialogInterface.OnClickListener retry = new RemoveRetryClickListener(this);
            DialogInterface.OnClickListener cancel = new RemoveCancelClickListener(this);
            DialogInterface.OnClickListener georestricted = new RemoveCloseClickListener(this);
            AlertDialog.Builder dialog;
            if (status == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {

            } else if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                dialog = AppUtils.createGeoRestrictedDialog(adapter.context3, georestricted);
                dialog.show();
            } else {
                dialog = AppUtils.createRequestFailDialog(adapter.context3, retry, cancel);
                dialog.show();
            }
            return;
        }

        // i ends at the first matching index, or at the list size when no episode matches.
        int i = 0;

        for ( CatalogueEpisodeItemExtendedInformation episode : this.adapter.episodes) {
            if (episode.getId() == information.getId()) {
                break;
            }
            i++;
        }

        if (i == -1) {
            return;
        }

        // The bound check skips the removal when no id matched, for example when an earlier reply
        // already removed the episode.
        if (i < this.adapter.episodes.size()) {
            this.adapter.episodes.remove(i);
            if (this.adapter.pageCountListener != null) {
                this.adapter.pageCountListener.onPageCountChanged(this.adapter.episodes.size());
            }
        }

        // Runs even when nothing was removed; because the base adapter returns POSITION_NONE,
        // every page is rebuilt.
        this.adapter.notifyDataSetChanged();
    }
}

/*
 * Handles the server's answer to a request to follow an episode's show. A successful answer marks
 * the show as followed in the episode's information. A failure shows a dialog chosen by the
 * status, but only while the adapter's activity is still present and not finishing.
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

class EpisodeFollowCallback implements WebCallback {

    final CatalogueEpisodeItemExtendedInformation information;
    final EpisodePagerAdapter2 adapter;
    final Boolean followed;

    EpisodeFollowCallback(EpisodePagerAdapter2 adapter, CatalogueEpisodeItemExtendedInformation information, Boolean followed) {
        super();
        this.adapter = adapter;
        this.information = information;
        this.followed = followed;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String stringResult, String tag) {
        // A dialog cannot be shown for an activity that is finishing, so a late answer is dropped
        // when the user has already left.
        if (this.adapter.context3 == null || ((WelleliaActivity) this.adapter.context3).isFinishing()) {
            return;
        }

        if (status != WelleliaWebClient.NetworkStatus.OK) {
            // Each button listener is given this callback, which carries the adapter and the
            // episode information.
            DialogInterface.OnClickListener retry = new FollowRetryClickListener(this);
            DialogInterface.OnClickListener cancel = new FollowCancelClickListener(this);
            DialogInterface.OnClickListener georestricted = new FollowCloseClickListener(this);
            AlertDialog.Builder dialog;
            // A bad request shows no dialog and, like the other failures, leaves the show's follow
            // state as it was.
            if (status == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {

            } else if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                // A geo-restricted answer gets a dialog with a single close action; every other
                // failure offers retry and cancel.
                dialog = AppUtils.createGeoRestrictedDialog(adapter.context3, georestricted);
                dialog.show();
            } else {
                dialog = AppUtils.createRequestFailDialog(adapter.context3, retry, cancel);
                dialog.show();
            }
            return;
        }

        // Reached only for an OK status.
        information.getShow().setFollowedByMe(true);
    }
}

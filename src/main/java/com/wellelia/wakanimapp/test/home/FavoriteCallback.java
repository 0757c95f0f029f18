/*
 * Handles the result of a web request about a show's followed state. On OK it flips the show's
 * followed flag. On a geo-restriction it shows a dialog whose button finishes the activity. On
 * other failures, except bad request, it shows a retry or dismiss dialog. After that it marks the
 * adapter for refresh and redraws the heart icon from the flag.
 */
package com.wellelia.wakanimapp.test.home;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import wakanimapp.presetool.R;

class FavoriteCallback implements WebCallback {
    final HomeFeedAdapter adapter;
    final Button heartButton;
    final CatalogueShow catalogueShow;

    FavoriteCallback(HomeFeedAdapter adapter, Button heartButton, CatalogueShow catalogueShow) {
        this.adapter = adapter;
        this.heartButton = heartButton;
        this.catalogueShow = catalogueShow;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String responseBody, String url) {
        // Dialogs and drawables below need a live activity, so a result that arrives after the
        // screen is gone is dropped entirely, without the refresh flag.
        if (adapter.activity == null || adapter.activity.isFinishing()) return;

        // Only OK changes the flag. NETWORK_BAD_REQUEST falls through silently with the flag
        // unchanged, and every other status keeps the flag and shows a dialog instead.
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            // The request succeeded: toggle the followed status
            catalogueShow.setFollowedByMe(!catalogueShow.isFollowedByMe());
        } else if (status != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
            AlertDialog.Builder alert;

            if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                if (adapter.activity != null && !adapter.activity.isFinishing()) {
                    alert = AppUtils.createGeoRestrictedDialog(adapter.activity, new FavoriteGeoRestrictedListener(this));
                    alert.show();
                }
            } else {
                if (adapter.activity != null && !adapter.activity.isFinishing()) {
                    alert = AppUtils.createRequestFailDialog(adapter.activity, new FavoriteRetryListener(this), new FavoriteDismissListener(this));
                    alert.show();
                }
            }
        }

        // Set on success and on failure alike, so the adapter treats any completed request as
        // needing a refresh.
        adapter.refreshNeeded = true;

        // The icon always mirrors the current flag, so after a failure it shows the unchanged
        // state again.
        if (catalogueShow.isFollowedByMe()) {
            heartButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_heart_moins), null, null, null);
        } else {
            heartButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_heart_plus), null, null, null);
        }
    }
}

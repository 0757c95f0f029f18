/*
 * Handles the playlist web response for the home fragment. A failure other than a bad request
 * shows either a geo-restriction dialog or a retry/quit dialog, whose listeners read this
 * handler's fragment and callback. On success the result either goes to the held callback or is
 * parsed here as a playlist array and added to the fragment.
 */
package com.wellelia.wakanimapp.test;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellelia.wakanimapp.common.models.CuratedPlaylist;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.ArrayList;
import java.util.Arrays;

class PlaylistResponseHandler implements WebCallback {

    final HomeFragment fragment;
    /**
     * Optional follow-up; when set, a successful response goes to it instead of being parsed here,
     * and Retry refetches with it.
     */
    final WebCallback callback;

    PlaylistResponseHandler(HomeFragment home, WebCallback cb) {
        this.fragment = home;
        this.callback = cb;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String responseCode, String string) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        if (status != WelleliaWebClient.NetworkStatus.OK) {
            // Bad requests show no dialog
            if (status != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                        AlertDialog.Builder builder = AppUtils.createGeoRestrictedDialog(fragment.getActivity(),
                                new GeorestrictedDismissListener(this));
                        builder.show();
                    }
                }
                else if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    // Retry fetches again with the same callback; the other button closes the
                    // activity.
                    AlertDialog.Builder builder = AppUtils.createRequestFailDialog(fragment.getActivity(),
                            new RetryClickListener(this), new DismissAndFinishListener(this));
                    builder.show();
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(status, responseCode, string);
                return;
            }
            try {
                CuratedPlaylist[] ps;
                // Gson reads the body as a JSON array of CuratedPlaylist. After addPlaylists the
                // method returns, so hideRefresh is skipped on that path.
                ps = ((WelleliaActivity)(fragment.getActivity())).webClient.gson.fromJson(string.toString(), CuratedPlaylist[].class);
                ArrayList<CuratedPlaylist> playlists = new ArrayList(Arrays.asList(ps));
                fragment.addPlaylists(playlists);
                return;
            } catch (Exception ex){
                // The exception goes to Crashlytics unless AppFlags.DEFAULT_FALSE is true.
                if (!AppFlags.DEFAULT_FALSE) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
            // Reached only when parsing threw; the adapter redraws with the data it already holds.
            fragment.adapter.notifyDataSetChanged();
        }
        // Reached after every error status and after a parse failure, but not after either success
        // return above.
        fragment.hideRefresh();
    }
}

/*
 * Handles the reply to a playlist request for one show and routes it by network status. On OK it
 * parses a JSON array of CuratedPlaylist objects and hands the list to the fragment. On
 * geo-restriction it offers only an exit dialog, and on other failures a dialog with retry and
 * exit. The retry and exit listeners read the fragment, show id and completion callback back from
 * this object, so these fields must stay set while the dialog is open.
 */
package com.wellelia.wakanimapp.test;

import androidx.appcompat.app.AlertDialog;

import app.core.base.callbacks.ActionCallback;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellelia.wakanimapp.common.models.CuratedPlaylist;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.ArrayList;
import java.util.Arrays;

class CuratedPlaylistCallback implements WebCallback
{
    final ShowDetailFragment fragment;
    final int showId;
    final ActionCallback actionCallback;

    CuratedPlaylistCallback(ShowDetailFragment fragment, int showId, ActionCallback actionCallback) {
        this.fragment = fragment;
        this.showId = showId;
        this.actionCallback = actionCallback;
    }

    @Override
    public void onResult(final WelleliaWebClient.NetworkStatus status, String response, final String callerIdentifier)
    {
        // Return if no activity or finishing
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
        {
            // Returning here also skips actionCallback.onComplete at the end, so the caller gets
            // no completion signal once the activity is gone.
            return;
        }

        if(status == WelleliaWebClient.NetworkStatus.OK)
        {
            try
            {
                CuratedPlaylist[] playlistArray = fragment.webClient.gson.fromJson(callerIdentifier.toString(), CuratedPlaylist[].class);
                // Copied into an ArrayList because Arrays.asList returns a fixed-size view backed
                // by the array, and updatePlaylists takes an ArrayList.
                ArrayList<CuratedPlaylist> playlists = new ArrayList<>(Arrays.asList(playlistArray));
                fragment.updatePlaylists(playlists);
            }
            catch (Exception e)
            {
                // Any parsing or update failure is reported to Crashlytics unless
                // AppFlags.DEFAULT_FALSE is true. The adapter is then redrawn with the data it
                // already holds.
                if(!AppFlags.DEFAULT_FALSE)
                {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                fragment.adapter.notifyDataSetChanged();
            }
        }
        else if (status == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST)
        {
            //Null response, do nothing
        }
        else if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED)
        {
            AlertDialog.Builder builder = AppUtils.createGeoRestrictedDialog(fragment.getActivity(), new ExitPlaylistAltClickListener(this));
            builder.show();
        }
        else
        {
            AlertDialog.Builder builder = AppUtils.createRequestFailDialog(fragment.getActivity(), new RetryPlaylistClickListener(this), new ExitPlaylistClickListener(this));
            builder.show();
        }
        // Reached for every status unless the early return fires, including after a dialog is
        // shown. The caller's loading state therefore ends even while the user still has to choose
        // retry or exit.
        actionCallback.onComplete();
    }
}

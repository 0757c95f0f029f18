/*
 * Second stage of a home load. It keeps the six catalogue lists from CatalogueLoadCallback, waits
 * for the playlist response, then hands everything to applyData together with the parsed
 * playlists. The body is parsed without looking at status, and a body that fails to parse leaves
 * the playlist argument null.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellelia.wakanimapp.common.models.CuratedPlaylist;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.ArrayList;
import java.util.Arrays;

class PlaylistsLoadCallback implements WebCallback {


    final CatalogueLoadCallback catalogue;
    /**
     * Held as raw lists in the order the constructor receives them, and passed unchanged to
     * applyData.
     */
    final ArrayList episodes;
    final ArrayList episodeInfos;
    final ArrayList secondEpisodeInfos;
    final ArrayList shows;
    final ArrayList secondShows;
    final ArrayList lastEpisodeInfos;

    PlaylistsLoadCallback(CatalogueLoadCallback catalogue, ArrayList maindays, ArrayList weekdayEpisodeItems,
                          ArrayList mainGroupEpisodeItems, ArrayList continueWaching,
                          ArrayList newShows, ArrayList upcomingEpisodeItems) {
        this.catalogue = catalogue;
        this.episodes = maindays;
        this.episodeInfos = weekdayEpisodeItems;
        this.secondEpisodeInfos = mainGroupEpisodeItems;
        this.shows = continueWaching;
        this.secondShows = newShows;
        this.lastEpisodeInfos = upcomingEpisodeItems;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String responseCode, String string) {
        // Same guard as in CatalogueLoadCallback: a closed or detached screen drops the response,
        // and the lists are never applied.
        if (catalogue.fragment.getActivity() == null || catalogue.fragment.getActivity().isFinishing()) {
            return;
        }
        // Loader, empty text and retry button get the same settings as the no-playlist path,
        // before the data is applied.
        catalogue.fragment.loaderView.setVisibility(View.GONE);
        catalogue.fragment.emptyText.setVisibility(View.VISIBLE);
        catalogue.fragment.retryButton.setVisibility(View.VISIBLE);
        // Stays null if parsing throws, so applyData then gets null where the no-playlist path
        // passes an empty list.
        ArrayList<CuratedPlaylist> playlists = null;
        try {
            CuratedPlaylist[] ps;
            ps = ((WelleliaActivity)(catalogue.fragment.getActivity())).webClient.gson.fromJson(string.toString(), CuratedPlaylist[].class);
            playlists = new ArrayList<>(Arrays.asList(ps));
        } catch (Exception ex) {
            if (!AppFlags.DEFAULT_FALSE) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        catalogue.fragment.applyData(catalogue.isRefresh, catalogue.withPlaylists, episodes, episodeInfos,
                secondEpisodeInfos, shows, secondShows, lastEpisodeInfos, playlists);
    }
}

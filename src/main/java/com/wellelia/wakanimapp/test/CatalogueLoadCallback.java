/*
 * Passes loaded catalogue sections to the home fragment. Without playlists it applies them at
 * once. With playlists it first starts a playlist fetch, and PlaylistsLoadCallback later reads
 * back this object's fragment and flags to finish the job.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import lib.wakanim.app.common.listeners.OnLoadedInterface;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;

import java.util.ArrayList;

class CatalogueLoadCallback implements OnLoadedInterface {

    /**
     * Shared with PlaylistsLoadCallback, which uses this fragment and both flags when it calls
     * applyData.
     */
    final HomeFragment fragment;
    final boolean withPlaylists;
    final boolean isRefresh;

    CatalogueLoadCallback(HomeFragment home, boolean withPlaylists, boolean isRefresh) {
        this.fragment = home;
        this.withPlaylists = withPlaylists;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onLoaded(ArrayList<SmallEpisodeViewModel> maindays, ArrayList<CatalogueEpisodeItemExtendedInformation> weekdayEpisodeItems,
                  ArrayList<CatalogueEpisodeItemExtendedInformation> mainGroupEpisodeItems,
                  ArrayList<CatalogueShow> continueWaching, ArrayList<CatalogueShow> newShows, ArrayList<CatalogueEpisodeItemExtendedInformation> upcomingEpisodeItems) {
        // Nothing runs once the fragment is detached or its activity is closing, because the views
        // touched below belong to a screen that is going away.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        if (!withPlaylists) {
            fragment.loaderView.setVisibility(View.GONE);
            fragment.emptyText.setVisibility(View.VISIBLE);
            fragment.retryButton.setVisibility(View.VISIBLE);
            // The playlist argument is an empty list here, not null.
            fragment.applyData(isRefresh, withPlaylists, maindays, weekdayEpisodeItems, mainGroupEpisodeItems, continueWaching, newShows, upcomingEpisodeItems, new ArrayList<>());
            return;
        }

        // The six lists are carried into the playlist request, so applyData runs only when that
        // request answers.
        fragment.fetchWithCallback(new PlaylistsLoadCallback(this, maindays, weekdayEpisodeItems, mainGroupEpisodeItems, continueWaching, newShows, upcomingEpisodeItems));
    }

}

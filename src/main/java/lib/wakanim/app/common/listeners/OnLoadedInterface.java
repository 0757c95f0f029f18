/*
 * Callback contract that hands over all the home screen lists in a single call, so an implementer
 * gets six lists of episodes and shows together.
 */
package lib.wakanim.app.common.listeners;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;

import java.util.ArrayList;

/**
 * Told when StartupLoader has loaded the home lists.
 */
public interface OnLoadedInterface {
    /**
     * The three episode-item lists share one type, so only argument order tells them apart:
     * latest, then free, and continue-watching last, after the two show lists.
     */
    void onLoaded(ArrayList<SmallEpisodeViewModel> latestViewedEpisodes,
                  ArrayList<CatalogueEpisodeItemExtendedInformation> latestEpisodes,
                  ArrayList<CatalogueEpisodeItemExtendedInformation> freeEpisodes,
                  ArrayList<CatalogueShow> latestShows,
                  ArrayList<CatalogueShow> mostPopularShows,
                  ArrayList<CatalogueEpisodeItemExtendedInformation> continueWatchingEpisodes);
}

/*
 * Wraps a list of extended catalogue episode items; the constructor stores the given list itself,
 * so later changes to it show through.
 */
package com.wellelia.wakanimapp.test.home;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;

import java.util.ArrayList;

public class EpisodeCollection {
    protected ArrayList<CatalogueEpisodeItemExtendedInformation> episodes;

    public EpisodeCollection(ArrayList<CatalogueEpisodeItemExtendedInformation> episodes) {
        this.episodes = episodes;
    }
}

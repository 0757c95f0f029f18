/*
 * Adds nothing to EpisodeCollection; it only passes the extended episode list to the parent
 * constructor unchanged.
 */
package com.wellelia.wakanimapp.test.home;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;

import java.util.ArrayList;

public class ExtendedEpisodeList extends EpisodeCollection {

    public ExtendedEpisodeList(ArrayList<CatalogueEpisodeItemExtendedInformation> episodes) {
        super(episodes);
    }
}

/*
 * Passes a list of extended episode items unchanged to the EpisodeCollection constructor and adds
 * no behavior of its own.
 */
package com.wellelia.wakanimapp.test.home;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;

import java.util.ArrayList;

public class ExtendedEpisodeAdapter extends EpisodeCollection {
    public ExtendedEpisodeAdapter(ArrayList<CatalogueEpisodeItemExtendedInformation> items) {
        super(items);
    }
}

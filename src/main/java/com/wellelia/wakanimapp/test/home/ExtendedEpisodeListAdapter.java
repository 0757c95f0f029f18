/*
 * Hands its list of extended episode items straight to the EpisodeCollection constructor, with no
 * extra state or behavior.
 */
package com.wellelia.wakanimapp.test.home;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;

import java.util.ArrayList;

public class ExtendedEpisodeListAdapter extends EpisodeCollection {
    public ExtendedEpisodeListAdapter(ArrayList<CatalogueEpisodeItemExtendedInformation> items) {
        super(items);
    }
}

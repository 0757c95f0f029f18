/*
 * Orders episodes by ascending number, using the compareTo of whatever getNumero() returns, so
 * each compared episode needs a non-null number. ShowDetailCallback sorts a season's episodes with
 * it before choosing the first playable one.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;

import java.util.Comparator;

class EpisodeNumberComparator implements Comparator<CatalogueEpisodeItem> {
    final ShowDetailCallback showDetailCallback;

    EpisodeNumberComparator(ShowDetailCallback showDetailCallback) {
        this.showDetailCallback = showDetailCallback;
    }

    @Override
    public int compare(CatalogueEpisodeItem o1, CatalogueEpisodeItem o2)
    {
        return o1.getNumero().compareTo(o2.getNumero());
    }
}

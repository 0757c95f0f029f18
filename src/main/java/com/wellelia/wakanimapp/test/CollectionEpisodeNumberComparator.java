/*
 * Orders collection episodes by episode number, smallest first, for sorting an episode list. The
 * handler is stored but compare does not use it.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;

import java.util.Comparator;

/**
 * Compare two episodes according to their number.
 */
class CollectionEpisodeNumberComparator implements Comparator<PublicCollectionEpisodeItem>
{

    final ShowDetailResponseHandler handler;

    CollectionEpisodeNumberComparator( ShowDetailResponseHandler handler )
    {
        this.handler = handler;
    }

    @Override
    public int compare( PublicCollectionEpisodeItem o1, PublicCollectionEpisodeItem o2 )
    {
        return (o1.getEpisodeNumber().compareTo(o2.getEpisodeNumber()));
    }

}

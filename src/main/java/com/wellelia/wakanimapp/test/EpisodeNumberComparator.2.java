package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;

import java.util.Comparator;

/**
 * Compare two episodes according to their number.
 */
class EpisodeNumberComparator implements Comparator<PublicCollectionEpisodeItem>
{

    final ShowDetailResponseHandler handler;

    EpisodeNumberComparator( ShowDetailResponseHandler handler )
    {
        this.handler = handler;
    }

    @Override
    public int compare( PublicCollectionEpisodeItem o1, PublicCollectionEpisodeItem o2 )
    {
        return (o1.getEpisodeNumber().compareTo(o2.getEpisodeNumber()));
    }

}

/*
 * Orders collection seasons by start date, earliest first. The handler is stored but compare does
 * not use it.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.common.models.PublicCollectionSeason;

import java.util.Comparator;

/**
 * Compare two seasons according to their start date.
 */
class CollectionSeasonStartDateComparator implements Comparator<PublicCollectionSeason>
{

    final ShowDetailResponseHandler handler;

    CollectionSeasonStartDateComparator( ShowDetailResponseHandler handler )
    {
        this.handler = handler;
    }

    @Override
    public int compare( PublicCollectionSeason o1, PublicCollectionSeason o2 )
    {
        return (o1.getStartDate().compareTo(o2.getStartDate()));
    }

}

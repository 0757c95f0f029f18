/*
 * Orders seasons by ascending start date using the date's compareTo, so the earliest season comes
 * first and each compared season needs a non-null start date. ShowDetailCallback sorts with it
 * before picking the first active season.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.common.models.CatalogueSeason;

import java.util.Comparator;

class SeasonStartDateComparator implements Comparator<CatalogueSeason> {
    final ShowDetailCallback showDetailCallback;

    SeasonStartDateComparator(ShowDetailCallback showDetailCallback) {
        this.showDetailCallback = showDetailCallback;
    }

    @Override
    public int compare(CatalogueSeason o1, CatalogueSeason o2) {
        return o1.getStartDate().compareTo(o2.getStartDate());
    }
}

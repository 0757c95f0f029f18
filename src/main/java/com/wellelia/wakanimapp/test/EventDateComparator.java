/*
 * Orders episode events by ascending UTC date, so that EventsCallback builds its day sections in
 * time order. Events with equal dates compare as zero.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.common.models.EpisodeEvent;

import java.util.Comparator;

class EventDateComparator implements Comparator<EpisodeEvent> {

    /* final */ final EventsCallback callback;

    /*default*/ EventDateComparator(EventsCallback callback) {
        this.callback = callback;
    }

    @Override
    public int compare(EpisodeEvent e1, EpisodeEvent e2) {
        return e1.getDateUtc().compareTo(e2.getDateUtc());
    }
}

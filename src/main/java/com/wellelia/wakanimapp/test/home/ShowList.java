/*
 * Wraps a list of catalogue shows, keeping the same list reference passed to the constructor.
 */
package com.wellelia.wakanimapp.test.home;

import com.wellelia.wakanimapp.common.models.CatalogueShow;

import java.util.ArrayList;

public class ShowList {
    public ArrayList<CatalogueShow> shows;

    public ShowList(ArrayList<CatalogueShow> shows) {
        this.shows = shows;
    }
}

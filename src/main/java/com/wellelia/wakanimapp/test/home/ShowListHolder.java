/*
 * Keeps a reference to a list of catalogue shows, readable by subclasses and same-package code.
 */
package com.wellelia.wakanimapp.test.home;

import com.wellelia.wakanimapp.common.models.CatalogueShow;

import java.util.ArrayList;

public class ShowListHolder {
    protected ArrayList<CatalogueShow> shows;

    public ShowListHolder(ArrayList<CatalogueShow> shows) {
        this.shows = shows;
    }
}

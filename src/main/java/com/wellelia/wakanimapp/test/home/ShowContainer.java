/*
 * Holds one catalogue show in a public field, also returned by getShow.
 */
package com.wellelia.wakanimapp.test.home;

import com.wellelia.wakanimapp.common.models.CatalogueShow;

public class ShowContainer {
    public CatalogueShow show;

    public CatalogueShow getShow() {
        return show;
    }
}

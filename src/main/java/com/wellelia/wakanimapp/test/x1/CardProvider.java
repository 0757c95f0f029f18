/*
 * Lets the scale effect query the page count, each page's card and the base elevation without
 * knowing the adapter.
 */
package com.wellelia.wakanimapp.test.x1;

import androidx.cardview.widget.CardView;

public interface CardProvider {
    int getCount();
    CardView getCardView(int position);
    float getElevation();
}

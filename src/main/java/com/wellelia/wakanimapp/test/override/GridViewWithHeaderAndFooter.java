package com.wellelia.wakanimapp.test.override;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The catalogue and collection grid: the cube library's grid with a header row (the sort title).
 */
public class GridViewWithHeaderAndFooter extends in.srain.cube.views.GridViewWithHeaderAndFooter {
    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

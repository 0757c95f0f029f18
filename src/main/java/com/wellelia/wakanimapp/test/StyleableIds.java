package com.wellelia.wakanimapp.test;

import wakanimapp.presetool.R;

public final class StyleableIds {
    public static final int[] attrIdSet91 = R.styleable.RippleView;
}

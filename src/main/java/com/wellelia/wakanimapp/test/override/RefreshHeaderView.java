package com.wellelia.wakanimapp.test.override;

import android.content.Context;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * The pull-to-refresh header of the app's lists: an arrow, the state and the time of the last refresh.
 */
public class RefreshHeaderView extends PtrClassicDefaultHeader {
    /**
     * Behaves exactly as the library's classic header.
     */
    public RefreshHeaderView(Context context) {
        super(context);
    }
}

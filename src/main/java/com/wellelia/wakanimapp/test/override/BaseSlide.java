package com.wellelia.wakanimapp.test.override;

import android.content.Context;
import android.view.View;

/**
 * A page of an episode slider, whose view is made when it shows.
 */
public abstract class BaseSlide {
    private final Context context;

    public BaseSlide(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds the slide's view; subclasses use getContext() to create it.
     */
    public abstract View createView();
}

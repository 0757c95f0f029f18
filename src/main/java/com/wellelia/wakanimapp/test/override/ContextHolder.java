/*
 * Abstract base that stores a Context given at construction and exposes it to subclasses and
 * callers.
 */
package com.wellelia.wakanimapp.test.override;

import android.content.Context;

public abstract class ContextHolder {

    protected Context context;

    protected ContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

/*
 * An AppCompat image view that carries a boolean active flag; the view never reads the flag
 * itself, and callers set and query it.
 */
package com.wellelia.wakanimapp.test.override;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TintContextWrapper;

public class ImageView extends AppCompatImageView {
    private boolean active;

    public ImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyle) {
        // Wrapping the context lets AppCompat apply tint attributes, and the flag starts false.
        super(TintContextWrapper.wrap(context), attrs, defStyle);
        active = false;
    }

    public boolean getActive() {
        return active;
    }
    public void setActive(boolean state) {
        active = state;
    }
}

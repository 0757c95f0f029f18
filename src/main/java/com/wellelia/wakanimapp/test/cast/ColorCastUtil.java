/*
 * Fetches the media route button's drawable from the MediaRouter theme, so the Cast icon can be
 * used outside the button. It wraps the context in that theme, resolves the button's styled
 * attributes, reads one drawable and recycles the array.
 */
package com.wellelia.wakanimapp.test.cast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.mediarouter.R;

public class ColorCastUtil {
    public static Drawable getMediaRouteDrawable(Context context) {
        Context wrapper = new ContextThemeWrapper(context, wakanimapp.presetool.R.style.Theme_MediaRouter);
        int resourceId = wakanimapp.presetool.R.attr.mediaRouteButtonStyle;

        TypedArray styledAttributes =
                wrapper.obtainStyledAttributes(null, R.styleable.MediaRouteButton, resourceId, 0);
        // The drawable is taken before recycle, because the TypedArray must not be read once it is
        // recycled.
        Drawable drawable = styledAttributes.getDrawable(2);
        styledAttributes.recycle();
        return drawable;
    }
}

/*
 * A ScrollView whose scrolling can be switched off. While disabled, it neither intercepts nor
 * handles touches, so the view does not scroll and child views still receive them.
 */
package com.wellelia.wakanimapp.test.override;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class WakaScrollView extends ScrollView {
    /**
     * Scrolling is on by default.
     */
    private boolean scrollingEnabled = true;

    public WakaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getScrollingEnabled() {
        return this.scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets touch events pass on to child views.
        if(getScrollingEnabled())
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(getScrollingEnabled())
            return super.onTouchEvent(ev);
        else
            return false;
    }

    public void setEnableScrolling(final boolean enable) {
        scrollingEnabled = enable;
    }
}

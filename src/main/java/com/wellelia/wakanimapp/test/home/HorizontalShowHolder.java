/*
 * Wraps a row holding a horizontal scroll view and the linear layout inside it. Both are found
 * once at construction, so callers can fill and scroll the row through the getters.
 */
package com.wellelia.wakanimapp.test.home;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import wakanimapp.presetool.R;

public class HorizontalShowHolder extends RecyclerView.ViewHolder {

    private HorizontalScrollView scrollView;
    private LinearLayout scrollContainer;

    public HorizontalShowHolder(View itemView) {
        super(itemView);
        scrollView = itemView.findViewById(R.id.hsv);
        scrollContainer = itemView.findViewById(R.id.linear_scroll);
    }

    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    public LinearLayout getScrollContainer() {
        return scrollContainer;
    }
}

/*
 * Wraps a row with an InfiniteViewPager slider and its PageIndicatorView. Both are looked up once
 * in the holder's constructor, so binding code can reach them through the getters without
 * searching the view tree again.
 */
package com.wellelia.wakanimapp.test.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.wellelia.wakanimapp.test.override.InfiniteViewPager;
import com.wellelia.wakanimapp.test.override.rd.PageIndicatorView;

import wakanimapp.presetool.R;

public class SliderViewHolder extends RecyclerView.ViewHolder {

    private InfiniteViewPager slider;
    private PageIndicatorView pageIndicator;

    public SliderViewHolder(View itemView) {
        super(itemView);
        this.slider = itemView.findViewById(R.id.slider);
        this.pageIndicator = itemView.findViewById(R.id.pagerIndicator);
    }

    public PageIndicatorView getPageIndicator() {
        return pageIndicator;
    }

    public InfiniteViewPager getSlider() {
        return slider;
    }
}

/*
 * Finds the pager and its page indicator by view tag rather than id when the row is created. It
 * links the indicator to the pager at once so the indicator follows page changes. Both tagged
 * views must exist in the row. The two are then exposed through getters.
 */
package com.wellelia.wakanimapp.test.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.wellelia.wakanimapp.test.override.InfiniteViewPager;
import com.wellelia.wakanimapp.test.override.rd.PageIndicatorView;

public class SliderViewHolder2 extends RecyclerView.ViewHolder {
    private PageIndicatorView pageIndicator;
    private InfiniteViewPager viewPager;

    public SliderViewHolder2(View view) {
        super(view);

        viewPager = (InfiniteViewPager) view.findViewWithTag("slider_lastep");
        pageIndicator = (PageIndicatorView) view.findViewWithTag("pagerIndicator_lastep");
        pageIndicator.setViewPager(viewPager);
    }

    public PageIndicatorView getPageIndicator() {
        return pageIndicator;
    }

    public InfiniteViewPager getViewPager() {
        return viewPager;
    }
}

/*
 * Stand-in for LoopingViewPager (com.asksira:loopingviewpager, not served): a ViewPager that wraps from the last page
 * to the first and back, and reports the position among the real pages to an indicator.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Has no auto-scroll, which the library's view offers. The ends wrap only once scrolling settles,
 * with a jump from the copy page to the matching real page.
 */
public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int selectingPosition, float progress);

        void onIndicatorPageChange(int newIndicatorPosition);
    }

    private IndicatorPageChangeListener indicatorListener;

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (indicatorListener != null && getAdapter() != null) {
                    indicatorListener.onIndicatorProgress(looping().listPosition(position), offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null) {
                    indicatorListener.onIndicatorPageChange(looping().listPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LoopingPagerAdapter<?> adapter = looping();
                if (state != SCROLL_STATE_IDLE || adapter == null || !adapter.loops()) {
                    return;
                }
                int last = adapter.getCount() - 1;
                if (getCurrentItem() == 0) {
                    setCurrentItem(last - 1, false);
                } else if (getCurrentItem() == last) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    private LoopingPagerAdapter<?> looping() {
        return (LoopingPagerAdapter<?>) getAdapter();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (looping() != null && looping().loops()) {
            setCurrentItem(1, false);
        }
    }

    public int getIndicatorCount() {
        return looping() == null ? 0 : looping().itemList.size();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        this.indicatorListener = listener;
    }
}

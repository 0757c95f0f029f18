/*
 * Draws one circle per page across its width at x positions from PositionCalculator, with the
 * selected dot in the selected colour. Once setViewPager has registered it as the pager's
 * listener, page selections and scroll progress move the selection, reduced modulo the dot count.
 * With a dynamic count, an observer on the pager's adapter resets the count whenever the adapter
 * reports a change. setDynamicCount registers that observer only if the pager and its adapter are
 * already set, so it must follow setViewPager. Registering does not set the count: it changes on
 * the adapter's next change or an explicit setCount.
 */
package com.wellelia.wakanimapp.test.override.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellelia.wakanimapp.test.home.EpisodePagerAdapter;
import com.wellelia.wakanimapp.test.home.EpisodePagerAdapter2;
import com.wellelia.wakanimapp.test.override.rd.animation.type.AnimationType;
import com.wellelia.wakanimapp.test.override.rd.c.c.IndicatorParams;
import com.wellelia.wakanimapp.test.override.rd.d.PositionCalculator;

/**
 * The dots under the intro and home sliders: one per page, the current page in the selected colour. The home pagers repeat
 * their pages without end, so a position is counted modulo the number of dots.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    /**
     * Shared drawing state; count and selection live here, not in fields of the view.
     */
    private final IndicatorParams params = new IndicatorParams();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private int unselectedColor;
    private boolean dynamicCount;
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    /**
     * Stays registered when the dynamic count is switched off, so onChanged checks the flag before
     * changing the count.
     */
    private final DataSetObserver countObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (dynamicCount) {
                setCount(pageCount());
            }
        }
    };

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A density of 2.0 gives a 6 px radius and 16 px spacing.
        params.setRadius(Math.round(3 * density));
        params.setPadding(Math.round(8 * density));
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        params.setAnimationType(type);
    }

    public void setCount(int count) {
        params.setCount(count);
        // A new count changes the measured width, so a new layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return params.getCount();
    }

    public int getSelection() {
        return params.getSelectedPosition();
    }

    public void setSelection(int position) {
        // Goes through the same path as a pager selection, so a position past the count wraps
        // around.
        onPageSelected(position);
    }

    /** While the pager scrolls, its progress moves the selected dot. */
    public void setProgress(int position, float progress) {
        // Pixel offset is passed as 0.
        onPageScrolled(position, progress, 0);
    }

    /** The count follows the pages of the pager's adapter. */
    public void setDynamicCount(boolean dynamicCount) {
        this.dynamicCount = dynamicCount;
        if (viewPager != null && viewPager.getAdapter() != null && dynamicCount) {
            if (observedAdapter != null) {
                // Moving the observer off the previous adapter keeps it on one adapter only, and
                // it avoids the IllegalStateException that registering the same observer twice on
                // an adapter throws.
                observedAdapter.unregisterDataSetObserver(countObserver);
            }
            observedAdapter = viewPager.getAdapter();
            observedAdapter.registerDataSetObserver(countObserver);
        }
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
    }

    /**
     * The two episode adapters report their own page counts instead of getCount, so the dots match
     * the distinct pages rather than the repeated ones; any other adapter uses getCount, and none
     * gives 0.
     */
    private int pageCount() {
        Object adapter = viewPager.getAdapter();
        if (adapter instanceof EpisodePagerAdapter2) {
            return ((EpisodePagerAdapter2) adapter).getPageCount();
        }
        if (adapter instanceof EpisodePagerAdapter) {
            return ((EpisodePagerAdapter) adapter).countEpisodePages();
        }
        return adapter == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The guard avoids an ArithmeticException from the modulo while the count is 0.
        if (getCount() > 0) {
            // With 4 dots, pager position 9 maps to dot 1; the selection moves only when the
            // resolved progress reaches 1.
            Pair<Integer, Float> progress = PositionCalculator.resolveProgress(params, position % getCount(), positionOffset, false);
            if (progress.second >= 1f) {
                params.setSelectedPosition(progress.first);
            }
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (getCount() > 0) {
            // As with scrolling, with 4 dots pager position 9 selects dot 1.
            params.setSelectedPosition(position % getCount());
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width is the last dot's x from PositionCalculator plus one diameter, height is four
        // radii, and resolveSize fits both to the parent's specs.
        int width = count == 0 ? 0 : PositionCalculator.getCoordinateX(params, count - 1) + params.getRadius() * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(params.getRadius() * 4, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < getCount(); i++) {
            // If the count shrinks below the stored selection, no dot is drawn in the selected
            // colour.
            paint.setColor(i == params.getSelectedPosition() ? selectedColor : unselectedColor);
            canvas.drawCircle(PositionCalculator.getCoordinateX(params, i), getHeight() / 2f, params.getRadius(), paint);
        }
    }
}

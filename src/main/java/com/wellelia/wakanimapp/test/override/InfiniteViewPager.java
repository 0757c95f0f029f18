/*
 * A ViewPager that shifts every requested item far to the right, so that paging can start in both
 * directions. The offset comes from the adapter's page count, which it reads through one of three
 * known adapter types. setCurrentItem applies the offset, and setAdapter calls it with 0.
 */
package com.wellelia.wakanimapp.test.override;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellelia.wakanimapp.test.home.EpisodePagerAdapter;
import com.wellelia.wakanimapp.test.home.EpisodePagerAdapter2;
import com.wellelia.wakanimapp.test.home.UserListAdapter;

public class InfiniteViewPager extends ViewPager {
    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getChildAt(int index) {
        return super.getChildAt(index);
    }

    /**
     * Offset of 100 times the page count, so that item 0 lies far to the right
     * and the pager can scroll in both directions.
     */
    public int getOffsetAmount() {
        if(getAdapter().getCount() == 0) return 0;

        // Each known adapter type reports its real page count through a different method, and any
        // other adapter gets no offset.
        if (getAdapter() instanceof EpisodePagerAdapter2) {
            EpisodePagerAdapter2 adapter = (EpisodePagerAdapter2) this.getAdapter();
            return adapter.getPageCount() * 100;
        } else if(getAdapter() instanceof UserListAdapter) {
            UserListAdapter listAdapter = (UserListAdapter) this.getAdapter();
            return listAdapter.getPageCount() * 100;
        } else if(getAdapter() instanceof EpisodePagerAdapter) {
            EpisodePagerAdapter epPagerAdapter = (EpisodePagerAdapter) this.getAdapter();
            return epPagerAdapter.countEpisodePages() * 100;
        } else {
            return 0;
        }
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        super.setAdapter(adapter);
        this.setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) { this.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll){
        // Without an adapter or items there is no offset to apply, so the item passes through
        // unchanged.
        if(getAdapter() == null || getAdapter().getCount() == 0){
            super.setCurrentItem(item, smoothScroll);

            return;
        }

        // With a page count of 5 and getCount of 1000, item 7 maps to 500 + 7 % 1000 = 507.
        super.setCurrentItem(getOffsetAmount() + item % getAdapter().getCount(), smoothScroll);
    }
}

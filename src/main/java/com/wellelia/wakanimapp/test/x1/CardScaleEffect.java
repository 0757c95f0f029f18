/*
 * Scales and raises plan cards as a ViewPager scrolls. It registers itself as the page-change
 * listener when constructed. On each scroll step it picks the card being left and the card being
 * approached from the direction of travel. It then sets their scale (when scaling is on) and their
 * elevation from the scroll fraction. setScaled animates the current card to or from its enlarged
 * size when the flag flips.
 */
package com.wellelia.wakanimapp.test.x1;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class CardScaleEffect implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    /**
     * Offset from the previous scroll callback; it is compared with the new offset to tell the
     * scroll direction.
     */
    private float lastOffset;
    private CardProvider cardProvider;
    private ViewPager viewPager;
    private boolean scaled;

    public CardScaleEffect(ViewPager viewPager, CardProvider cardProvider) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        this.cardProvider = cardProvider;
    }

    public void setScaled(boolean toScale) {
        // Only a change of state animates, between scale 1.0 and 1.1; passing the same value again
        // only stores it.
        if (scaled && !toScale) {
            CardView cardView = this.cardProvider.getCardView(viewPager.getCurrentItem());
            if (cardView != null) {
                cardView.animate().scaleY(1f);
                cardView.animate().scaleX(1f);
            }
        } else if (!scaled && toScale) {
            CardView cardView = this.cardProvider.getCardView(viewPager.getCurrentItem());
            if (cardView != null) {
                cardView.animate().scaleY(1.1f);
                cardView.animate().scaleX(1.1f);
            }
        }
        scaled = toScale;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float realCurrentPosition;
        float currentPosition;
        float nextPosition;
        float baseElevation = this.cardProvider.getElevation();

        // A falling offset means the scroll is moving back toward position, so position+1 is the
        // card being left and progress is 1 - offset. For example, offset 0.3 after 0.4 gives
        // current position+1, next position and progress 0.7.
        if (lastOffset > positionOffset) {
            currentPosition = position + 1;
            nextPosition = position;
            realCurrentPosition = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            currentPosition = position;
            realCurrentPosition = positionOffset;
        }

        // Avoid crash on overscroll
        if (nextPosition > this.cardProvider.getCount() - 1
                || currentPosition > this.cardProvider.getCount() - 1) {
            return;
        }

        CardView current = this.cardProvider.getCardView((int) currentPosition);
        // Make current card smaller
        if (current != null) {
            if (scaled) {
                // Shrinks from 1.1 at progress 0 to 1.0 at progress 1; for example, progress 0.25
                // gives 1 + 0.1 * 0.75 = 1.075.
                float scaleViewSize = (float) (1 + (0.1 * (1- realCurrentPosition)));
                current.setScaleX(scaleViewSize);
                current.setScaleY(scaleViewSize);
            }
            // Elevation falls from eight times base at progress 0 to base at progress 1; for
            // example, base 2 and progress 0.5 give 2 + 14 * 0.5 = 9.
            current.setCardElevation((baseElevation + (baseElevation * (8-1)) *
                    (1-realCurrentPosition)));
        }

        CardView next = this.cardProvider.getCardView((int) nextPosition);
        // Make the other card bigger
        if (next != null) {
            if (scaled) {
                // Mirror of the card being left: grows from 1.0 toward 1.1 as progress reaches 1.
                float scaleViewSize = (float) (1 + (0.1 * realCurrentPosition));
                next.setScaleX(scaleViewSize);
                next.setScaleY(scaleViewSize);
            }
            // Rises from base toward eight times base as progress goes to 1, so the two cards swap
            // elevations over one page.
            next.setCardElevation(baseElevation + baseElevation *
                    (8 - 1) * realCurrentPosition);
        }

        // Stored last so the next callback can work out the direction.
        lastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void transformPage(View page, float position) {
    }
}

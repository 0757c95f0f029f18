/*
 * Computes pixel positions of indicator items and turns pager scroll input into a target index
 * with progress, using the sizes, spacing and orientation held in IndicatorParams. The main-axis
 * coordinate is a running sum of radii, strokes and half paddings, and the cross axis uses a fixed
 * item size. resolveProgress also writes the selected position back into the params it is given.
 */
package com.wellelia.wakanimapp.test.override.rd.d;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.wellelia.wakanimapp.test.override.rd.animation.type.AnimationType;
import com.wellelia.wakanimapp.test.override.rd.c.c.IndicatorParams;
import com.wellelia.wakanimapp.test.override.rd.c.c.Orientation;

/**
 * class with few methods for different calculation that is used in different place
 */
public class PositionCalculator {

    /**
     * Null params give 0; horizontal layouts use the X coordinate and every other orientation uses
     * Y.
     */
    public static int getCoordinate(@Nullable IndicatorParams indicatorParams, int position) {
        if (indicatorParams == null) {
            return 0;
        }
        if (indicatorParams.getOrientation() == Orientation.HORIZONTAL) {
            return getCoordinateX(indicatorParams, position);
        } else {
            return getCoordinateY(indicatorParams, position);
        }
    }

    /**
     * Gives the center of item position on the main axis as (i + 1) * (radius + padding / 2) + i *
     * (radius + stroke + padding / 2), with integer halving of the padding. For radius 6, padding
     * 8, stroke 1 and position 2 this is 3 * 10 + 2 * 11 = 52.
     */
    private static int computeLinearOffset(@NonNull IndicatorParams indicatorParams, int position) {
        int count = indicatorParams.getCount();
        int radius = indicatorParams.getRadius();
        int padding = indicatorParams.getPadding();
        int stroke = indicatorParams.getStroke();

        int offset = 0;
        for (int i = 0; i < count; i++) {
            offset += radius + (padding / 2);
            if (position == i) {
                return offset;
            }
            offset += radius + stroke + (padding / 2);
        }

        // This is reached only when position lies outside 0..count - 1, and it returns the full
        // run length plus two radii for DROP.
        if (indicatorParams.getAnimationType() == AnimationType.DROP) {
            offset += radius * 2;
        }
        return offset;
    }

    /**
     * method to resolve correct value like interactive and scroller progress
     */
    public static Pair<Integer, Float> resolveProgress(@NonNull IndicatorParams indicatorParams, int position, float positionOffset, boolean rtlMode) {

        int selectedPosition = indicatorParams.getSelectedPosition();
        int count = indicatorParams.getCount();

        // RTL mirrors the index, so position 0 of 5 maps to item 4.
        int selectingPosition = rtlMode ? count - 1 - position : position;

        // validation
        if (selectingPosition < 0) {
            selectingPosition = 0;
        } else if (selectingPosition > count - 1) {
            selectingPosition = count - 1;
        }

        boolean selectingMode = selectingPosition > selectedPosition;
        // In RTL this holds whenever selectingPosition <= selectedPosition. In LTR it holds only
        // when the pager sits at least two items before the selection.
        boolean selectedMode = rtlMode ? selectingPosition - 1 < selectedPosition : selectingPosition + 1 < selectedPosition;

        // the scroll moved away from the selected position, so it follows the selecting one
        if (selectingMode || selectedMode) {
            selectedPosition = selectingPosition;
            indicatorParams.setSelectedPosition(selectedPosition);
        }

        // Mid-scroll from the selected item targets its neighbour, so LTR with selected 1,
        // position 1 and offset 0.3 returns (2, 0.3). Otherwise progress is 1 - offset, so
        // position 0 with offset 0.6 returns (0, 0.4).
        if (selectedPosition == selectingPosition && positionOffset != 0.0f) {
            selectingPosition = rtlMode ? selectingPosition - 1 : selectingPosition + 1;
        } else {
            positionOffset = 1.0f - positionOffset;
        }

        float progress = positionOffset;

        // validation
        if (progress > 1.0f) {
            progress = 1.0f;
        } else if (progress < 0.0f) {
            progress = 0.0f;
        }

        return new Pair<>(selectingPosition, progress);
    }

    /**
     * The cross-axis coordinate is the radius, tripled for the DROP animation.
     */
    private static int computeItemSize(@NonNull IndicatorParams indicatorParams) {
        int radius = indicatorParams.getRadius();
        if (indicatorParams.getAnimationType() == AnimationType.DROP) {
            radius *= 3;
        }
        return radius;
    }

    public static int getCoordinateX(@Nullable IndicatorParams indicatorParams, int position) {
        if (indicatorParams == null) {
            return 0;
        }
        int coordinateX;
        if (indicatorParams.getOrientation() == Orientation.HORIZONTAL) {
            coordinateX = computeLinearOffset(indicatorParams, position);
        } else {
            coordinateX = computeItemSize(indicatorParams);
        }
        return coordinateX + indicatorParams.getPaddingLeft();
    }

    public static int getCoordinateY(@Nullable IndicatorParams indicatorParams, int position) {
        if (indicatorParams == null) {
            return 0;
        }
        int coordinateY;
        if (indicatorParams.getOrientation() == Orientation.HORIZONTAL) {
            coordinateY = computeItemSize(indicatorParams);
        } else {
            coordinateY = computeLinearOffset(indicatorParams, position);
        }
        return coordinateY + indicatorParams.getPaddingTop();
    }
}

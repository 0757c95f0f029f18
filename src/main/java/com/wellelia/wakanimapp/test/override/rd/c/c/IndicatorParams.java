/*
 * Mutable holder of the page indicator's drawing state: dot count, radius, spacing, offsets,
 * selected position, animation type and orientation. The indicator view writes it and passes it to
 * PositionCalculator for dot positions. No setter checks its values against each other.
 */
package com.wellelia.wakanimapp.test.override.rd.c.c;

import com.wellelia.wakanimapp.test.override.rd.animation.type.AnimationType;

/**
 * What the page indicator draws: its dots, their size and spacing, and the selected one.
 */
public class IndicatorParams {
    /**
     * Starts at 0, so nothing is drawn until a count is set.
     */
    private int count;
    private int radius;
    private int padding;
    private int stroke;
    private int paddingLeft;
    private int paddingTop;
    /**
     * Not checked against count; PageIndicatorView reduces positions modulo the count before
     * storing them here.
     */
    private int selectedPosition;
    /**
     * No setter exists here, so orientation is always HORIZONTAL.
     */
    private Orientation orientation = Orientation.HORIZONTAL;
    /**
     * Starts at NONE until the view sets an animation type.
     */
    private AnimationType animationType = AnimationType.NONE;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getStroke() {
        return stroke;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * Sets both offsets together.
     */
    public void setPaddings(int left, int top) {
        this.paddingLeft = left;
        this.paddingTop = top;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }
}

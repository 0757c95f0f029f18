/*
 * Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, not served): a row of dots, the selected one in
 * its own colour, following the pager's position. Only the members IntroFragment calls; no animation is drawn.
 */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private int unselectedColor;
    private AnimationType animationType = AnimationType.NONE;
    private int count;
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        animationType = type;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    public int getCount() {
        return count;
    }

    public void setSelection(int position) {
        selection = Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    /** While the pager scrolls, the dot more than half reached becomes the selected one. */
    public void setProgress(int position, float progress) {
        setSelection(progress > 0.5f ? position + 1 : position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = getResources().getDisplayMetrics().densityDpi / 20;
        setMeasuredDimension(resolveSize(dot * (2 * count + 1), widthMeasureSpec), resolveSize(dot * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (2f * count + 1);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(step * (2 * i + 1.5f), getHeight() / 2f, step / 2, paint);
        }
    }
}

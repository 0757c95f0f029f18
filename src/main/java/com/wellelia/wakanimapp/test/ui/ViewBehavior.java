/*
 * Coordinator layout behavior that positions a FrameLayout against an AppBarLayout. Whenever the
 * app bar moves, it measures the child to the parent's width, anchors the child's bottom to the
 * bar's visible bottom edge, and shifts it by half the difference from the action bar size, scaled
 * by how far the bar has collapsed.
 */
package com.wellelia.wakanimapp.test.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class ViewBehavior extends CoordinatorLayout.Behavior<FrameLayout> {

    private Context context;

    public ViewBehavior(Context context, AttributeSet attrs) {
        this.context = context;
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels, or returns 0 when the theme does not
     * define it.
     */
    public int getActionBarSize() {
        final TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        } else {
            return 0;
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FrameLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FrameLayout child, View dependency) {
        child.measure(
                View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));

        int totalScrollRange = ((AppBarLayout) dependency).getTotalScrollRange();
        // 0 when the bar is fully expanded and 1 when it has scrolled by its full range, since the
        // bar's Y is negative while collapsing.
        float scrollFraction = Math.abs(dependency.getY()) / totalScrollRange;

        // Places the child's bottom at the bar's visible bottom edge.
        float dependentHeight = dependency.getHeight() + dependency.getY() - child.getMeasuredHeight();
        // Example: action bar 56px, child 40px, half collapsed gives (56 - 40) * 0.5 / 2 = 4, so
        // the child moves 4px up.
        float shift = ((getActionBarSize() - child.getMeasuredHeight()) * scrollFraction) / 2;

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        child.setLayoutParams(params);

        child.setY(dependentHeight - shift);
        // Returns true because the child's position changed.
        return true;
    }
}

/*
 * A material drop-down field that acts only as a picker: gaining focus hides the soft keyboard and
 * removes the key listener, and a short tap toggles the suggestion list. The dropDownVisible flag
 * records whether the list is open. Taps, item clicks and focus loss update it, so the next tap
 * knows whether to show or dismiss. Filtering is always allowed, even with empty text, so the full
 * list can appear. The trailing icon is always replaced with a tinted expand arrow.
 */
package com.wellelia.wakanimapp.test.override;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.Calendar;

import wakanimapp.presetool.R;

public class WakaMaterialBetterSpinner extends MaterialBetterSpinner implements AdapterView.OnItemClickListener {

    private boolean dropDownVisible;
    private long downTimeMillis;

    public WakaMaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOnItemClickListener(this);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            // Filtering on the empty string loads the full, unfiltered list before the drop-down
            // is dismissed.
            performFiltering("", 0);

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);

            // Without a key listener the field accepts no typed input.
            this.setKeyListener(null);
            dismissDropDown();
        } else {
            dropDownVisible = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dropDownVisible = false;
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /**
     * A short tap (under 200 ms) toggles the drop-down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downTimeMillis = Calendar.getInstance()
                        .getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                // For example, a touch held 150 ms counts as a click, and one held 250 ms does
                // not.
                boolean isClick = Calendar.getInstance()
                                .getTimeInMillis() -
                        downTimeMillis < 200;
                if(isClick)
                {
                    if(dropDownVisible) {
                        dismissDropDown();
                        dropDownVisible = false;
                    } else {
                        // Focus is requested before showing, because gaining focus dismisses the
                        // list.
                        requestFocus();
                        showDropDown();
                        dropDownVisible = true;
                    }
                }
                break;
        }
        // The event still goes to the superclass whether or not it was a click.
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The passed right drawable is ignored, and this tinted expand icon is always used.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_white);
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.show_detail_text), PorterDuff.Mode.MULTIPLY);

        super.setCompoundDrawablesWithIntrinsicBounds(
            left,
            top,
            drawable,
            bottom
        );
    }
}

/*
 * Image button that keeps a checked flag and exposes it both visually and to accessibility
 * services. setChecked and toggle change the flag; a change refreshes the drawable state, so
 * selectors can react to state_checked, and sends an accessibility event. The delegate set in the
 * constructor reads isChecked each time a node or event is built, so screen readers always see the
 * current value.
 */
package com.wellelia.wakanimapp.test.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class CheckableImageButton extends AppCompatImageButton implements Checkable {
    /**
     * Single-entry state array merged into the drawable state while checked.
     */
    private static final int[] checkedStateSet = {android.R.attr.state_checked};
    private boolean checked;

    public CheckableImageButton(Context context, AttributeSet attrs) {
        // Uses the platform image button style as the default, so XML inflation gets the normal
        // button look.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public CheckableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // Events carry the current flag, so announcements match the visual state.
                event.setChecked(isChecked());
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Marking the node checkable lets accessibility services report checked or not
                // checked instead of treating it as a plain button.
                info.setCheckable(true);
                info.setChecked(isChecked());
            }
        });
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (checked) {
            // Asks the superclass for extraSpace plus one extra slot, which leaves room for
            // mergeDrawableStates to append state_checked.
            drawableState = ImageButton.mergeDrawableStates(super.onCreateDrawableState(extraSpace + checkedStateSet.length), checkedStateSet);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    @Override
    public void setChecked(final boolean checked) {
        // Setting the same value again does nothing, so no redundant redraw or accessibility event
        // is sent.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}

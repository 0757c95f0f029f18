/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the view of a player's subtitles: their size and whether the file's own styles apply.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SubtitleView extends View {
    private float fractionalTextSize = 0.0533f;
    private boolean applyEmbeddedStyles = true;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        // Only stored; nothing is drawn.
        fractionalTextSize = fractionOfHeight;
    }

    public float getFractionalTextSize() {
        return fractionalTextSize;
    }

    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        this.applyEmbeddedStyles = applyEmbeddedStyles;
    }

    public boolean getApplyEmbeddedStyles() {
        return applyEmbeddedStyles;
    }
}

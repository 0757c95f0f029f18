/*
 * A text span that puts a given Typeface on the paint for both drawing and measuring, faking bold
 * or italic that the paint's previous typeface had but the new one lacks.
 */
package com.wellelia.wakanimapp.test.override;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class TypefaceStyleSpan extends TypefaceSpan {
    private final Typeface typeface;

    public TypefaceStyleSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    private static void applyTypefaceStyle(Paint ds, Typeface newType) {
        int oldStyle;
        Typeface old = ds.getTypeface();
        if (old == null) {
            // A paint with no typeface counts as normal style, so nothing is faked.
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Simulate styles of the previous typeface that the new one lacks
        int fake = oldStyle & ~newType.getStyle();
        // Example: old style BOLD_ITALIC (3) and new style ITALIC (2) give fake = 3 & ~2 = 1, so
        // only bold is faked.
        if ((fake & Typeface.BOLD) != 0) {
            ds.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            ds.setTextSkewX(-0.25f);
        }

        ds.setTypeface(newType);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypefaceStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring gets the same changes as drawing, so the widths laid out match the drawn text.
        applyTypefaceStyle(paint, typeface);
    }
}

/*
 * Stand-in for MaterialBetterSpinner (com.weiwangcn.betterspinner:library-material). The served 1.1.0 extends
 * materialedittext's view on the pre-androidx support library, which does not run beside androidx, so this
 * drop-down text field extends androidx's AutoCompleteTextView instead. Only what WakaMaterialBetterSpinner uses.
 */
package com.weiwangcn.betterspinner.library.material;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Unlike the library's spinner, this one does not open its list when touched.
 */
public class MaterialBetterSpinner extends AppCompatAutoCompleteTextView {

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

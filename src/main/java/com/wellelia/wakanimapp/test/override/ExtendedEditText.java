/*
 * An EditText that routes back-key events through its own key dispatch before the input method
 * handles them.
 */
package com.wellelia.wakanimapp.test.override;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ExtendedEditText extends AppCompatEditText {
    public ExtendedEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.dispatchKeyEvent(event);
            // Returning false leaves the event unconsumed, so the input method still gets it.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

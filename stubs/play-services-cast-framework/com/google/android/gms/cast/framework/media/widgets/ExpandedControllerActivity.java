/*
 * Stand-in for the Google Cast SDK (play-services-cast-framework, not served): the full-screen controls of the cast media.
 */
package com.google.android.gms.cast.framework.media.widgets;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
    /**
     * Shows no controls here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

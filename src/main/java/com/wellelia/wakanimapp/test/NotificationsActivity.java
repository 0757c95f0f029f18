package com.wellelia.wakanimapp.test;

import android.os.Bundle;

import wakanimapp.presetool.R;

/**
 * The user's notifications, opened from the toolbar's bell: hosts NotificationsFragment.
 */
public class NotificationsActivity extends WelleliaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base activity's setup comes before the fragment is
        // shown.
        showContent(R.layout.activity_content, new NotificationsFragment(), savedInstanceState);
    }
}

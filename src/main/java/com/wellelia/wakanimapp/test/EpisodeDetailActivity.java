package com.wellelia.wakanimapp.test;

import android.os.Bundle;

import wakanimapp.presetool.R;

/**
 * An episode's page: hosts EpisodeDetailFragment2 (header, watch button, comments) with the intent's extras.
 */
public class EpisodeDetailActivity extends WelleliaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so WelleliaActivity's own setup comes before the fragment is
        // shown.
        showContent(R.layout.activity_episode_detail, new EpisodeDetailFragment2(), savedInstanceState);
    }
}

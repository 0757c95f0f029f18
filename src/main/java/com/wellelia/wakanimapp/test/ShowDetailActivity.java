package com.wellelia.wakanimapp.test;

import android.os.Bundle;

import wakanimapp.presetool.R;

/**
 * A show of the catalogue: hosts ShowDetailFragment, which reads the show's id from the intent ("idShowItem").
 */
public class ShowDetailActivity extends WelleliaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContent(R.layout.activity_show_detail, new ShowDetailFragment(), savedInstanceState);
    }
}

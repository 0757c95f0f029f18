package com.wellelia.wakanimapp.test;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;

import wakanimapp.presetool.R;

/**
 * The search screen, opened from the toolbar's search action: a search field in its toolbar and
 * SearchResultFragment, which filters the catalogue as the user types.
 */
public class SearchResultActivity extends WelleliaActivity {
    public Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = regularTypeface;
        showContent(R.layout.activity_search_result, new SearchResultFragment(), savedInstanceState);
        SearchView searchView = findViewById(R.id.search_view);
        searchView.setIconified(false);
        super.setSearchView(searchView);
    }

    /** The toolbar's own field is the search field here, not the menu's. */
    @Override
    public void setSearchView(SearchView searchView) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }
}

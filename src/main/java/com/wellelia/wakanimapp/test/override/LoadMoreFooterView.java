/*
 * Text footer driven by the load-more container's callbacks. It stays hidden until the first load,
 * then shows a loading text, a tap-to-load text or an end-of-list text.
 */
package com.wellelia.wakanimapp.test.override;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

import wakanimapp.presetool.R;

/**
 * The footer of the lists that load page by page: it says whether more is loading, can be loaded or is left.
 */
public class LoadMoreFooterView extends TextView implements LoadMoreUIHandler {

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels, so a density of 2.0 gives 24 px on each side.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setVisibility(View.GONE);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(View.VISIBLE);
        setText(R.string.load_more_loading);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        if (!hasMore) {
            // With nothing more to load, an empty list hides the footer completely, so it has no
            // end-of-list line under no items.
            setVisibility(empty ? View.GONE : View.VISIBLE);
            setText(R.string.load_more_no_more);
        } else {
            // INVISIBLE instead of GONE keeps the footer's space in the layout while more pages
            // remain.
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setVisibility(View.VISIBLE);
        setText(R.string.load_more_click);
    }
}

/*
 * Resolves a ListView and a HorizontalScrollView once, when the row view is created, and exposes
 * them through getters. Binding code can then fill and scroll them without repeated findViewById
 * calls.
 */
package com.wellelia.wakanimapp.test.home;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import wakanimapp.presetool.R;

public class PopularViewHolder extends RecyclerView.ViewHolder {
    private ListView listView;
    private HorizontalScrollView scrollView;

    public PopularViewHolder(View view) {
        super(view);

        listView = (ListView) view.findViewById(R.id.listView_pop);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.hsv_pop);
    }

    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    public ListView getListView() {
        return listView;
    }
}

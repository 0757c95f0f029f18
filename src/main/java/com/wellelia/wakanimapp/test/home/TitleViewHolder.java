/*
 * Holds a single title text view for a row, found by id once when the holder is built and exposed
 * through getTitle.
 */
package com.wellelia.wakanimapp.test.home;

import android.view.View;
import android.widget.TextView;

import wakanimapp.presetool.R;
import androidx.recyclerview.widget.RecyclerView;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    private TextView title;

    public TitleViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }

    public TextView getTitle() {
        return title;
    }
}

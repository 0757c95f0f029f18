/*
 * Minimal RecyclerView holder that keeps only the item view, for rows needing no child lookups.
 */
package com.wellelia.wakanimapp.test.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BasicViewHolder extends RecyclerView.ViewHolder {

    public BasicViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Holds one episode row's layout, its image and its resume, watchlist and actions buttons. All of
 * them are looked up once when the holder is created, so binding code reaches them through getters
 * without repeated findViewById calls.
 */
package com.wellelia.wakanimapp.test.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import wakanimapp.presetool.R;

public class EpisodeViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout layout;
    private ImageView image;
    private Button resumeButton;
    private Button watchlistButton;
    private Button actionsButton;

    public EpisodeViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated row lacks that id, and the matching getter
        // then returns null too.
        layout = itemView.findViewById(R.id.layout);
        image = itemView.findViewById(R.id.image);
        resumeButton = itemView.findViewById(R.id.btn_resume_watching);
        watchlistButton = itemView.findViewById(R.id.btn_watchlist);
        actionsButton = itemView.findViewById(R.id.btn_actions_menu);
    }

    public Button getActionsButton() {
        return actionsButton;
    }

    public Button getResumeButton() {
        return resumeButton;
    }

    public Button getWatchlistButton() {
        return watchlistButton;
    }

    public ImageView getImage() {
        return image;
    }

    public LinearLayout getLayout() {
        return layout;
    }
}

/*
 * Opens a popup anchored on the clicked view with two actions, play and comments. Both items are
 * made visible in case the menu resource hides them by default. Play reuses
 * EpisodePlayClickListener, passing the row layout as the clicked view. Comments opens
 * EpisodeDetailActivity with the episode's id, play time, duration, free and SVOD flags and tags
 * as extras.
 */
package com.wellelia.wakanimapp.test;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;

import wakanimapp.presetool.R;

/**
 * The actions menu of a bought episode of the collection detail: play it or open its comments.
 */
class EpisodeMenuClickListener implements View.OnClickListener
{
    final EpisodeListRenderer renderer;
    final PublicCollectionEpisodeItem item;
    final LinearLayout layout;

    EpisodeMenuClickListener(EpisodeListRenderer renderer, PublicCollectionEpisodeItem item, LinearLayout layout) {
        this.renderer = renderer;
        this.item = item;
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        // The fragment's activity is the popup's context.
        PopupMenu popup = new PopupMenu(renderer.fragment.activity, v);
        popup.getMenuInflater().inflate(R.menu.episode_actions_menu, popup.getMenu());
        popup.getMenu().findItem(R.id.action_play).setVisible(true);
        popup.getMenu().findItem(R.id.action_commentary).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_play) {
                    // The same listener the row uses for a direct tap, so playing from the menu
                    // and from the row behave the same.
                    new EpisodePlayClickListener(renderer, item).onClick(layout);
                } else if (menuItem.getItemId() == R.id.action_commentary) {
                    Intent i = new Intent(renderer.fragment.activity, EpisodeDetailActivity.class);
                    // These extra keys are the ones the episode detail screen receives.
                    i.putExtra("episodeId", item.getEpisodeId());
                    i.putExtra("episodePlaytime", item.getPlayTime());
                    i.putExtra("episodeDuration", item.getDuration());
                    i.putExtra("episodeHaveFree", item.isHaveFree());
                    i.putExtra("episodeHaveSVOD", item.isHaveSVOD());
                    i.putParcelableArrayListExtra("episodeTags", item.getTags());
                    renderer.fragment.activity.startActivity(i);
                    renderer.fragment.activity.overridePendingTransition(R.anim.left_in, R.anim.stay);
                }
                // Returns true for every item so the popup treats the click as handled.
                return true;
            }
        });
        popup.show();
    }
}

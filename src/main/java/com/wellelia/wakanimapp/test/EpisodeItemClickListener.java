/*
 * Opens the episode menu when the attached view is clicked. It passes the clicked view, the
 * episode item and its row layout, all captured when the row was bound, to the fragment's
 * showEpisodeMenu.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;
import android.widget.LinearLayout;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;

class EpisodeItemClickListener implements View.OnClickListener
{
    final EpisodeListPopulator episodeListPopulator;
    final CatalogueEpisodeItem item;
    final LinearLayout layout;

    EpisodeItemClickListener(EpisodeListPopulator episodeListPopulator, CatalogueEpisodeItem item, LinearLayout layout) {
        this.episodeListPopulator = episodeListPopulator;
        this.item = item;
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        episodeListPopulator.fragment.showEpisodeMenu(v, item, layout);
    }
}

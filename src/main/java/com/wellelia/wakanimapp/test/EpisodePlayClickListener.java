/*
 * Plays a bought episode from its collection row through the activity's playEpisodeOrPrompt,
 * passing its play time, duration, tags, and bought, free and SVOD flags. If the episode also has
 * a download record, the fragment refreshes that download afterwards.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;

/**
 * Plays a bought episode of the collection detail.
 */
class EpisodePlayClickListener implements View.OnClickListener
{
    final EpisodeListRenderer renderer;
    final PublicCollectionEpisodeItem item;

    EpisodePlayClickListener(EpisodeListRenderer renderer, PublicCollectionEpisodeItem item) {
        this.renderer = renderer;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        ((WelleliaActivity) renderer.fragment.activity).playEpisodeOrPrompt(renderer.fragment.activity, item.getEpisodeId(), item.getPlayTime(), item.getDuration(), item.getTags(),
                item.isAlreadyBought(), item.isHaveFree(), item.isHaveSVOD());

        // If downloaded, refresh the download
        WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(item.getEpisodeId());
        if (downloadData != null)
        {
            renderer.fragment.refreshDownload(downloadData);
        }
    }
}

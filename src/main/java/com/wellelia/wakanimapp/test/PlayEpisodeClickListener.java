/*
 * Handles a tap on an episode's play control. It plays the episode when it is accessible and
 * otherwise offers a subscription dialog. Both dialog buttons hold a reference back to this
 * listener to reach the fragment.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import wakanimapp.presetool.R;

class PlayEpisodeClickListener implements View.OnClickListener
{
    final EpisodeListPopulator episodeListPopulator;
    final CatalogueEpisodeItem item;

    PlayEpisodeClickListener(EpisodeListPopulator episodeListPopulator, CatalogueEpisodeItem item) {
        this.episodeListPopulator = episodeListPopulator;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        // Playable when any one of these holds: the signed-in user has a valid SVOD account, the
        // episode was bought, it has a free offer, or it is not SVOD-gated. For example, a bought
        // episode plays with no user at all. An SVOD-only episode for a user without a valid SVOD
        // account falls to the dialog. The cast requires the fragment's activity to be a
        // WelleliaActivity.
        if (((episodeListPopulator.fragment.user != null && episodeListPopulator.fragment.user.isAccountValidSVOD()) || item.isAlreadyBought() || item.isHaveFree() || !item.isHaveSVOD()))
        {
            // The episode can be played
            ((WelleliaActivity) episodeListPopulator.fragment.activity).playEpisodeOrPrompt(episodeListPopulator.fragment.activity, item.getId(), item.getPlayTime(), item.getDuration(), item.getTags(),
                    item.isAlreadyBought(), item.isHaveFree(), item.isHaveSVOD());

            // If downloaded, refresh the download
            WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(item.getId());
            // Only an episode with download data in WakaDownloadManager gets refreshDownload.
            // Episodes with no download data are left as they are.
            if (downloadData != null)
            {
                episodeListPopulator.fragment.refreshDownload(downloadData);
            }
        }
        // Open Alert Dialog
        else
        {
            String title = episodeListPopulator.fragment.getString(R.string.free_title_plan);
            String body = episodeListPopulator.fragment.getString(R.string.svod_only_text_dialog);
            String positive = episodeListPopulator.fragment.getString(R.string.sub_plan_cta_no_trial);
            // The positive button leads to plan choice and the negative one only dismisses. The
            // fragment's activity is the dialog context.
            AlertDialog.Builder subDialog = AppUtils.createCustomDialog(episodeListPopulator.fragment.getActivity(), title, body, positive, new SubscriptionDialogPositiveListener(this), new SubscriptionDialogNegativeListener(this));
            subDialog.show();
        }
    }
}

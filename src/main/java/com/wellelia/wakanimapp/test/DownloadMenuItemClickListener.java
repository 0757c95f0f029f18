/*
 * Acts on the entries chosen in one episode row's download popup menu. Each menu id triggers a
 * call on the WakaDownloadManager singleton or on the hosting WelleliaActivity. After any choice,
 * the row's download views are redrawn from the manager's current record for the episode. Licence
 * renewal and retry finish asynchronously through LicenceRenewResultListener,
 * RenewDownloadCallback and RetryDownloadCallback. Those callbacks keep a reference to this
 * listener and later read its fragment, views and position to update the same row.
 */
package com.wellelia.wakanimapp.test;

import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import wakanimapp.presetool.R;

class DownloadMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * May be null when the episode has no download record; the play and renew branches check it,
     * and try-again uses null to choose its fallback path.
     */
    final WakaDownloadData download;
    final CatalogueEpisodeItem episode;
    final ProgressBar progressBar;
    final LottieAnimationView animView;
    final ImageView iconView;
    final int position;
    final ShowDetailFragment fragment;

    DownloadMenuItemClickListener(ShowDetailFragment fragment, WakaDownloadData download, CatalogueEpisodeItem episode, ProgressBar progressBar,
                                         LottieAnimationView animView, ImageView iconView, int position) {
        this.fragment = fragment;
        this.download = download;
        this.episode = episode;
        this.progressBar = progressBar;
        this.animView = animView;
        this.iconView = iconView;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        //Play download menu item
        if (item.getItemId() == R.id.dtr_action_play) {
            // Playing needs an existing record for its id, saved playtime, duration and purchase
            // flag. After playback starts, the record is fetched again by id so the fragment
            // refreshes from the latest state rather than from this captured copy.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && download != null) {
                ((WelleliaActivity) fragment.activity).playEpisode(fragment.getActivity(), download.episodeId, download.episodePlaytime,
                        download.episodeDuration, null, download.userHasBought, false, false);
                WakaDownloadData dData = WakaDownloadManager.getInstance().findDownloadData(download.episodeId);
                if (dData != null) fragment.refreshDownload(dData);
            }
        } else if (item.getItemId() == R.id.dtr_action_delete_download) {
            // Delete and cancel make the same call, removing the download by the episode's id, so
            // they work even when the download field is null.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
                WakaDownloadManager.getInstance().removeEpisodeDownload(episode.getId());
        } else if (item.getItemId() == R.id.dtr_action_pause_all) { //Pause all download item
            // Pausing, like resuming below, applies to all downloads, not only this episode.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
                WakaDownloadManager.getInstance().pauseDownloads();
        } else if (item.getItemId() == R.id.dtr_action_cancel_download) { //Cancel download item
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
                WakaDownloadManager.getInstance().removeEpisodeDownload(episode.getId());
        } else if (item.getItemId() == R.id.dtr_action_resume_all) { //Resume download item
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                //resume item if connection available
                AppUtils.checkNetwork(fragment.getContext(), () -> {
                    WakaDownloadManager.getInstance().resumeDownloads();
                });

            }
        } else if (item.getItemId() == R.id.dtr_action_renew_licence) { //Renew item
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && download != null) {
                // Renewal takes two callbacks: the status listener redraws the row when the
                // network status is OK, and RenewDownloadCallback shows the error icon if the
                // renewal reports failure.
                LicenceRenewResultListener streamStatusCallback = new LicenceRenewResultListener(this);

                ((WelleliaActivity) fragment.getActivity()).renewLicense(download.episodeId, streamStatusCallback,
                        new RenewDownloadCallback(this));
            }
        } else if (item.getItemId() == R.id.dtr_action_try_again) { //Retry item
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                //Retry download for exist data
                if (download != null) {
                    WakaDownloadManager.getInstance().retryDownload(download);
                } else { //Try opening streamUrl though download menu...
                    // Without a record, the icon switches to the stop drawable before the stream
                    // URL is requested; RetryDownloadCallback replaces it with the error icon if
                    // that request fails.
                    iconView.setImageDrawable(ContextCompat.getDrawable(fragment.getContext(), R.drawable.ic_stop));
                    ((WelleliaActivity) fragment.getActivity()).loadEpisodeUrlWithUserCheck(episode.getId(), episode.isAlreadyBought(),
                            new RetryDownloadCallback(this));
                }
            }
        }
        // This refresh runs after every branch, including ids that match none of them. It looks
        // the record up by the episode's id rather than using the download field, so a download
        // created or removed by the action is picked up. When no record exists, the views are left
        // unchanged.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            final WakaDownloadData dData = WakaDownloadManager.getInstance().findDownloadData(episode.getId());
            if (dData != null) fragment.updateDownloadView(dData, progressBar, animView, iconView);
        }
        // Returning true tells the popup menu the click was handled.
        return true;
    }
}

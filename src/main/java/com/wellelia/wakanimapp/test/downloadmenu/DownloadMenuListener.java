/*
 * Handles the popup menu of one episode row in the downloads list. Each item maps to a
 * WakaDownloadManager call, to playback, or to a license renewal or URL retry through the hosting
 * WelleliaActivity. Afterwards the row's progress bar, animation and status icon are redrawn from
 * the manager's current record. The listener keeps the row's views and adapter position, and the
 * renew and retry callbacks reach back through it to update that same row and the adapter's
 * per-position arrays. Each action runs only while the adapter's context is an activity that is
 * not finishing.
 */
package com.wellelia.wakanimapp.test.downloadmenu;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import wakanimapp.presetool.R;

/**
 * Holds the row state captured when the popup was built. The renew and retry callback classes in
 * this package read these fields directly.
 */
class DownloadMenuListener implements PopupMenu.OnMenuItemClickListener
{
    final WatchlistAdapter adapter;
    final WakaDownloadData downloadData;
    final LottieAnimationView animationView;
    final ProgressBar progressBar;
    final ImageView imageView;
    final SmallEpisodeViewModel episode;
    final int position;

    DownloadMenuListener(WatchlistAdapter adapter, WakaDownloadData downloadData, ProgressBar progressBar,
                         LottieAnimationView animationView, ImageView episodeImageStatus, SmallEpisodeViewModel episode, int position)
    {
        this.adapter = adapter;
        this.downloadData = downloadData;
        this.progressBar = progressBar;
        this.animationView = animationView;
        this.imageView = episodeImageStatus;
        this.episode = episode;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        if (item.getItemId() == R.id.dtr_action_play) {
            // Playback passes the stored playtime, duration and purchase flag from the captured
            // record. The record is then looked up again by episode id, so the row is redrawn from
            // current manager state and not from the captured copy.
            if ((Activity) this.adapter.context != null && !((Activity) this.adapter.context).isFinishing() && this.downloadData != null) {
                ((WelleliaActivity) this.adapter.context).playEpisode((Activity) this.adapter.context, this.downloadData.episodeId,
                        this.downloadData.episodePlaytime, this.downloadData.episodeDuration, null,
                        this.downloadData.userHasBought, false, false);
                WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(this.downloadData.episodeId);
                if (downloadData != null)
                    this.adapter.downloadHandler.onDownloadAction(downloadData, this.progressBar, this.animationView, this.imageView);
            }
        } else if (item.getItemId() == R.id.dtr_action_delete_download) {
            // Delete and cancel both remove the download by episode id, so the two items behave
            // the same.
            if ((Activity) this.adapter.context != null && !((Activity) this.adapter.context).isFinishing())
                WakaDownloadManager.getInstance().removeEpisodeDownload(this.episode.getEpisodeId());
        } else if (item.getItemId() == R.id.dtr_action_pause_all) {
            if ((Activity) this.adapter.context != null && !((Activity) this.adapter.context).isFinishing())
                WakaDownloadManager.getInstance().pauseDownloads();
        } else if (item.getItemId() == R.id.dtr_action_cancel_download) {
            if ((Activity) this.adapter.context != null && !((Activity) this.adapter.context).isFinishing())
                WakaDownloadManager.getInstance().removeEpisodeDownload(this.episode.getEpisodeId());
        } else if (item.getItemId() == R.id.dtr_action_resume_all) {
            if ((Activity) this.adapter.context != null && !((Activity) this.adapter.context).isFinishing()) {
                // Resuming happens only inside the checkNetwork callback, so the manager is called
                // only when that check lets the action through.
                AppUtils.checkNetwork(this.adapter.context, () -> {
                    WakaDownloadManager.getInstance().resumeDownloads();
                });
            }
        } else if (item.getItemId() == R.id.dtr_action_renew_licence) {
            if ((Activity) this.adapter.context != null && !((Activity) this.adapter.context).isFinishing()) {
                // Renewal needs a download record, and without one this item does nothing. The
                // status callback redraws the row on OK, and the result callback shows the error
                // state on failure.
                if (this.downloadData != null) {
                    ((WelleliaActivity) this.adapter.context).renewLicense(this.downloadData.episodeId,
                            new RenewLicenceCallback(this), new RenewResultCallback(this));
                }
            }
        } else if (item.getItemId() == R.id.dtr_action_try_again) {
            if ((Activity) this.adapter.context != null && !((Activity) this.adapter.context).isFinishing()) {
                // With a record, the manager retries it. Without one, the icon switches to stop
                // and the episode URL is loaded again, and RetryResultCallback ends the animation
                // and marks failure.
                if (this.downloadData != null ) {
                    WakaDownloadManager.getInstance().retryDownload(this.downloadData);
                }else{
                    this.imageView.setImageDrawable(ContextCompat.getDrawable(this.adapter.context, R.drawable.ic_stop));
                    ((WelleliaActivity) this.adapter.context).loadEpisodeUrlWithUserCheck(this.episode.getEpisodeId(), this.episode.isAlreadyBought(), new RetryResultCallback(this));
                }
            }
        }
        // This runs after every item, including unmatched ids, and redraws the row from the
        // manager's record for the episode. If no record is found, the views are left as the
        // branch set them. Returning true marks the click as consumed.
        if ((Activity) this.adapter.context != null && !((Activity) this.adapter.context).isFinishing()) {
            WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(this.episode.getEpisodeId());
            if (downloadData != null) {
                this.adapter.downloadHandler.onDownloadAction(downloadData, this.progressBar, this.animationView, this.imageView);
            }
        }
        return true;
    }
}

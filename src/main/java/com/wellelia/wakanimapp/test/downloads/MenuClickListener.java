/*
 * Handles a tap in one episode row's download menu. Each action first checks that the adapter's
 * context is an activity that is not finishing, then calls WakaDownloadManager or the hosting
 * WelleliaActivity. Whatever was tapped, the record is then looked up again by episode id and, if
 * present, passed to the adapter's download listener to redraw the row. Renewal results arrive
 * later through RenewLicenceCallback and RenewLicenceErrorCallback, which reach the adapter, row
 * views and episode through this listener's fields.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.wellelia.wakanimapp.common.models.DownloadsEpisode;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import wakanimapp.presetool.R;

class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final DownloadsAdapter adapter;
    /**
     * Snapshot taken when the menu opened; when it is null, play, renew and try again do nothing.
     */
    final WakaDownloadData data;
    final ProgressBar progressBar;
    final ImageView imageView;
    /**
     * Supplies the id for delete, cancel and the final refresh, which work even when data is null.
     */
    final DownloadsEpisode episode;
    final DownloadItem downloadItem;

    MenuClickListener(DownloadsAdapter adapter, WakaDownloadData data, ProgressBar progressBar, ImageView imageView, DownloadsEpisode episode, DownloadItem _item) {
        this.adapter = adapter;
        this.data = data;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.episode = episode;
        this.downloadItem = _item;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.dtr_action_play) {
            // The cast requires the adapter's context to be an Activity; play and renew also need
            // it to be a WelleliaActivity.
            if ((Activity)adapter.getContext() != null && !((Activity)adapter.getContext()).isFinishing()) {
                if (data != null) {
                    ((WelleliaActivity) ((Activity) adapter.getContext())).playEpisodeOrPrompt((Activity) adapter.getContext(),
                            data.episodeId,
                            data.episodePlaytime,
                            data.episodeDuration,
                            null,
                            data.userHasBought,
                            false,
                            false);
                    // refresh data status to pass it to the listener
                    WakaDownloadData data2 = WakaDownloadManager.getInstance().findDownloadData(data.episodeId);
                    if (data2 != null)
                        adapter.downloadListener.onDownloadAction(data2, progressBar, imageView);
                }
            }
        } else if (item.getItemId() == R.id.dtr_action_delete_download ) {
            if ((Activity)adapter.getContext() != null && !((Activity)adapter.getContext()).isFinishing()) {
                // Delete and cancel act alike: the manager drops the download, then the adapter
                // removes the row and any header left empty.
                WakaDownloadManager.getInstance().removeEpisodeDownload(episode.getId());
                adapter.removeItem(downloadItem);
            }
        } else if (item.getItemId() == R.id.dtr_action_pause_all) {
            if ((Activity)adapter.getContext() != null && !((Activity)adapter.getContext()).isFinishing()) {
                WakaDownloadManager.getInstance().pauseDownloads();
            }
        } else if (item.getItemId() == R.id.dtr_action_cancel_download) {
            if ((Activity)adapter.getContext() != null && !((Activity)adapter.getContext()).isFinishing()) {
                WakaDownloadManager.getInstance().removeEpisodeDownload(episode.getId());
                adapter.removeItem(downloadItem);
            }
        } else if (item.getItemId() == R.id.dtr_action_resume_all) {
            if ((Activity)adapter.getContext() != null && !((Activity)adapter.getContext()).isFinishing()) {
                // Resume runs only through AppUtils.checkNetwork, which is given the resume call
                // as a callback.
                AppUtils.checkNetwork(adapter.getContext(), () -> WakaDownloadManager
                        .getInstance()
                        .resumeDownloads());
            }
        } else if (item.getItemId() == R.id.dtr_action_renew_licence) {
            if ((Activity)adapter.getContext() != null && !((Activity)adapter.getContext()).isFinishing()) {
                // Results come back through the two callbacks: an OK status redraws the row, and
                // the result listener can show an error icon.
                if (data != null) {
                    ((WelleliaActivity) ((Activity)adapter.getContext())).renewLicense(data.episodeId, new RenewLicenceCallback(this), new RenewLicenceErrorCallback(this));
                }
            }
        } else if (item.getItemId() == R.id.dtr_action_try_again) {
            if ((Activity)adapter.getContext() != null && !((Activity)adapter.getContext()).isFinishing()) {
                if (data != null) {
                    WakaDownloadManager.getInstance().retryDownload(data);
                }
            }
        }

        // Runs after every action, so play redraws the row twice; a null record skips the redraw.
        if ((Activity)adapter.getContext() != null && !((Activity)adapter.getContext()).isFinishing()) {
            WakaDownloadData data2 = WakaDownloadManager.getInstance().findDownloadData(episode.getId());
            if (data2 != null)
                adapter.downloadListener.onDownloadAction(data2, progressBar, imageView);
        }

        // Always consumes the click, including ids not handled above.
        return true;
    }
}

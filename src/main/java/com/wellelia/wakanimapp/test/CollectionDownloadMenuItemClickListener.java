/*
 * Handles the actions in a downloaded episode's popup menu on the show detail screen. The menu can
 * play the file, delete or cancel the download, pause or resume all downloads, renew the licence,
 * or try again. Each action first checks that the fragment's activity is still alive. The actions
 * that need a download record use downloadData, fixed when the menu was built. After any action,
 * the listener reloads the record by the episode id and redraws the row's progress bar, animation
 * and icon.
 */
package com.wellelia.wakanimapp.test;

import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import wakanimapp.presetool.R;

class CollectionDownloadMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ShowDetailFragment2 fragment;
    final WakaDownloadData downloadData;
    final PublicCollectionEpisodeItem episodeItem;
    final ProgressBar progressBar;
    final LottieAnimationView animationView;
    final ImageView imageView;
    final int position;

    CollectionDownloadMenuItemClickListener(ShowDetailFragment2 fragment, WakaDownloadData downloadData, PublicCollectionEpisodeItem episodeItem, ProgressBar progressBar, LottieAnimationView animationView, ImageView imageView, int position) {
        this.fragment = fragment;
        this.downloadData = downloadData;
        this.episodeItem = episodeItem;
        this.progressBar = progressBar;
        this.animationView = animationView;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Play needs a download record; without one, nothing happens. After playback starts, the
        // record is fetched again by episode id so the fragment refreshes from the manager's
        // latest copy.
        if (menuItem.getItemId() == R.id.dtr_action_play) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                if (downloadData != null) {
                    ((WelleliaActivity) fragment.activity).playEpisodeOrPrompt(fragment.getActivity(), downloadData.episodeId, downloadData.episodePlaytime, downloadData.episodeDuration, null, downloadData.userHasBought, false, false);
                    WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(downloadData.episodeId);
                    if (data != null) {
                        fragment.refreshDownload(data);
                    }
                }
            }
        } else if (menuItem.getItemId() == R.id.dtr_action_delete_download) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                // Delete and cancel make the same call: both remove the episode's download through
                // the manager.
                WakaDownloadManager.getInstance().removeEpisodeDownload(episodeItem.getEpisodeId());
            }
        } else if (menuItem.getItemId() == R.id.dtr_action_pause_all) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                WakaDownloadManager.getInstance().pauseDownloads();
            }
        } else if (menuItem.getItemId() == R.id.dtr_action_cancel_download) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                WakaDownloadManager.getInstance().removeEpisodeDownload(episodeItem.getEpisodeId());
            }
        } else if (menuItem.getItemId() == R.id.dtr_action_resume_all) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                // Resuming is not started here. It is wrapped in a Runnable and handed to
                // AppUtils.checkNetwork along with the fragment's context.
                Runnable clickLoginCallback = new Runnable() {
                    @Override
                    public void run() {
                        WakaDownloadManager.getInstance().resumeDownloads();
                    }
                };
                AppUtils.checkNetwork(fragment.getContext(), clickLoginCallback);
            }
        } else if (menuItem.getItemId() == R.id.dtr_action_renew_licence) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                // The licence renewal reports back through two callbacks that each hold this
                // listener. One handles the result and the other handles the error.
                if (downloadData != null) {
                    ((WelleliaActivity) fragment.getActivity()).renewLicense(
                            downloadData.episodeId,
                            new RenewLicenceCallback(this),
                            new RenewLicenceErrorCallback(this));
                }
            }
        } else if (menuItem.getItemId() == R.id.dtr_action_try_again) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                // With a record, the manager retries it. Without one, the icon switches to the
                // stop drawable and the episode URL is loaded again with a user check.
                // CollectionRetryDownloadCallback then handles the result.
                if (downloadData != null) {
                    WakaDownloadManager.getInstance().retryDownload(downloadData);
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(fragment.getContext(), R.drawable.ic_stop));

                    ((WelleliaActivity) fragment.getActivity()).loadEpisodeUrlWithUserCheck(episodeItem.getEpisodeId(),
                            episodeItem.isAlreadyBought(), new CollectionRetryDownloadCallback(this));
                }
            }
        }

        // This runs after every menu item, including ones that match no branch. It redraws the row
        // from the manager's record for this episode, and does nothing if the manager has none.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(episodeItem.getEpisodeId());
            if (data != null) {
                fragment.updateDownloadView(data, progressBar, animationView, imageView);
            }
        }

        // Always returns true, so every click counts as handled, even for an id no branch matched.
        return true;
    }
}

/*
 * Carries out the item picked in an episode slide's download menu, using the slide's activity and
 * the shared download manager. data is the episode's existing download and may be null. In that
 * case play and licence renewal do nothing, and try again starts a new load of the episode's URL
 * rather than a retry. Every click returns true so the menu treats it as handled, even when the
 * activity is finishing and nothing is done.
 */
package com.wellelia.wakanimapp.test.override;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import wakanimapp.presetool.R;

/**
 * The download menu of an episode slide on phones.
 */
class DownloadMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final EpisodeSliderView slider;
    final WakaDownloadData data;
    final ProgressBar progressBar;
    final LottieAnimationView animView;
    final ImageView icon;
    final CatalogueEpisodeItemExtendedInformation information;

    DownloadMenuItemListener(EpisodeSliderView slider, WakaDownloadData data, ProgressBar progressBar,
                             LottieAnimationView animView, ImageView icon, CatalogueEpisodeItemExtendedInformation information) {
        this.slider = slider;
        this.data = data;
        this.progressBar = progressBar;
        this.animView = animView;
        this.icon = icon;
        this.information = information;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The slider's context must be an Activity, and a WelleliaActivity for play, renewal and
        // the URL load; any other context fails the cast.
        Activity activity = (Activity) slider.getContext();
        if (activity.isFinishing()) {
            return true;
        }
        WakaDownloadManager manager = WakaDownloadManager.getInstance();
        int id = item.getItemId();
        if (id == R.id.dtr_action_play && data != null) {
            ((WelleliaActivity) activity).playEpisode(activity, data.episodeId, data.episodePlaytime, data.episodeDuration,
                    null, data.userHasBought, false, false);
        } else if (id == R.id.dtr_action_delete_download || id == R.id.dtr_action_cancel_download) {
            // Delete and cancel take the same path: the download is removed by the id from the
            // episode information, not from data.
            manager.removeEpisodeDownload(information.getId());
        } else if (id == R.id.dtr_action_pause_all) {
            manager.pauseDownloads();
        } else if (id == R.id.dtr_action_resume_all) {
            // Resume is passed to AppUtils.checkNetwork as a callback instead of being called here
            // directly.
            AppUtils.checkNetwork(activity, manager::resumeDownloads);
        } else if (id == R.id.dtr_action_renew_licence && data != null) {
            ((WelleliaActivity) activity).renewLicense(data.episodeId, new MenuWebRequestCallback(this), new MenuPlayDownloadCallback(this));
        } else if (id == R.id.dtr_action_try_again) {
            if (data != null) {
                // With an existing download, the manager retries it from its stored data.
                manager.retryDownload(data);
            } else {
                // The icon switches to the stop drawable before the request starts; the load
                // callback receives this listener.
                icon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_stop));
                ((WelleliaActivity) activity).loadEpisodeUrlWithUserCheck(information.getId(), information.isAlreadyBought(),
                        new MenuDeleteDownloadCallback(this));
            }
        }
        return true;
    }
}

/*
 * Handles a choice from one episode's download popup menu, picking the action by menu item id:
 * play, delete or cancel, pause all, resume all, renew licence, or retry. It holds the slider, the
 * download record captured when the menu was built and the views that show that episode's state.
 * After the action, unless the activity is gone or finishing, it fetches the manager's record by
 * episode id and redraws those views through the slider's download handler. Renewing, and retrying
 * without a record, pass callbacks that keep this listener so they can reach the same slider and
 * views later. Every path returns true to mark the click as handled.
 */
package com.wellelia.wakanimapp.test.override;

import android.app.Activity;
import android.view.MenuItem;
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

class DownloadMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final ExtendedEpisodeSlide slider ;
    /**
     * Record captured when the menu was built and possibly null: then play and renew do nothing,
     * and retry starts a fresh episode load instead.
     */
    final WakaDownloadData download;
    final ProgressBar progressBar;
    final LottieAnimationView loadingView;
    /**
     * Menu icon, set to the stop drawable when a fresh load starts.
     */
    final android.widget.ImageView imageView;
    final CatalogueEpisodeItemExtendedInformation information;
    final int position;

    DownloadMenuClickListener(ExtendedEpisodeSlide slider,
                              WakaDownloadData download,
                              ProgressBar progressIndicator,
                              LottieAnimationView progressIndicatorSubtitle,
                              android.widget.ImageView menuIndicator,
                              CatalogueEpisodeItemExtendedInformation episodeInformation,
                              int position) {
        this.slider = slider ;
        this.download = download;
        this.progressBar = progressIndicator;
        this.loadingView = progressIndicatorSubtitle;
        this.imageView = menuIndicator;
        this.information = episodeInformation;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Playback starts from the stored playtime and duration, with the other arguments passed
        // as given.
        if (item.getItemId() == R.id.dtr_action_play) {
            if ( ( Activity ) slider.getContext()  != null && !( ( Activity ) slider.getContext()  ).isFinishing() && this.download != null) {
                ( ( WelleliaActivity ) slider.getContext())
                        .playEpisode((Activity) slider.getContext(), this.download.episodeId, this.download.episodePlaytime,
                                this.download.episodeDuration, null,
                                this.download.userHasBought, false, false);
                // Reads the manager's record again by episode id instead of reusing the captured
                // one, so the views show the state after playback was asked for.
                WakaDownloadData download = WakaDownloadManager.getInstance().findDownloadData(this.download.episodeId);
                if (download != null) {
                    slider.downloadHandler.updateDownloadView(download, this.progressBar, this.loadingView, this.imageView);
                }
            }
        }
        else if (item.getItemId() == R.id.dtr_action_delete_download) {
            // Each branch below returns early once the activity is gone or finishing, which also
            // skips the final refresh.
            if ( ( Activity ) slider.getContext() == null || ( ( Activity ) slider.getContext() ).isFinishing() ) return true;
            // Delete and cancel both remove by the episode information's id, not by the captured
            // record's episodeId.
            WakaDownloadManager.getInstance().removeEpisodeDownload(this.information.getId());
        } else if (item.getItemId() == R.id.dtr_action_pause_all) {
            if ( ( Activity ) slider.getContext() == null || ( ( Activity ) slider.getContext() ).isFinishing() ) return true;
            WakaDownloadManager.getInstance().pauseDownloads();
        } else if (item.getItemId() == R.id.dtr_action_cancel_download) {
            if ( ( Activity ) slider.getContext() == null || ( ( Activity ) slider.getContext() ).isFinishing() ) return true;
            WakaDownloadManager.getInstance().removeEpisodeDownload(this.information.getId());
        } else if (item.getItemId() == R.id.dtr_action_resume_all) {
            if ( ( Activity ) slider.getContext() == null || ( ( Activity ) slider.getContext() ).isFinishing() ) return true;
            // The resume is placed in the callback given to AppUtils.checkNetwork rather than
            // being called directly.
            AppUtils.checkNetwork(this.slider.getContext(), () -> WakaDownloadManager.getInstance().resumeDownloads());
        } else if (item.getItemId() == R.id.dtr_action_renew_licence) {
            if ( ( Activity ) slider.getContext() == null || ( ( Activity ) slider.getContext() ).isFinishing() ) return true;
            // Both callbacks keep this listener, so a later renewal result can still reach the
            // slider and its views.
            if (download != null) {
                ( ( WelleliaActivity ) ( Activity ) slider.getContext() ).renewLicense(this.download.episodeId, new RenewLicenseCallback( this ), new DownloadErrorCallback(this));
            }
        } else if (item.getItemId() == R.id.dtr_action_try_again) {
            if ( ( Activity ) slider.getContext()  == null || ( ( Activity ) slider.getContext()  ).isFinishing() ) return true;
            // With a record the manager retries it; without one a new load begins with a licence
            // check on the episode id and bought flag.
            if (download != null) {
                WakaDownloadManager.getInstance().retryDownload(this.download);
            } else {
                this.imageView.setImageDrawable(ContextCompat.getDrawable( this.slider.getContext(), R.drawable.ic_stop));
                ( ( WelleliaActivity ) this.slider.getContext())
                        .loadEpisodeUrlWithUserCheck(this.information.getId(), information.isAlreadyBought(), new LicenceCheckCallback( this ));
            }
        }

        // Refresh the download state views of this episode
        if (( Activity ) slider.getContext() != null && !( ( Activity ) slider.getContext() ) .isFinishing())
        {
            // Looks up by the information's id, so a record the action created or removed is
            // reflected; if none is found the views stay as they are.
            WakaDownloadData download = WakaDownloadManager.getInstance().findDownloadData(this.information.getId());
            if (download != null) {
                slider.downloadHandler.updateDownloadView(download, this.progressBar, this.loadingView, this.imageView);
            }
        }

        return true;
    }
}

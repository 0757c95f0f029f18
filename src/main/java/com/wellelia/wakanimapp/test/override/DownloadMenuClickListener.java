package com.wellelia.wakanimapp.test.override;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.downloads.DownloadsManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import wakanimapp.presetool.R;

class DownloadMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final EpisodeSlider slider ;
    final WakaDownloadData download;
    final ProgressBar progressBar;
    final LottieAnimationView loadingView;
    final android.widget.ImageView imageView;
    final CatalogueEpisodeItemExtendedInformation information;
    final int position;

    DownloadMenuClickListener(EpisodeSlider slider,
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
        if (item.getItemId() == R.id.dtr_action_play) {
            if ( ( Activity ) slider.getContext()  != null && !( ( Activity ) slider.getContext()  ).isFinishing() && this.download != null) {
                ( ( WelleliaActivity ) slider.getContext())
                        .playEpisode((Activity) slider.getContext(), this.download.episodeId, this.download.episodePlaytime,
                                this.download.episodeDuration, null,
                                this.download.userHasBought, false, false);
                WakaDownloadData download = DownloadsManager.getInstance().getDownload(this.download.episodeId);
                if (download != null) {
                    slider.downloadViewBinder.bindDownloadState(download, this.progressBar, this.loadingView, this.imageView);
                }
            }
        }
        else if (item.getItemId() == R.id.dtr_action_delete_download) {
            if ( ( Activity ) slider.getContext() == null || ( ( Activity ) slider.getContext() ).isFinishing() ) return true;
            DownloadsManager.getInstance().removeDownload(this.information.getId());
        } else if (item.getItemId() == R.id.dtr_action_pause_all) {
            if ( ( Activity ) slider.getContext() == null || ( ( Activity ) slider.getContext() ).isFinishing() ) return true;
            DownloadsManager.getInstance().pauseAll();
        } else if (item.getItemId() == R.id.dtr_action_cancel_download) {
            if ( ( Activity ) slider.getContext() == null || ( ( Activity ) slider.getContext() ).isFinishing() ) return true;
            DownloadsManager.getInstance().removeDownload(this.information.getId());
        } else if (item.getItemId() == R.id.dtr_action_resume_all) {
            if ( ( Activity ) slider.getContext() == null || ( ( Activity ) slider.getContext() ).isFinishing() ) return true;
            AppUtils.runAfterCheck(this.slider.getContext(), () -> DownloadsManager.getInstance().resumeAll());
        } else if (item.getItemId() == R.id.dtr_action_renew_licence) {
            if ( ( Activity ) slider.getContext() == null || ( ( Activity ) slider.getContext() ).isFinishing() ) return true;
            if (download != null) {
                ( ( WelleliaActivity ) ( Activity ) slider.getContext() ).renewLicence(this.download.episodeId, new RenewLicenseCallback( this ), new DownloadErrorCallback(this));
            }
        } else if (item.getItemId() == R.id.dtr_action_try_again) {
            if ( ( Activity ) slider.getContext()  == null || ( ( Activity ) slider.getContext()  ).isFinishing() ) return true;
            if (download != null) {
                DownloadsManager.getInstance().retryDownload(this.download);
            } else {
                this.imageView.setImageDrawable(ContextCompat.getDrawable( this.slider.getContext(), R.drawable.ic_stop));
                ( ( WelleliaActivity ) this.slider.getContext())
                        .startDownload(this.information.getId(), information.isAlreadyBought(), new LicenceCheckCallback( this ));
            }
        }

        // Refresh the download state views of this episode
        if (( Activity ) slider.getContext() != null && !( ( Activity ) slider.getContext() ) .isFinishing())
        {
            WakaDownloadData download = DownloadsManager.getInstance().getDownload(this.information.getId());
            if (download != null) {
                slider.downloadViewBinder.bindDownloadState(download, this.progressBar, this.loadingView, this.imageView);
            }
        }

        return true;
    }
}

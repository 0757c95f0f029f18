package com.wellelia.wakanimapp.test;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.ui.toast.Toaster;
import app.core.base.callbacks.ActionCallback;

import app.view.Tools;

import com.squareup.picasso.Picasso;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import wakanimapp.presetool.R;

class EpisodeDetailFragment2$EpisodeLoadCallback implements WebCallback {
    final EpisodeDetailFragment2 fragment;
    final boolean isRefresh;
    final ActionCallback callback;

    EpisodeDetailFragment2$EpisodeLoadCallback(EpisodeDetailFragment2 fragment, boolean z, ActionCallback actionCallback) {
        this.fragment = fragment;
        this.isRefresh = z;
        this.callback = actionCallback;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus networkStatus, String str, String str2) {
        AlertDialog.Builder createRequestFailDialog;
        if (!(this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing())) {
            this.fragment.loader.setVisibility(View.GONE);
            this.fragment.emptyMessage.setVisibility(View.VISIBLE);
            this.fragment.retryButton.setVisibility(View.VISIBLE);
            if (networkStatus != WelleliaWebClient.NetworkStatus.OK) {
                if (networkStatus != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                    if (networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                        if (!(this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing())) {
                            createRequestFailDialog = AppUtils.createGeoRestrictedDialog(this.fragment.getActivity(), new EpisodeDetailFragment2$EpisodeLoadCallback$GeoRestrictedFinishListener(this));
                            createRequestFailDialog.show();
                        }
                    } else if (this.isRefresh) {
                        Toaster.getInstance().show(this.fragment.getContext(), this.fragment.getContext().getResources().getString(R.string.data_not_refresh_problem), 0);
                    } else if (!(this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing())) {
                        createRequestFailDialog = AppUtils.createRequestFailDialog(this.fragment.getActivity(), new EpisodeDetailFragment2$EpisodeLoadCallback$RetryClickListener(this), new EpisodeDetailFragment2$EpisodeLoadCallback$ErrorDialogFinishListener(this));
                        createRequestFailDialog.show();
                    }
                }
            } else if (this.fragment.getActivity() != null && this.fragment.getContext() != null) {
                AppUtils dialogs = this.fragment.dialogs;
                if (Tools.isNetworkConnected(this.fragment.getActivity())) {
                    this.fragment.emptyLayout.setVisibility(View.GONE);
                    this.fragment.watchButton.setVisibility(View.VISIBLE);
                    this.fragment.commentsContainer.setVisibility(View.VISIBLE);
                }
                try {
                    CatalogueEpisodeItemExtendedInformation catalogueItemExtendedInfosEpisode = this.fragment.webClient.gson.fromJson(str2.toString(), CatalogueEpisodeItemExtendedInformation.class);
                    Picasso.get().load(catalogueItemExtendedInfosEpisode.getTrueImageUrl()).placeholder(ContextCompat.getDrawable(this.fragment.getActivity(), R.drawable.ic_placeholder_portrait)).into(this.fragment.headerImage, new EpisodeDetailFragment2$EpisodeLoadCallback$ImageLoadCallback(this));
                    this.fragment.episodeId = catalogueItemExtendedInfosEpisode.getId();
                    this.fragment.episodePlaytime = catalogueItemExtendedInfosEpisode.getPlayTime();
                    this.fragment.episodeDuration = catalogueItemExtendedInfosEpisode.getDuration();
                    this.fragment.episodeTags = catalogueItemExtendedInfosEpisode.getTags();
                    if (this.fragment.episodeId == 0) {
                        this.fragment.watchButton.setVisibility(View.GONE);
                    } else {
                        if (this.fragment.commentsFragment != null) {
                            this.fragment.commentsFragment.setItemId(this.fragment.episodeId);
                            this.fragment.commentsFragment.refreshComments();
                            this.fragment.commentsFragment.getHeader().setTitleEpText(catalogueItemExtendedInfosEpisode.getTitle());
                            this.fragment.commentsFragment.getHeader().setTitleSeasonText(catalogueItemExtendedInfosEpisode.getSeason().getName());
                            this.fragment.commentsFragment.getHeader().setTitleShowText(catalogueItemExtendedInfosEpisode.getShow().getName());
                        }
                        this.fragment.watchButton.setVisibility(View.VISIBLE);
                    }
                    AnalyticsEvents.logEpisodeView(catalogueItemExtendedInfosEpisode.getId(), catalogueItemExtendedInfosEpisode.getSeason().getIdSeason(), catalogueItemExtendedInfosEpisode.getShow().getIdShowItem(), catalogueItemExtendedInfosEpisode.getTitle(), catalogueItemExtendedInfosEpisode.getSeason().getName(), catalogueItemExtendedInfosEpisode.getShow().getName());
                } catch (Exception e) {
                    if (e.getLocalizedMessage() != null) {
                        Log.e("EpisodeDetailFragment", e.getLocalizedMessage());
                    }
                }
            }
        }
        this.callback.onComplete();
    }
}

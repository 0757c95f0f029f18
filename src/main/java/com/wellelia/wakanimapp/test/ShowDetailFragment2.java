package com.wellelia.wakanimapp.test;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.offline.Download;
import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;
import com.wellelia.wakanimapp.common.models.PublicCollectionSeason;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.downloads.DownloadsLoadCallback;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.override.WakaMaterialBetterSpinner;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.ArrayList;

import app.core.base.callbacks.ActionCallback;
import wakanimapp.presetool.R;

/**
 * The detail of a show in the user's collection: the seasons and the episodes bought, to play or download.
 */
public class ShowDetailFragment2 extends Fragment {
    Activity activity;
    WelleliaWebClient webClient;
    User user;
    AppUtils dialogHelper;
    ImageView headerImage;
    TextView titleText;
    RatingBar ratingBar;
    TextView seasonNumberText;
    TextView descriptionText;
    TextView spotlightText;
    TextView seasonText;
    WakaMaterialBetterSpinner seasonSpinner;
    LinearLayout continueWatchingLayout;
    TextView continueWatchingText;
    ProgressBar continueWatchingProgress;
    Button resumeWatchingButton;
    View emptyLayout;
    LottieAnimationView emptyLoaderView;
    TextView emptyMessageText;
    Button emptyTryAgainButton;
    View detailWrapper;
    boolean isInWatchlist;
    ArrayList<PublicCollectionSeason> seasons = new ArrayList<>();
    int selectedSeasonIndex;
    ArrayList<PublicCollectionEpisodeItem> episodes = new ArrayList<>();
    Animator.AnimatorListener[] animatorListeners;
    Boolean[] episodeDownloadFlags;
    LinearLayout episodeListLayout;
    final ArrayList<LinearLayout> episodeLayouts = new ArrayList<>();
    ImageView placeholderImage;
    private Button watchlistButton;
    private int showId;
    private final DownloadsLoadCallback downloadListener = new DownloadsLoadCallback() {
        @Override
        public void onDataLoaded(WakaDownloadData[] downloads, @Nullable Throwable error) {
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    for (WakaDownloadData download : downloads) {
                        refreshDownload(download);
                    }
                });
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.show_detail_fragment, container, false);
        activity = getActivity();
        webClient = ((WelleliaActivity) activity).webClient;
        user = ((WelleliaActivity) activity).userStore.getUserById(webClient.getUserId());
        dialogHelper = new AppUtils(activity);
        showId = getArguments() != null ? getArguments().getInt("idShowItem") : 0;
        headerImage = dialogHelper.isTablet() ? v.findViewById(R.id.iv_header) : activity.findViewById(R.id.iv_header);
        titleText = v.findViewById(R.id.tv_title);
        ratingBar = v.findViewById(R.id.ratingBar);
        seasonNumberText = v.findViewById(R.id.tv_seasonNumber);
        descriptionText = v.findViewById(R.id.tv_description);
        spotlightText = v.findViewById(R.id.tv_spotlight);
        seasonText = v.findViewById(R.id.tv_season);
        seasonSpinner = v.findViewById(R.id.mbs_seasons);
        continueWatchingLayout = v.findViewById(R.id.ll_continuWatching);
        continueWatchingText = v.findViewById(R.id.tv_continuWatching);
        continueWatchingProgress = v.findViewById(R.id.progressContinuWatching);
        resumeWatchingButton = v.findViewById(R.id.btn_resume_watching);
        emptyLayout = v.findViewById(R.id.ll_empty);
        emptyLoaderView = v.findViewById(R.id.lav_loader_empty);
        emptyMessageText = v.findViewById(R.id.tv_message_empty);
        emptyTryAgainButton = v.findViewById(R.id.bt_empty_try_again);
        detailWrapper = v.findViewById(R.id.ll_show_detail_wrapper);
        episodeListLayout = v.findViewById(R.id.fl_listEpisode);
        watchlistButton = v.findViewById(R.id.btn_watchlist);
        watchlistButton.setVisibility(View.GONE);
        v.findViewById(R.id.fl_ListPlaylists).setVisibility(View.GONE);
        emptyTryAgainButton.setOnClickListener(view -> loadShowDetailWithRetry(() -> { }, true));
        seasonSpinner.setOnItemClickListener((parent, view, position, id) -> {
            selectedSeasonIndex = position;
            refreshEpisodes();
        });
        WakaDownloadManager.getInstance().addListener(downloadListener);
        loadShowDetail(() -> { });
        return v;
    }

    @Override
    public void onDestroyView() {
        WakaDownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            loadShowDetail(() -> { });
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            float note = data.getExtras().getFloat("noteOverall", -1);
            if (note != -1) {
                ratingBar.setRating(note);
            }
        }
    }

    public void loadShowDetail(ActionCallback callback) {
        loadShowDetailWithRetry(callback, false);
    }

    /** Loads the show; a refresh that fails only says so, a first load offers to try again. */
    public void loadShowDetailWithRetry(ActionCallback callback, boolean refresh) {
        emptyLoaderView.setVisibility(View.VISIBLE);
        emptyMessageText.setVisibility(View.GONE);
        emptyTryAgainButton.setVisibility(View.GONE);
        emptyMessageText.setText(getString(R.string.message_wellelia_call_error));
        webClient.getCollectionShow(showId, new ShowDetailResponseHandler(this, refresh, callback));
    }

    final void updateWatchlistIcon() {
        watchlistButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity,
                isInWatchlist ? R.drawable.ic_heart_moins : R.drawable.ic_heart_plus), null, null, null);
    }

    final void openShowRating(int showId) {
        RatingDialogFragment dialog = RatingDialogFragment.newInstance(showId);
        dialog.setTargetFragment(this, 300);
        dialog.show(getFragmentManager(), "showRatingDialog");
    }

    final void refreshEpisodes() {
        activity.runOnUiThread(new EpisodeListRenderer(this));
    }

    /** The download actions of an episode, for its download's state. */
    final void showDownloadActionsMenu(View anchor, PublicCollectionEpisodeItem episode, ProgressBar progressBar,
                                       LottieAnimationView animationView, ImageView imageView, int position) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.getMenuInflater().inflate(R.menu.dtr_actions, popup.getMenu());
        WakaDownloadData download = WakaDownloadManager.getInstance().findDownloadData(episode.getEpisodeId());
        int[] items;
        if (download == null) {
            items = new int[] {R.id.dtr_action_try_again};
        } else if (download.getLicenseExpirationStatus() == 2) {
            items = new int[] {R.id.dtr_action_renew_licence, R.id.dtr_action_delete_download};
        } else if (download.downloadState == Download.STATE_QUEUED || download.downloadState == Download.STATE_DOWNLOADING) {
            boolean resume = download.downloadState == Download.STATE_QUEUED && WakaDownloadManager.getInstance().isPaused();
            items = new int[] {resume ? R.id.dtr_action_resume_all : R.id.dtr_action_pause_all, R.id.dtr_action_cancel_download};
        } else if (download.downloadState == Download.STATE_COMPLETED) {
            items = new int[] {R.id.dtr_action_play, R.id.dtr_action_delete_download};
        } else if (download.downloadState == Download.STATE_FAILED) {
            items = new int[] {R.id.dtr_action_try_again, R.id.dtr_action_cancel_download};
        } else {
            return;
        }
        for (int item : items) {
            popup.getMenu().findItem(item).setVisible(true);
        }
        popup.setOnMenuItemClickListener(new CollectionDownloadMenuItemClickListener(this, download, episode, progressBar, animationView, imageView, position));
        popup.show();
    }

    final void refreshDownload(WakaDownloadData download) {
        for (int i = 0; i < episodes.size(); i++) {
            if (episodes.get(i).getEpisodeId() == download.episodeId) {
                View row = episodeListLayout.findViewWithTag("collectionshowdetail-item-" + i);
                if (row != null) {
                    updateDownloadView(download, row.findViewById(R.id.pb_dtr), row.findViewById(R.id.download_anim_view), row.findViewById(R.id.iv_dtr));
                }
            }
        }
    }

    /** Shows a download's state on its episode row: the button to start it, its progress, or its state's icon. */
    final void updateDownloadView(@Nullable WakaDownloadData download, ProgressBar progressBar, LottieAnimationView animationView, ImageView imageView) {
        showDownloadState(activity, download, progressBar, animationView, imageView);
    }

    /** An episode's download button: start (animation), progress, done, paused, error or licence expired. */
    static void showDownloadState(Context context, @Nullable WakaDownloadData download, ProgressBar progressBar, LottieAnimationView animationView, ImageView imageView) {
        if (animationView.isAnimating()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (download == null || download.downloadState == 18) {
            animationView.setProgress(0);
            animationView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            return;
        }
        animationView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        int icon;
        if (download.getLicenseExpirationStatus() == 2) {
            icon = R.drawable.ic_error_orange;
        } else if (download.downloadState == Download.STATE_COMPLETED) {
            icon = R.drawable.ic_check;
        } else if (download.downloadState == Download.STATE_FAILED) {
            icon = R.drawable.ic_error;
        } else if (download.downloadState == Download.STATE_QUEUED && WakaDownloadManager.getInstance().isPaused()) {
            icon = R.drawable.ic_pause;
        } else {
            icon = R.drawable.ic_stop;
            progressBar.setProgress(Math.round(download.downloadPercentage));
            progressBar.setVisibility(download.downloadState == Download.STATE_DOWNLOADING ? View.VISIBLE : View.GONE);
        }
        imageView.setImageDrawable(ContextCompat.getDrawable(context, icon));
    }
}

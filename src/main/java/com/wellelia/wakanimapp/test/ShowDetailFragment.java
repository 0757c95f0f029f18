/*
 * Shows the detail screen for one catalogue show: its header, rating, seasons and episodes, a
 * watchlist toggle, per-episode download controls and related playlists. onCreateView inflates the
 * layout, binds the widgets, registers a download listener with the WakaDownloadManager singleton
 * and, when the host intent carries a show id, starts the web request whose result
 * ShowDetailCallback handles. The paused flag tracks whether that listener is registered, so
 * onPause, onStop and onStart each add or remove it at most once. Episode rows are rebuilt by an
 * EpisodeListPopulator posted to a Handler, and download progress is written into those rows by
 * updateDownloadView. The rating dialog and other launched screens report back through
 * onActivityResult, using request codes 300 and 20.
 */
package com.wellelia.wakanimapp.test;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.toast.Toaster;
import app.view.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.offline.Download;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;
import com.wellelia.wakanimapp.common.models.CatalogueSeason;
import com.wellelia.wakanimapp.common.models.CuratedPlaylist;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.DownloadsLoadCallback;
import com.wellelia.wakanimapp.test.override.WakaMaterialBetterSpinner;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.home.ShowList;
import com.wellelia.wakanimapp.test.home.EpisodeBadge;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;
import com.wellelia.wakanimapp.test.adapters.ShowDetailAdapter;
import app.core.base.callbacks.ActionCallback;

import java.util.ArrayList;
import java.util.List;

import wakanimapp.presetool.R;

public class ShowDetailFragment extends Fragment {
    /**
     * Only LINEAR_LAYOUT_MANAGER is ever stored. setLayoutManager builds a LinearLayoutManager for
     * either value.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    /**
     * Set to the host activity in onCreateView. It is null if the fragment was not attached at
     * that point, and then no widget setup takes place.
     */
    Activity activity;
    /**
     * updateDownloadView only looks up an episode row by tag when both this list and episodes are
     * non-empty. It starts empty in onCreateView.
     */
    ArrayList<LinearLayout> itemLayouts;

    /**
     * This value is saved in onSaveInstanceState under "layoutManager" and read back in
     * onCreateView.
     */
    protected LayoutManagerType layoutManagerType;
    private LinearLayoutManager layoutManager;

    TextView titleText;
    ImageView headerImage;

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
    AppUtils deviceHelper;
    ImageView placeholderImage;
    /**
     * The show id read from the intent extras. 0 means no show: toggleWatchlist returns at once,
     * and fetchShowDetail completes without sending a request.
     */
    int showId;
    ArrayList<CatalogueSeason> seasons;
    ArrayList<CatalogueEpisodeItem> episodes;
    /**
     * The season spinner's position index, used by reloadSeason. It is reset to 0 on each
     * onCreateView.
     */
    int selectedSeason;
    LinearLayout episodeList;
    /**
     * Flipped only after the server confirms an add or a remove. updateWatchlistIcon reads it to
     * choose the heart icon.
     */
    boolean inWatchlist;
    private Button watchlistButton;
    /**
     * Cleared while a watchlist request is in flight so that repeated taps cannot start a second
     * request. Each callback sets it back to true once the result has been handled.
     */
    private boolean canToggle;
    WelleliaWebClient webClient;
    /**
     * Indexed in parallel with episodes. updateDownloadView sets an entry to false for the episode
     * whose download state it is showing.
     */
    Boolean[] watchedFlags;

    private DownloadsLoadCallback downloadListener;

    /**
     * True while downloadListener is not registered with the download manager. It keeps add and
     * remove calls paired across onPause, onStop and onStart.
     */
    private boolean paused = false;

    User user = null;
    private RecyclerView playlistsView;
    ShowDetailAdapter adapter;

    LinearLayout emptyLayout;
    TextView messageEmpty;
    LottieAnimationView loaderEmpty;
    Button emptyTryAgainButton;
    LinearLayout detailWrapper;

    Animator.AnimatorListener[] animatorListeners;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment manager attaches the
        // returned view to its container.
        View v = inflater.inflate(R.layout.show_detail_fragment, container, false);

        // These fields are reset on every view creation, so a recreated view starts with no show,
        // no season selected and the toggle unlocked.
        showId = 0;
        canToggle = true;
        selectedSeason = 0;

        activity = getActivity();
        itemLayouts = new ArrayList<LinearLayout>();

        if (activity != null) {

            playlistsView = v.findViewById(R.id.fl_ListPlaylists);
            // The adapter starts with an empty list. updatePlaylists fills it later with pairs of
            // a badge and a show list.
            ArrayList<Object> datas = new ArrayList<>();

            adapter = new ShowDetailAdapter(datas, this);
            playlistsView.setAdapter(adapter);
            playlistsView.setHasFixedSize(false);
            playlistsView.setNestedScrollingEnabled(true);

            layoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

            // Restores the value written in onSaveInstanceState. setLayoutManager must run after
            // playlistsView is assigned, because it reads and sets that view's layout manager.
            if (savedInstanceState != null) {
                layoutManagerType = (LayoutManagerType) savedInstanceState
                        .getSerializable("layoutManager");
            }
            setLayoutManager(layoutManagerType);

            deviceHelper = new AppUtils(activity);

            seasons = new ArrayList<>();
            episodes = new ArrayList<>();

            inWatchlist = false;
            canToggle = true;

            // The host must be a WelleliaActivity, otherwise these casts throw ClassCastException.
            // The user is looked up by the id the web client reports.
            webClient = ((WelleliaActivity) activity).webClient;
            user = ((WelleliaActivity) getActivity()).userStore.getUserById(((WelleliaActivity) getActivity()).webClient.getUserId());

            // On phones the header image lives in the activity's layout and is forced to 80% of
            // the screen height, e.g. a 2000 px tall display gives 1600 px. On tablets the header
            // image comes from this fragment's own layout.
            if (!deviceHelper.isTablet()) {
                headerImage = (ImageView) activity.findViewById(R.id.iv_header);

                headerImage.setMinimumHeight((int) ((double) Tools.getDisplayMetrics2(getActivity()).heightPixels * 0.8));
                headerImage.getLayoutParams().height = (int) ((double) Tools.getDisplayMetrics2(getActivity()).heightPixels * 0.8);
            } else {
                headerImage = (ImageView) v.findViewById(R.id.iv_header);
            }

            titleText = (TextView) v.findViewById(R.id.tv_title);
            ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);

            seasonNumberText = (TextView) v.findViewById(R.id.tv_seasonNumber);

            descriptionText = (TextView) v.findViewById(R.id.tv_description);
            spotlightText = (TextView) v.findViewById(R.id.tv_spotlight);
            seasonText = (TextView) v.findViewById(R.id.tv_season);
            seasonSpinner = (WakaMaterialBetterSpinner) v.findViewById(R.id.mbs_seasons);

            episodeList = (LinearLayout) v.findViewById(R.id.fl_listEpisode);
            watchlistButton = (Button) v.findViewById(R.id.btn_watchlist);

            continueWatchingLayout = (LinearLayout) v.findViewById(R.id.ll_continuWatching);
            continueWatchingText = (TextView) v.findViewById(R.id.tv_continuWatching);
            continueWatchingProgress = (ProgressBar) v.findViewById(R.id.progressContinuWatching);
            resumeWatchingButton = (Button) v.findViewById(R.id.btn_resume_watching);

            watchlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleWatchlist();
                }
            });

            watchlistButton.setTypeface(((WelleliaActivity) activity).regularTypeface);


            // The watchlist button is only offered when a user was found and their account passes
            // isAccountValidSVOD. Otherwise it is removed from the layout.
            if (user != null && user.isAccountValidSVOD()) {
                watchlistButton.setVisibility(View.VISIBLE);
            } else {
                watchlistButton.setVisibility(View.GONE);
            }

            emptyLayout = v.findViewById(R.id.ll_empty);
            messageEmpty = v.findViewById(R.id.tv_message_empty);
            loaderEmpty = v.findViewById(R.id.lav_loader_empty);
            emptyTryAgainButton = v.findViewById(R.id.bt_empty_try_again);

            detailWrapper = v.findViewById(R.id.ll_show_detail_wrapper);

            // Try again calls fetchShowDetail with reload set to true, while the first load uses
            // loadShowDetail, which passes false.
            emptyTryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchShowDetail(new ActionCallback() {
                        @Override
                        public void onComplete() {
                        }
                    }, true);
                }
            });

            watchlistButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_heart_plus), null, null, null);
            resumeWatchingButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_play_show), null, null, null);

            // The spinner's position becomes the selected season index before the episode rows are
            // rebuilt.
            seasonSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedSeason = i;
                    reloadSeason();
                }
            });

            downloadListener = new DownloadsLoadCallback() {
                // A failure whose message reports that the device has no space left shows a short
                // toast. Every download in the array is then passed to refreshDownload, whether or
                // not there was an error.
                private void handleLoadResult(Throwable throwable, WakaDownloadData[] downloads) {
                    if (throwable != null && throwable.getMessage() != null
                            && throwable.getMessage().contains("ENOSPC (No space left on device)")) {
                        Toaster.getInstance().show(getContext(), getContext().getResources().getString(R.string.not_enough_space), Toast.LENGTH_SHORT);
                    }

                    for (WakaDownloadData downloadData : downloads) {
                        refreshDownload(downloadData);
                    }
                }

                @Override
                public void onDataLoaded(WakaDownloadData[] downloads, @Nullable Throwable throwable) {
                    // The manager may call back from a worker thread, so the view work is moved
                    // onto the UI thread. It is skipped entirely when the activity is gone or
                    // finishing.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    getActivity().runOnUiThread(() -> handleLoadResult(throwable, downloads));
                }
            };

            // Registering here is matched by paused being false. The first onPause or onStop then
            // removes this listener.
            WakaDownloadManager.getInstance().addListener(downloadListener);

            paused = false;
        }

        // getInt returns 0 when "idShowItem" is absent. In that case fetchShowDetail shows the
        // loader but sends no request.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                showId = extras.getInt("idShowItem");

                activity.setTitle("");
                loadShowDetail(new ActionCallback() {
                    @Override
                    public void onComplete() {
                    }
                });
            }
        }

        return v;
    }

    @Override
    public void onStart() {
        // The listener is re-registered only if onPause or onStop removed it, which prevents a
        // second registration when the fragment has not been paused.
        super.onStart();
        if (getActivity() != null && !getActivity().isFinishing() && paused) {
            WakaDownloadManager.getInstance().addListener(this.downloadListener);
            paused = false;
        }
    }

    @Override
    public void onPause() {
        // Removes the listener once and sets paused. The paused check in onStop then stops a
        // second removal when onStop follows onPause.
        if (!paused) {
            WakaDownloadManager.getInstance().removeListener(this.downloadListener);
            paused = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Unlike onPause, this check skips removal when the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing() && !paused) {
            WakaDownloadManager.getInstance().removeListener(this.downloadListener);
            paused = true;
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable("layoutManager", layoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Each playlist takes two adapter slots: an EpisodeBadge with its name at i and a ShowList of
     * its series at i + 1. Existing slots are overwritten in place and missing ones are appended.
     * For example, with 2 items already present and 2 playlists, the first playlist replaces slots
     * 0 and 1, and the second is appended at 2 and 3. Items beyond the last playlist's slots are
     * left unchanged.
     */
    final void updatePlaylists(ArrayList<CuratedPlaylist> playlists) {
        int i = 0;

        List<Object> curatedPlaylistItems = adapter.getItems();

        for (CuratedPlaylist playlist : playlists) {
            if (adapter.getItems().size() <= i) {
                adapter.addItem(new EpisodeBadge(playlist.getName(), null));
                adapter.addItem(new ShowList(playlist.getSeries()));
            } else {
                curatedPlaylistItems.set(i, new EpisodeBadge(playlist.getName(), null));
                curatedPlaylistItems.set(i + 1, new ShowList(playlist.getSeries()));
            }

            i += 2;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The dialog targets this fragment with request code 300. onActivityResult reads the new
     * rating from that result and applies it to ratingBar.
     */
    final void showRatingDialog(int episodeId) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        RatingDialogFragment ratingDialogFragment = RatingDialogFragment.newInstance(episodeId);
        ratingDialogFragment.setTargetFragment(ShowDetailFragment.this, 300);

        ratingDialogFragment.show(fm, "showRatingDialog");
    }

    /**
     * Shows the minus heart when the show is in the watchlist and the plus heart otherwise. It
     * must run after inWatchlist changes.
     */
    final void updateWatchlistIcon() {
        if (inWatchlist) {
            watchlistButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_heart_moins), null, null, null);
        } else {
            watchlistButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_heart_plus), null, null, null);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so the episode list is rebuilt after the
     * current event, such as the spinner click, has finished.
     */
    final void reloadSeason() {
        new Handler().post(new EpisodeListPopulator(this));
    }

    /**
     * The guard and the disabled button together allow only one request at a time. The request
     * sent is a remove or an add, chosen by the current inWatchlist value.
     */
    private void toggleWatchlist() {
        if (!canToggle || showId == 0) return;

        canToggle = false;
        watchlistButton.setEnabled(false);

        if (inWatchlist) {
            webClient.removeFromWatchlist(showId, new WebCallback() {
                @Override
                public void onResult(WelleliaWebClient.NetworkStatus status, String message, String data) {
                    // Results that arrive after the activity is gone or finishing are dropped. In
                    // that case canToggle stays false, but the view is being discarded anyway.
                    if (getActivity() != null && !getActivity().isFinishing()) {

                        // On success the flag is flipped and the button is re-enabled. A
                        // NETWORK_BAD_REQUEST status shows no dialog, and any other failure shows
                        // a dialog.
                        if (status == WelleliaWebClient.NetworkStatus.OK) {
                            watchlistButton.setEnabled(true);
                            inWatchlist = !inWatchlist;
                        } else if (status != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                            AlertDialog.Builder dlg;

                            // A geo-restriction closes the whole activity once the dialog is
                            // dismissed.
                            if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                                dlg = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        if (getActivity() != null)
                                            getActivity().finish();
                                    }
                                });

                            } else {
                                dlg = AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Retry calls toggleWatchlist again. This passes the guard
                                        // because canToggle is set back to true right after the
                                        // dialog is shown.
                                        toggleWatchlist();
                                        dialogInterface.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // On cancel, the button disabled at the start of the
                                        // toggle is enabled again without retrying.
                                        dialogInterface.dismiss();
                                        if (getActivity() != null && watchlistButton != null) {
                                            watchlistButton.setEnabled(true);
                                        }
                                    }
                                });
                            }

                            dlg.show();
                        }

                        // canToggle is reset after the dialog is shown and for every status. The
                        // icon is then refreshed from inWatchlist, which only changed on success.
                        canToggle = true;
                        updateWatchlistIcon();
                    }
                }
            });
        } else {
            // Same flow as the removal branch, but calling addToWatchlist.
            webClient.addToWatchlist(showId, new WebCallback() {
                @Override
                public void onResult(WelleliaWebClient.NetworkStatus status, String message, String data) {
                    if (getActivity() != null && !getActivity().isFinishing()) {

                        if (status == WelleliaWebClient.NetworkStatus.OK) {
                            watchlistButton.setEnabled(true);
                            inWatchlist = !inWatchlist;
                        } else if (status != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                            AlertDialog.Builder dlg;

                            if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                                dlg = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        if (getActivity() != null)
                                            getActivity().finish();
                                    }
                                });
                            } else {
                                dlg = AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        toggleWatchlist();
                                        dialogInterface.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        if (getActivity() != null && watchlistButton != null) {
                                            watchlistButton.setEnabled(true);
                                        }
                                    }
                                });
                            }

                            dlg.show();
                        }

                        canToggle = true;
                        updateWatchlistIcon();
                    }
                }
            });
        }
    }

    /**
     * Asks the web client for similar playlists for genderId, passing a fixed first argument of 2.
     * CuratedPlaylistCallback receives this fragment, the id and the caller's callback.
     */
    public void loadEpisodes(int genderId, ActionCallback callback) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        ((WelleliaActivity)getActivity()).webClient.getSimilarPlaylist(2, genderId, new CuratedPlaylistCallback(this, genderId, callback));
    }

    /**
     * Passing null views makes updateDownloadView find the episode's row itself from the
     * download's episode id.
     */
    public void refreshDownload(WakaDownloadData downloadData) {
        updateDownloadView(downloadData, null, null, null);
    }

    /**
     * Updates one episode row from its download state. When any view argument is null, the row is
     * found by matching downloadData.episodeId against episodes and looking up the tag
     * "showdetail-item-" plus that index; e.g. the third episode gives "showdetail-item-2".
     * Nothing further is drawn while the Lottie view is animating.
     */
    public void updateDownloadView(@Nullable WakaDownloadData downloadData, @Nullable ProgressBar progressBar, @Nullable LottieAnimationView downloadAnimView, @Nullable ImageView downloadBtn) {
        if (progressBar == null || downloadAnimView == null || downloadBtn == null) {
            if (itemLayouts != null && episodes != null && !itemLayouts.isEmpty() && !episodes.isEmpty()) {
                int i = 0;
                CatalogueEpisodeItem itemParam = null;

                for (CatalogueEpisodeItem item : episodes) {
                    // i counts episodes up to the match, so it is the row index used in the tag
                    // lookup below.
                    if (item.getId().intValue() == downloadData.episodeId) {
                        itemParam = item;
                        break;
                    }

                    i++;
                }

                if (itemParam != null) {
                    LinearLayout itemLayout = (LinearLayout) episodeList.findViewWithTag("showdetail-item-" + String.valueOf(i));
                    progressBar = itemLayout.findViewById(R.id.pb_dtr);
                    downloadBtn = itemLayout.findViewById(R.id.iv_dtr);
                    downloadAnimView = itemLayout.findViewById(R.id.download_anim_view);

                    // The percentage is rounded to whole progress units, e.g. 42.6 becomes 43.
                    // Zero or negative values reset the bar to 0.
                    if (downloadData.downloadPercentage > 0)
                        progressBar.setProgress(Math.round(downloadData.downloadPercentage));
                    else
                        progressBar.setProgress(0);
                }
            }
        }

        if (progressBar != null && downloadAnimView != null && downloadBtn != null) {
            if (!downloadAnimView.isAnimating()) {
                // A null download, or the raw state 18, resets the row to show the animation view
                // with zero progress and hides the button.
                if (downloadData == null || downloadData.downloadState == 18) {
                    progressBar.setProgress(0);

                    downloadAnimView.setProgress(0);
                    downloadAnimView.setVisibility(View.VISIBLE);
                    downloadBtn.setVisibility(View.GONE);
                } else {
                    if (episodes != null && !episodes.isEmpty()) {
                        int i = 0;

                        // If no episode matches, i ends at episodes.size(). The length check below
                        // then decides whether any flag is written.
                        for (CatalogueEpisodeItem item : episodes) {
                            if (item.getId().intValue() == downloadData.episodeId)
                                break;

                            i++;
                        }

                        if (watchedFlags != null && i < watchedFlags.length) {
                            watchedFlags[i] = false;
                        }
                    }

                    downloadAnimView.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.VISIBLE);

                    Drawable topValue = null;

                    // Icons are chosen in priority order: a license expiration status of 2 wins
                    // over any download state, then completed shows a check, failed shows an
                    // error, and the remaining states fall through to the next checks.
                    if (downloadData.getLicenseExpirationStatus() == 2) {
                        topValue = ContextCompat.getDrawable(getActivity(), R.drawable.ic_error_orange);
                    } else if (downloadData.downloadState == Download.STATE_COMPLETED) {
                        topValue = ContextCompat.getDrawable(getActivity(), R.drawable.ic_check);
                    } else if (downloadData.downloadState == Download.STATE_FAILED) {
                        topValue = ContextCompat.getDrawable(getActivity(), R.drawable.ic_error);
                    } else {
                        // While downloading, the button shows stop and the progress bar stays
                        // visible. The early return skips the hiding of the progress bar at the
                        // end.
                        if (downloadData.downloadState == Download.STATE_DOWNLOADING) {
                            downloadBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_stop));

                            if (downloadData.downloadPercentage > 0) {
                                progressBar.setProgress(Math.round(downloadData.downloadPercentage));
                            } else {
                                progressBar.setProgress(0);
                            }

                            progressBar.setVisibility(View.VISIBLE);

                            return;
                        }

                        // Only a queued download shows the pause icon, and only while the manager
                        // itself is paused. Every other remaining state shows stop with the
                        // progress reset to 0.
                        if (downloadData.downloadState != Download.STATE_QUEUED || !WakaDownloadManager.getInstance().isPaused()) {
                            progressBar.setProgress(0);
                            topValue = ContextCompat.getDrawable(getActivity(), R.drawable.ic_stop);
                        } else {
                            topValue = ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause);
                        }
                    }

                    downloadBtn.setImageDrawable(topValue);
                }

                progressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Play hands the episode's playback data to the host activity and then refreshes this
     * episode's download row, if a download exists. Commentary opens EpisodeDetailActivity with
     * the episode's data as extras and a slide-in transition.
     */
    public void showEpisodeMenu(View view, final CatalogueEpisodeItem episode, View episodeBtn) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.episode_actions_menu, popup.getMenu());

        popup.getMenu().findItem(R.id.action_play).setVisible(true);
        popup.getMenu().findItem(R.id.action_commentary).setVisible(true);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_play) {
                    ((WelleliaActivity) getActivity()).playEpisodeOrPrompt(
                            getActivity(), episode.getId(), episode.getPlayTime(), episode.getDuration(), episode.getTags(),
                            episode.isAlreadyBought(), episode.isHaveFree(), episode.isHaveSVOD());

                    WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(episode.getId());

                    if (downloadData != null)
                        refreshDownload(downloadData);
                } else if (menuItem.getItemId() == R.id.action_commentary) {
                    Intent i = new Intent(getActivity(), EpisodeDetailActivity.class);
                    i.putExtra("episodeId", episode.getId());
                    i.putExtra("episodePlaytime", episode.getPlayTime());
                    i.putExtra("episodeDuration", episode.getDuration());
                    i.putExtra("episodeHaveFree", episode.isHaveFree());
                    i.putExtra("episodeHaveSVOD", episode.isHaveSVOD());
                    i.putParcelableArrayListExtra("episodeTags", episode.getTags());

                    ((WelleliaActivity) getActivity()).startActivity(i);
                    ((WelleliaActivity) getActivity()).overridePendingTransition(R.anim.left_in, R.anim.stay);
                }

                return true;
            }
        });

        popup.show();
    }

    /**
     * Shows the download menu items that fit the episode's download record. With no record only
     * try again is shown. An expired license, status 2, offers renew and delete. Otherwise the raw
     * download state picks the items, and states 1 and any value not listed return without showing
     * a menu.
     */
    public void showDownloadMenu(View view, CatalogueEpisodeItem episode, ProgressBar progressBar, LottieAnimationView downloadAnimView, ImageView downloadBtn, int episodePosition) {
        MenuItem downloadMenuItem;

        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.dtr_actions, popup.getMenu());

        WakaDownloadData downloadData = WakaDownloadManager.getInstance().findDownloadData(episode.getId());

        if (downloadData != null) {
            if (downloadData.getLicenseExpirationStatus() == 2) {
                popup.getMenu().findItem(R.id.dtr_action_renew_licence).setVisible(true);
                downloadMenuItem = popup.getMenu().findItem(R.id.dtr_action_delete_download);
            } else {
                switch (downloadData.downloadState) {
                    case 0:
                        // In state 0 the menu offers resume all or pause all, depending on whether
                        // the manager is paused.
                        MenuItem pauseResumeItem = WakaDownloadManager.getInstance().isPaused() ?
                                popup.getMenu().findItem(R.id.dtr_action_resume_all) :
                                popup.getMenu().findItem(R.id.dtr_action_pause_all);
                        pauseResumeItem.setVisible(true);
                        downloadMenuItem = popup.getMenu().findItem(R.id.dtr_action_cancel_download);
                        break;
                    case 1:
                    default:
                        return;
                    case 2:
                        popup.getMenu().findItem(R.id.dtr_action_pause_all).setVisible(true);
                        downloadMenuItem = popup.getMenu().findItem(R.id.dtr_action_cancel_download);
                        break;
                    case 3:
                        popup.getMenu().findItem(R.id.dtr_action_play).setVisible(true);
                        downloadMenuItem = popup.getMenu().findItem(R.id.dtr_action_delete_download);
                        break;
                    case 4:
                        popup.getMenu().findItem(R.id.dtr_action_try_again).setVisible(true);
                        downloadMenuItem = popup.getMenu().findItem(R.id.dtr_action_cancel_download);
                        break;
                }
            }
        } else {
            downloadMenuItem = popup.getMenu().findItem(R.id.dtr_action_try_again);
        }

        // Every branch that reaches this line assigns downloadMenuItem. The states that would
        // leave it unset have already returned.
        downloadMenuItem.setVisible(true);


        // The listener receives the record, which may be null, the row's views and its position,
        // so it can act on the choice and redraw the row.
        popup.setOnMenuItemClickListener(new DownloadMenuItemClickListener(this, downloadData, episode, progressBar, downloadAnimView, downloadBtn, episodePosition));
        popup.show();
    }

    /**
     * Remembers the first fully visible item, installs a new LinearLayoutManager, and scrolls back
     * to that item so the list keeps its place. The scroll listener marks the adapter as scrolled
     * on any scroll.
     */
    public void setLayoutManager(LayoutManagerType layoutManagerType) {
        int pos = 0;

        if (playlistsView.getLayoutManager() != null)
            pos = ((LinearLayoutManager) playlistsView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

        switch (layoutManagerType) {
            case LINEAR_LAYOUT_MANAGER:
                layoutManager = new LinearLayoutManager(getContext());
                break;

            default:
                layoutManager = new LinearLayoutManager(getContext());
        }

        // The stored type is LINEAR regardless of the argument, so onSaveInstanceState always
        // saves LINEAR.
        this.layoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        // Prefetches up to 8 items when this list is nested inside another scrolling list.
        layoutManager.setInitialPrefetchItemCount(8);
        playlistsView.setLayoutManager(layoutManager);
        playlistsView.scrollToPosition(pos);

        playlistsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                adapter.setScrolled(true);
            }
        });
    }

    /**
     * First-time load, which passes reload as false. The retry button uses fetchShowDetail with
     * true.
     */
    public void loadShowDetail(ActionCallback callback) {
        fetchShowDetail(callback, false);
    }

    /**
     * Always starts by showing the empty layout with only its loader visible. Offline, it sets the
     * offline text and reveals the message and retry button 1000 ms later, but calls the callback
     * immediately. Online, it sets the error text, which stays hidden here, and either sends the
     * request or completes at once when showId is 0.
     */
    public void fetchShowDetail(ActionCallback callback, boolean reload) {

        emptyLayout.setVisibility(View.VISIBLE);
        detailWrapper.setVisibility(View.GONE);
        loaderEmpty.setVisibility(View.VISIBLE);
        messageEmpty.setVisibility(View.GONE);
        emptyTryAgainButton.setVisibility(View.GONE);

        if (!Tools.isNetworkConnected(getActivity())) {

            if (messageEmpty != null)
                messageEmpty.setText(getString(R.string.user_in_offline_mode));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task may run after the fragment is detached, so it is skipped
                    // when there is no live activity.
                    if (getActivity() == null || getActivity().isFinishing()) return;

                    loaderEmpty.setVisibility(View.GONE);
                    messageEmpty.setVisibility(View.VISIBLE);
                    emptyTryAgainButton.setVisibility(View.VISIBLE);
                }
            }, 1000);

            callback.onComplete();
            return;
        }

        if (messageEmpty != null)
            messageEmpty.setText(getString(R.string.message_wellelia_call_error));

        if (showId != 0) {
            // ShowDetailCallback is given the reload flag and the caller's callback. This method
            // does not call the callback on this path.
            webClient.getCatalogueShow(showId, new ShowDetailCallback(this, reload, callback));
        } else {
            callback.onComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 20 reloads the show after a 500 ms delay, rechecking that the activity is
        // still alive before loading. Request code 300 is the rating dialog started by
        // showRatingDialog.
        switch (requestCode) {
            case 20:
                if (getActivity() == null) return;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) return;

                        loadShowDetail(new ActionCallback() {
                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                }, 500);
                break;

            case 300:
                if (resultCode == Activity.RESULT_OK) {
                    // -1 is the default when "noteOverall" is absent, so the rating bar only
                    // changes when the dialog returned a value.
                    final float updatedNote = data.getExtras().getFloat("noteOverall", -1);
                    if (updatedNote != -1) {
                        ratingBar.setRating(updatedNote);
                    }
                }
                break;
        }
    }
}

/*
 * Shows one show's downloaded episodes as a list grouped under season headers, built from
 * WakaDownloadManager's records and kept current by a callback registered with that manager.
 * loadDownloads rebuilds every adapter item from scratch. updateItemView refreshes one row's
 * progress bar, size text and state icon, either from views handed over by the adapter or by
 * finding the visible row itself. A contextual multi-select mode deletes chosen episodes or every
 * download of the show, and whenever the list ends up empty the fragment backs out once through
 * closeScreen. The callback is added in onCreateView and removed or re-added across onPause,
 * onResume and onStop, with the unregistered flag pairing each add with one remove.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.offline.Download;
import com.wellelia.wakanimapp.common.models.DownloadsEpisode;
import com.wellelia.wakanimapp.test.downloads.DownloadsAdapter;
import com.wellelia.wakanimapp.test.downloads.DownloadItem;
import com.wellelia.wakanimapp.test.downloads.DownloadsEpisodeItem;
import com.wellelia.wakanimapp.test.downloads.SeasonHeaderItem;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.DownloadsLoadCallback;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.override.RefreshHeaderView;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import app.ui.toast.Toaster;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import wakanimapp.presetool.R;

/**
 * Passed to DownloadsAdapter as its action, refresh and menu-open listener, so row events from the
 * adapter arrive at onDownloadAction, onRefresh and onMenuOpen below.
 */
public class DownloadsFragment extends Fragment implements DownloadsAdapter.DownloadActionListener, DownloadsAdapter.RefreshListener, DownloadsAdapter.MenuOpenListener {
    private ListView listView;
    private DownloadsAdapter adapter;
    private AppUtils loader;
    /**
     * Show whose downloads are listed; -1, the default when the "showId" argument is missing,
     * hides the more-episodes button and makes delete-all only finish the action mode.
     */
    private int showId;
    private DownloadsLoadCallback downloadsCallback;
    /**
     * True while downloadsCallback is removed from the manager, so onPause and onStop never remove
     * it twice and onResume re-adds it only after a removal.
     */
    private boolean unregistered = false;
    private TextView emptyText;
    private LottieAnimationView loaderAnimation;
    private ImageView emptyImage;
    private Button loadMoreButton;
    private RelativeLayout footerView;
    /**
     * Set once by closeScreen so later empty-list checks do not press back a second time.
     */
    private boolean exiting = false;
    private PtrClassicFrameLayout refreshLayout;
    private RefreshHeaderView refreshHeader;

    @Override
    public void onDownloadAction(WakaDownloadData download, ProgressBar pbView, ImageView ivView) {
        // Views supplied by the adapter are passed straight through, so updateItemView skips its
        // own search for the row.
        updateItemView(download, pbView, ivView);
    }

    @Override
    public void onMenuOpen() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // Switching to CHOICE_MODE_NONE ends any open contextual action mode and drops the
        // selection; switching straight back restores long-press multi-select for the next use.
        if (listView != null) {
            listView.clearChoices();
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        }
    }

    @Override
    public void onRefresh() {
        // The adapter reports a refresh after its contents change, and an empty adapter then
        // closes the screen.
        closeIfEmpty();
    }

    private void closeIfEmpty() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (adapter != null && adapter.getCount() <= 0) {
            closeScreen();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 20 is acted on, and it rebuilds the whole list from the manager's
        // current records.
        if (requestCode == 20 &&
                getActivity() != null && !getActivity().isFinishing()) {
            loadDownloads();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.downloads_fragment, container, false);
        // Requires arguments to have been set on the fragment; a missing "showId" key yields -1.
        showId = getArguments().getInt("showId", -1);
        loader = new AppUtils(getActivity());
        listView = (ListView) view.findViewById(R.id.lv_downloads);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        refreshHeader = new RefreshHeaderView(getContext());
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshHeader.setLastUpdateTimeRelateObject(this);
        // checkCanDoRefresh returns false, so the header is attached and styled but a pull never
        // reaches onRefreshBegin.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
        LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_message_empty);
        loaderAnimation = view.findViewById(R.id.lav_loader_empty);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty_dtr);
        // Inflated with listView as parent only for its layout params; added as a non-selectable
        // footer, it stays below every rebuild and is not one of the adapter's own items.
        footerView = (RelativeLayout) inflater.inflate(R.layout.downloads_episodes_footer_view, listView, false);
        loadMoreButton = (Button) footerView.findViewById(R.id.btn_more_episodes);
        listView.addFooterView(footerView, null, false);
        listView.setEmptyView(emptyView);
        adapter = new DownloadsAdapter(getContext(), new ArrayList<DownloadItem>(), this, this, this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.listview_menu, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Ending the action mode by delete, back or onMenuOpen clears the adapter's own
                // checked set, which is kept apart from the ListView's choices and is what the
                // delete action reads.
                adapter.clearChecked();
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete: {
                        SparseBooleanArray selected = adapter.getCheckedItems();
                        // Walks the checked positions from highest to lowest, so removing a later
                        // item does not shift the positions of earlier ones still to be read.
                        for (int i = selected.size() - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                DownloadItem downloadItem = adapter.getItem(selected.keyAt(i));
                                // Only type 0 items are episodes; checked season headers are
                                // skipped, and each removed episode is also deleted from the
                                // manager by its id.
                                if (downloadItem.getType() == 0) {
                                    DownloadsEpisode downloadsEpisode = (DownloadsEpisode) downloadItem;
                                    adapter.removeItem(downloadItem);
                                    WakaDownloadManager.getInstance().removeEpisodeDownload(downloadsEpisode.getId());
                                }
                            }
                        }
                        mode.finish();
                        return true;
                    }
                    case R.id.delete_all: {
                        // Clears the list before asking the manager to drop every download of the
                        // show, so closeIfEmpty then sees zero items and leaves the screen.
                        if (showId != -1) {
                            if (adapter == null)
                                return false;
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            WakaDownloadManager.getInstance().removeShowDownloads(showId);
                            closeIfEmpty();
                        }
                        mode.finish();
                        return true;
                    }
                    default:
                        return false;
                }
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The count comes from the ListView, while toggleChecked mirrors the same change
                // into the adapter's set used by the delete action.
                mode.setTitle(listView.getCheckedItemCount() + " Selected");
                adapter.toggleChecked(position);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
        listView.setAdapter(adapter);
        // The list is loaded and the more-episodes button shown only when a show id was supplied;
        // the button's handler reads showId at click time.
        if (showId != -1) {
            loadDownloads();
            loadMoreButton.setVisibility(View.VISIBLE);
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Bundle();
                    // Opens the show's detail screen with the id under "idShowItem", using the
                    // left_in and stay transition animations.
                    Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
                    intent.putExtra("idShowItem", showId);

                    Activity activity = getActivity();
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.left_in, R.anim.stay);
                }
            });
        } else {
            loadMoreButton.setVisibility(View.GONE);
        }
        downloadsCallback = new DownloadsLoadCallback() {
            @Override
            public void onDataLoaded(final WakaDownloadData[] downloads, @Nullable final Throwable error) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Row updates are posted with runOnUiThread so views are touched on the main
                // thread whichever thread delivers the data; results arriving after the activity
                // is gone are dropped.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            // Only an error whose message contains the ENOSPC no-space text
                            // produces a toast; with any error the rows are still refreshed from
                            // the delivered records.
                            if (error.getMessage() != null && error.getMessage().contains("ENOSPC (No space left on device)"))
                                Toaster.getInstance().show(getContext(), getContext().getResources().getString(R.string.not_enough_space), Toast.LENGTH_SHORT);
                        }
                        for (WakaDownloadData download : downloads) {
                            updateItem(download);
                        }
                    }
                });
            }
        };
        WakaDownloadManager wakaDownloadManager = WakaDownloadManager.getInstance();
        // Registered here and paired with the removals in onPause and onStop.
        wakaDownloadManager.addListener(downloadsCallback);
        unregistered = false;
        return view;
    }

    public void updateItem(WakaDownloadData download) {
        // Null views make updateItemView locate the episode's row in the list itself.
        updateItemView(download, null, null);
    }

    /**
     * Rebuilds the list from the manager's records for showId, collapsing them to one
     * DownloadsEpisode per episode id, then sorting, grouping by season title and adding each
     * season as a header followed by its episodes.
     */
    private void loadDownloads() {
        if (adapter == null)
            return;
        adapter.clear();
        adapter.notifyDataSetChanged();
        WakaDownloadManager wakaDownloadManager = WakaDownloadManager.getInstance();
        WakaDownloadData[] downloadsData = wakaDownloadManager.getDownloadsForShow(showId);
        boolean episodesExists = false;
        ArrayList<DownloadsEpisode> downloadsEpisodes = new ArrayList<>();
        // Keeps the first record seen for each episode id: records with ids 7, 9, 7 give two
        // episodes, 7 taken from the first record.
        for (WakaDownloadData downloadData : downloadsData) {
            episodesExists = false;
            for (DownloadsEpisode downloadsEpisode : downloadsEpisodes) {
                if (downloadsEpisode.getId() == downloadData.episodeId) {
                    episodesExists = true;
                    break;
                }
            }
            if (!episodesExists) {
                downloadsEpisodes.add(new DownloadsEpisode(downloadData.episodeTitle, downloadData.episodeNumber, downloadData.episodeDuration,
                        (int) downloadData.downloadedBytes, downloadData.episodeImageFileName, downloadData.episodeId, downloadData.episodePlaytime, downloadData.epSeasonId, downloadData.epSeasonTitle));
            }
        }
        if (emptyText != null) {
            emptyText.setText(getString(R.string.download_list_empty_text));
        }
        // Runs one second later whatever was found; these views sit inside the list's empty view,
        // so they only appear when the list has no items.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                loaderAnimation.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            }
        }, 1000);
        if (!downloadsEpisodes.isEmpty()) {

            // Sorts across all seasons by episode number, before any grouping.
            Collections.sort(downloadsEpisodes, new Comparator<DownloadsEpisode>() {
                @Override
                public int compare(DownloadsEpisode o1, DownloadsEpisode o2) {
                    return o1.getNumero().compareTo(o2.getNumero());
                }
            });
            // LinkedHashMap keeps seasons in the order of their first episode after sorting, so a
            // season whose lowest number is 1 precedes one starting at 3, and each season's
            // episodes stay in number order.
            LinkedHashMap<String, ArrayList<DownloadsEpisode>> seasonDownloads = new LinkedHashMap<>();
            for (DownloadsEpisode downloadsEpisode : downloadsEpisodes) {
                if (!seasonDownloads.containsKey(downloadsEpisode.getEpSeasonTitle()))
                    seasonDownloads.put(downloadsEpisode.getEpSeasonTitle(), new ArrayList<DownloadsEpisode>());
                seasonDownloads.get(downloadsEpisode.getEpSeasonTitle()).add(downloadsEpisode);
            }
            for (Map.Entry<String, ArrayList<DownloadsEpisode>> seasonEntry : seasonDownloads.entrySet()) {
                SeasonHeaderItem seasonHeaderItem = new SeasonHeaderItem(seasonEntry.getKey());
                adapter.getItems().add(seasonHeaderItem);
                for (DownloadsEpisode downloadsEpisode : seasonEntry.getValue()) {
                    DownloadsEpisodeItem downloadItem = new DownloadsEpisodeItem(downloadsEpisode);
                    adapter.getItems().add(downloadItem);
                }
            }
            // Set again on every non-empty rebuild, replacing the previous listener.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    DownloadItem item = adapter.getItem(i);
                    if (item.getType() != 0)
                        return;
                    DownloadsEpisode downloadsEpisode = (DownloadsEpisode) item;
                    WakaDownloadData wakaDownloadData = WakaDownloadManager.getInstance().findDownloadData(downloadsEpisode.getId());
                    // Only type 0 rows whose download is present and completed start playback;
                    // other taps do nothing.
                    if (wakaDownloadData == null || wakaDownloadData.downloadState != Download.STATE_COMPLETED)
                        return;
                    ((WelleliaActivity) getActivity()).playEpisodeOrPrompt(getActivity(), wakaDownloadData.episodeId, wakaDownloadData.episodePlaytime, wakaDownloadData.episodeDuration,
                            null, wakaDownloadData.userHasBought, false, false);
                    // Re-reads the record by episode id and refreshes its row so the shown state
                    // matches the manager's data after the playback call.
                    wakaDownloadData = WakaDownloadManager.getInstance().findDownloadData(wakaDownloadData.episodeId);
                    if (wakaDownloadData != null)
                        updateItem(wakaDownloadData);
                }
            });
            adapter.notifyDataSetChanged();
        }
        // An empty rebuild, such as after the last episode was deleted, closes the screen.
        if (adapter != null && adapter.getCount() <= 0) {
            closeScreen();
        }
    }

    /**
     * Updates one episode's row: the size and duration text only when the row is looked up here,
     * then the progress bar and state icon in every case that gets past the early returns.
     */
    public void updateItemView(WakaDownloadData download, ProgressBar pbView, ImageView ivView) {
        boolean exit = false;
        // With no views given, the loop counts every item, headers included, until the matching
        // episode, so position is its adapter index: header, episode, header, match gives 3.
        if (pbView == null || ivView == null) {
            ArrayList<DownloadItem> downloadItems = adapter.getItems();
            if (listView != null && downloadItems != null && listView.getChildCount() > 0 && !downloadItems.isEmpty()) {
                DownloadsEpisode data = null;
                int position = 0;
                for (DownloadItem downloadItem : downloadItems) {
                    if (downloadItem.getType() == 0) {
                        DownloadsEpisode episode = (DownloadsEpisode) downloadItem;
                        if (episode.getId() == download.episodeId) {
                            data = episode;
                            break;
                        }
                    }
                    ++position;
                }
                if (data != null) {
                    // A matching episode outside the visible range has no row view to update, so
                    // exit is set and the method stops.
                    if (position >= listView.getFirstVisiblePosition() && position <= listView.getLastVisiblePosition()) {
                        int childIndex = position;
                        View view = listView.findViewWithTag("download-item-" + childIndex);
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_dtr);
                        ImageView playView = (ImageView) view.findViewById(R.id.iv_dtr);
                        if (download.downloadPercentage > 0.0f) {
                            progressBar.setProgress(Math.round(download.downloadPercentage));
                        } else
                            progressBar.setProgress(0);
                        TextView tvTextDuration = (TextView) view.findViewById(R.id.tv_duration_length);
                        String downloadSize = "";
                        // Picks the largest unit that exceeds 1: 1,610,612,736 bytes gives 1.5 GB,
                        // 524,288,000 bytes gives 500 MB, and exactly 1,073,741,824 bytes falls
                        // through to 1024 MB; zero bytes adds no size.
                        double ab = download.downloadedBytes / 1073741824.0d;
                        DecimalFormat df = new DecimalFormat("##.#");
                        if (ab > 1.00d) {
                            downloadSize = " | " + df.format(ab) + getContext().getString(R.string.gb_length_symb);
                        } else {
                            ab = download.downloadedBytes / (double) 1048576;
                            if (ab > 1.00d) {
                                downloadSize = " | " + df.format(ab) + getContext().getString(R.string.mb_length_symb);
                            } else {
                                ab = download.downloadedBytes / (double) 1024;
                                if (ab > 0.00d) {
                                    downloadSize = " | " + df.format(ab) + getContext().getString(R.string.kb_length_symb);
                                }
                            }
                        }
                        String duration = "0 min";
                        if (download.episodeDuration != 0) {
                            // Whole minutes padded to two digits: 1500 seconds shows "25 min", 300
                            // seconds "05 min", and a zero duration "0 min".
                            duration = String.format("%02d min", TimeUnit.SECONDS.toMinutes(download.episodeDuration));
                        }
                        tvTextDuration.setText(duration + downloadSize);

                        pbView = progressBar;
                        ivView = playView;
                    } else exit = true;
                }
            } else exit = true;
        }
        // Stops when neither supplied nor found views exist, or when the row was not found on
        // screen.
        if ((pbView == null || ivView == null) || exit)
            return;
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // Any state except 18 shows an icon, with license expiration status 2 taking priority over
        // every download state; state 18 or a null download hides both views and rebuilds the
        // whole list.
        if (download != null && download.downloadState != 18) {
            ivView.setVisibility(View.VISIBLE);
            Drawable imageRes = null;
            if (download.getLicenseExpirationStatus() == 2) {
                imageRes = ContextCompat.getDrawable(getActivity(), R.drawable.ic_error_orange);
            } else if (download.downloadState == Download.STATE_COMPLETED) {
                imageRes = ContextCompat.getDrawable(getActivity(), R.drawable.ic_check);
            } else if (download.downloadState == Download.STATE_FAILED) {
                imageRes = ContextCompat.getDrawable(getActivity(), R.drawable.ic_error);
            } else if (download.downloadState == Download.STATE_DOWNLOADING) {
                // The downloading branch returns early with the progress bar shown; every other
                // branch hides it after setting the icon.
                ivView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_stop));
                if (download.downloadPercentage > 0.0f) {
                    pbView.setProgress(Math.round(download.downloadPercentage));
                } else
                    pbView.setProgress(0);
                pbView.setVisibility(View.VISIBLE);
                return;
            } else if (download.downloadState == Download.STATE_QUEUED && WakaDownloadManager.getInstance().isPaused()) {
                imageRes = ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause);
            } else {
                imageRes = ContextCompat.getDrawable(getActivity(), R.drawable.ic_stop);
            }
            ivView.setImageDrawable(imageRes);
            pbView.setVisibility(View.GONE);
        } else {
            ivView.setVisibility(View.GONE);
            pbView.setVisibility(View.GONE);
            loadDownloads();
        }
    }

    @Override
    public void onPause() {
        // Removes the callback as soon as the fragment leaves the foreground, so no row updates
        // run while it is paused.
        if (!unregistered) {
            WakaDownloadManager wakaDownloadManager = WakaDownloadManager.getInstance();
            wakaDownloadManager.removeListener(downloadsCallback);
            unregistered = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Logs the analytics event on every resume, before the activity check.
        AnalyticsEvents.logNewsView();
        super.onResume();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setTitle(R.string.menu_downloads);
            ((MainActivity) getActivity()).setBackNavigationMode(true);
            // Re-adds the callback only if onPause or onStop removed it, avoiding a duplicate
            // registration.
            if (unregistered) {
                WakaDownloadManager wakaDownloadManager = WakaDownloadManager.getInstance();
                wakaDownloadManager.addListener(downloadsCallback);
                unregistered = false;
            }
        }
    }

    @Override
    public void onStop() {
        // After onPause the flag makes the removal here a no-op; back navigation mode is turned
        // off and any selection is reset as in onMenuOpen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!unregistered) {
                WakaDownloadManager wakaDownloadManager = WakaDownloadManager.getInstance();
                wakaDownloadManager.removeListener(downloadsCallback);
                unregistered = true;
            }
            ((MainActivity) getActivity()).setBackNavigationMode(false);
            if (listView != null) {
                listView.clearChoices();
                listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            }
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.menu_downloads);
    }

    /**
     * The exiting flag, checked under the lock, means onBackPressed is called at most once even
     * when several empty-list checks fire; requires an attached activity.
     */
    public synchronized void closeScreen() {
        if (exiting)
            return;
        exiting = true;
        getActivity().onBackPressed();
    }

    /**
     * Before onCreateView the adapter is null, so loadDownloads returns at once and onCreateView
     * later reads showId from the arguments; afterwards the list is rebuilt immediately while the
     * button's visibility stays as set before.
     */
    public void setShowId(int showId) {
        this.showId = showId;
        loadDownloads();
    }
}

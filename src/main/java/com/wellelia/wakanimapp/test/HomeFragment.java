/*
 * Shows the home feed: a RecyclerView whose HomeFeedAdapter holds a block of eleven rows (a
 * leading placeholder, then badge-and-list pairs for continue watching, discover, free episodes,
 * latest episodes and popular shows), followed by one badge and show list per curated playlist.
 * Lists passed in the fragment arguments fill that block at once, and then only curated playlists
 * are fetched; with none, the empty view shows and fetchData loads the catalogue through
 * StartupLoader, handing this fragment to its callback. buildHomeItems appends placeholders on its
 * first call and swaps real lists into the fixed positions on later calls, while itemCount marks
 * where playlist rows begin so addPlaylists can trim and re-add them. Download progress reaches
 * episode rows in two ways: a WakaDownloadManager listener, registered from view creation and
 * again on resume, and the adapter's progress callback. Both paths end in updateDownloadRow.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.view.Tools;

import app.ui.toast.Toaster;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.offline.Download;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.common.models.CuratedPlaylist;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.DownloadsLoadCallback;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.home.EpisodeBadge;
import com.wellelia.wakanimapp.test.home.EpisodePagerAdapter2;
import com.wellelia.wakanimapp.test.home.ExtendedEpisodeAdapter;
import com.wellelia.wakanimapp.test.home.ExtendedEpisodeList;
import com.wellelia.wakanimapp.test.home.ExtendedEpisodeListAdapter;
import com.wellelia.wakanimapp.test.home.HomeFeedAdapter;
import com.wellelia.wakanimapp.test.home.Placeholder;
import com.wellelia.wakanimapp.test.home.ShowList;
import com.wellelia.wakanimapp.test.home.ShowListHolder;
import com.wellelia.wakanimapp.test.home.StartupLoader;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.ArrayList;
import java.util.List;

import wakanimapp.presetool.R;

/**
 * Serves as the feed adapter's ProgressCallback and its page-count listener; the adapter receives
 * this fragment for several of its constructor arguments.
 */
public class HomeFragment extends Fragment implements HomeFeedAdapter.ProgressCallback, EpisodePagerAdapter2.PageCountListener {

    /**
     * Only LINEAR_LAYOUT_MANAGER is kept: applyLayoutManager builds a LinearLayoutManager for
     * either value and resets layoutType afterwards.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }
    /**
     * Number of rows buildHomeItems counted for the fixed home block on its last run; addPlaylists
     * treats every row past this count as a playlist row.
     */
    private int itemCount;
    protected LayoutManagerType layoutType;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    HomeFeedAdapter adapter;
    private User user;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppUtils dialogHelper;
    LottieAnimationView loaderView;
    TextView emptyText;
    private LinearLayout emptyView;
    Button retryButton;
    /**
     * Created in each onCreateView and registered there. onPause or onStop removes it, and
     * onResume adds it back.
     */
    private DownloadsLoadCallback listener;
    /**
     * True while listener is not registered with WakaDownloadManager; the lifecycle callbacks
     * check it so each add or remove happens once per transition.
     */
    private boolean isDetached = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 triggers a full reload with neither the refresh nor the playlist flag;
        // the activity check skips the reload when the fragment has no host.
        if (requestCode == 20 && getActivity() != null) {
            reloadDefault();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // Kept for its isTablet check, which decides how updateDownloadRow builds view tags.
        dialogHelper = new AppUtils(getActivity());
        Bundle args = getArguments();
        itemCount = 0;

        mRecyclerView = rootView.findViewById(R.id.rcvGlobal);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        emptyView = rootView.findViewById(R.id.ll_empty);
        emptyText = rootView.findViewById(R.id.tv_message_empty);
        loaderView = rootView.findViewById(R.id.lav_loader_empty);
        retryButton = rootView.findViewById(R.id.bt_empty_try_again);

        // The retry button reloads as a refresh, so an empty result then gives a toast instead of
        // the retry dialog.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData(true);
            }
        });

        // Looks up the signed-in user in the host activity's store by the web client's current id;
        // the cast requires a WelleliaActivity host. A null user sends fetchData to the
        // latest-content loader.
        user = ((WelleliaActivity) getActivity()).userStore.getUserById(((WelleliaActivity) getActivity()).webClient.getCurrentUserId());

        // The adapter starts with no items, which is what sends the first buildHomeItems call into
        // its placeholder-building branch.
        ArrayList<Object> items = new ArrayList<>();
        adapter = new HomeFeedAdapter(items, this, this, user, this);
        mRecyclerView.setAdapter(adapter);


        ArrayList<SmallEpisodeViewModel> latestViewedEpisodeList = new ArrayList<>();
        ArrayList<CatalogueEpisodeItemExtendedInformation> latestEpisodeList = new ArrayList<>();
        ArrayList<CatalogueEpisodeItemExtendedInformation> lastestFreeEpisodeList = new ArrayList<>();
        ArrayList<CatalogueShow> lastestShowList = new ArrayList<>();
        ArrayList<CatalogueShow> mostPopularShowList = new ArrayList<>();
        ArrayList<CatalogueEpisodeItemExtendedInformation> continueWatchingList = new ArrayList<>();

        // Any key may be missing and yield null; buildHomeItems treats null like an empty list, so
        // partial arguments still build a complete block.
        if (args != null) {
            latestViewedEpisodeList = args.getParcelableArrayList("lastestViewedEpisodeList");
            latestEpisodeList = args.getParcelableArrayList("lastestEpisodeList");
            lastestFreeEpisodeList = args.getParcelableArrayList("lastestFreeEpisodeList");
            lastestShowList = args.getParcelableArrayList("lastestShowList");
            mostPopularShowList = args.getParcelableArrayList("mostPopularShowList");
            continueWatchingList = args.getParcelableArrayList("continueWatchingEpisodeList");

            // One non-empty list is enough to draw the feed from the arguments and then fetch only
            // curated playlists. With none, fetchAfterEmpty runs a full load with playlists
            // enabled.
            if ((latestViewedEpisodeList != null && !latestViewedEpisodeList.isEmpty()) ||
                    (latestEpisodeList != null && !latestEpisodeList.isEmpty()) ||
                    (lastestFreeEpisodeList != null && !lastestFreeEpisodeList.isEmpty()) ||
                    (lastestShowList != null && !lastestShowList.isEmpty()) ||
                    (mostPopularShowList != null && !mostPopularShowList.isEmpty()) ||
                    (continueWatchingList != null && !continueWatchingList.isEmpty())) {
                buildHomeItems(latestViewedEpisodeList, latestEpisodeList, lastestFreeEpisodeList, lastestShowList, mostPopularShowList, continueWatchingList);
                fetchInitial();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                fetchAfterEmpty();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            fetchAfterEmpty();
        }
        mRecyclerView.requestFocus();
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(true);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorSecondary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Restores the layout type saved in onSaveInstanceState, defaulting to linear on a fresh
        // start.
        layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        // Si nous disposons d'un savedInstanceState, récupération du layout précédent
        if (savedInstanceState != null) {
            layoutType = (LayoutManagerType) savedInstanceState
                    .getSerializable("layoutManager");
        }
        applyLayoutManager(layoutType);
        /**Listeners**/
        listener = new DownloadsLoadCallback() {
            @Override
            public void onDataLoaded(final WakaDownloadData[] items, @Nullable final Throwable error) {
                // Views are changed only through runOnUiThread, and nothing is done once the
                // activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (error != null) {
                                // Only a no-space error is reported, as a toast; other errors are
                                // dropped, and the items are still applied in both cases.
                                if (error.getMessage() != null && error.getMessage().contains("ENOSPC (No space left on device)")) {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        Toaster.getInstance().show(getContext(), getContext().getResources().getString(R.string.not_enough_space), Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                            for (final WakaDownloadData item : items) {
                                updateDownloadItem(item);
                            }
                        }
                    });
                }
            }
        };
        // Pairs with isDetached = false below; onPause and onStop undo this registration.
        WakaDownloadManager.getInstance().addListener(listener);
        isDetached = false;
        return rootView;
    }

    @Override
    public void onPause() {
        // Unregisters while paused; setting isDetached stops onStop from removing the same
        // listener a second time.
        if (getActivity() != null) {
            if (!isDetached) {
                WakaDownloadManager.getInstance().removeListener(listener);
                isDetached = true;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setTitle(R.string.app_name);
            // Re-registers only when onPause or onStop removed the listener, so it is never added
            // twice.
            if (isDetached) {
                WakaDownloadManager.getInstance().addListener(listener);
                isDetached = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Sauvegarde dans l'instance l'état de la disposition
        outState.putSerializable("layoutManager", layoutType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Same removal as onPause, skipped when the activity is finishing or isDetached shows the
        // listener is already removed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!isDetached) {
                WakaDownloadManager.getInstance().removeListener(listener);
                isDetached = true;
            }
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.app_name);
    }

    /**
     * Applies a loaded catalogue. The feed counts as non-empty when the viewed, latest episode,
     * latest show, popular show or curated lists hold items; free-episode or continue-watching
     * items alone do not count. Curated playlists are appended only when enableMoreData is set, as
     * fetchAfterEmpty requests.
     */
    final void applyData(final boolean isRefresh, final boolean enableMoreData, ArrayList<SmallEpisodeViewModel> latestViewedEpisodeList,
                   ArrayList<CatalogueEpisodeItemExtendedInformation> latestEpisodeList,
                   ArrayList<CatalogueEpisodeItemExtendedInformation> lastestFreeEpisodeList,
                   ArrayList<CatalogueShow> lastestShowList,
                   ArrayList<CatalogueShow> mostPopularShowList,
                   ArrayList<CatalogueEpisodeItemExtendedInformation> continueWatchingList, ArrayList<CuratedPlaylist> curatedVideos) {
        if (!latestViewedEpisodeList.isEmpty() || !latestEpisodeList.isEmpty() ||
                !lastestShowList.isEmpty() ||
                !mostPopularShowList.isEmpty() || !curatedVideos.isEmpty()) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            buildHomeItems(latestViewedEpisodeList, latestEpisodeList, lastestFreeEpisodeList, lastestShowList, mostPopularShowList, continueWatchingList);
            if (curatedVideos != null && enableMoreData) {
                addPlaylists(curatedVideos);
            }
        } else {
            // Empty result: the list is hidden and the empty view shows the general empty text.
            mSwipeRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            emptyText.setText(getString(R.string.general_empty_text));

            // A refresh only shows a toast and leaves the screen as it is. An initial load opens a
            // retry dialog whose confirm button repeats fetchData with the same flags and whose
            // cancel button closes the activity.
            if (isRefresh) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toaster.getInstance().show(getContext(), getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                }
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    AppUtils.createRetryDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fetchData(isRefresh, enableMoreData);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }).show();
                }
            }
        }

        // The nested pager and show-row adapters are notified as well, since feed rows hold their
        // own pagers; the swipe spinner is stopped last.
        adapter.notifyDataSetChanged();
        adapter.getEpisodePagerAdapter().notifyDataSetChanged();
        adapter.getPagerAdapter().notifyDataSetChanged();
        adapter.getExtendedPagerAdapter().notifyDataSetChanged();
        adapter.getShowRowAdapter().notifyDataSetChanged();
        hideRefresh();
    }

    /**
     * Replaces the playlist rows: rows past itemCount are removed from the end, then each playlist
     * appends a badge with its name and a ShowList of its series. Example: 15 rows with itemCount
     * 11 loses 4 rows, and two playlists bring it back to 15.
     */
    final void addPlaylists(ArrayList<CuratedPlaylist> curatedVideos) {
        if (curatedVideos != null) {
            // A null or empty playlist list leaves existing playlist rows as they are, but the
            // adapter is still notified and the spinner stopped.
            if (!curatedVideos.isEmpty()) {
                if (adapter.getItems().size() > itemCount) {
                    int cutCount = adapter.getItems().size() - itemCount;
                    for (int i = 0; i < cutCount; i++) {
                        adapter.getItems().remove(adapter.getItems().size() - 1);
                    }
                }
                for (CuratedPlaylist cpl : curatedVideos) {
                    adapter.addItem(new EpisodeBadge(cpl.getName(), null));
                    adapter.addItem(new ShowList(cpl.getSeries()));
                }
            }
        }

        adapter.notifyDataSetChanged();
        hideRefresh();
    }

    public void refreshData() {
        reloadData(true);
    }

    /**
     * Fills the fixed block: 0 placeholder, 1-2 continue watching, 3-4 discover, 5-6 free
     * episodes, 7-8 latest episodes, 9-10 popular shows. Each pair is a badge plus its list, or
     * two placeholders when that list is null or empty.
     */
    public void buildHomeItems(ArrayList<SmallEpisodeViewModel> latestViewedEpisodeList,
                               ArrayList<CatalogueEpisodeItemExtendedInformation> latestEpisodeList,
                               ArrayList<CatalogueEpisodeItemExtendedInformation> lastestFreeEpisodeList, ArrayList<CatalogueShow> lastestShowList,
                               ArrayList<CatalogueShow> mostPopularShowList,
                               ArrayList<CatalogueEpisodeItemExtendedInformation> continueWatchingList) {
        new AppUtils(getActivity());
        itemCount = 0;
        // An empty adapter means a first build: all slots are appended in order, giving 11 rows
        // and itemCount 1 + 2 + 2 + 2 + 2 + 2 = 11.
        if (adapter.getItems().size() <= 0) {
            /**This part aims to generate loading placeholders until data is in the catalogue*/
            if (lastestShowList == null || lastestShowList.isEmpty()) {
                // Slot 0 gets a Placeholder whichever way the discover check goes.
                adapter.addItem(new Placeholder());
            } else {
                adapter.addItem(new Placeholder());
            }
            itemCount++;
            if (continueWatchingList == null || continueWatchingList.isEmpty()) {
                adapter.addItem(new Placeholder());
                adapter.addItem(new Placeholder());
            } else {
                adapter.addItem(new EpisodeBadge(getActivity().getResources().getString(R.string.continueWatching), null, EpisodeBadge.BadgeColor.WHITE_COLOR));
                adapter.addItem(new ExtendedEpisodeList(continueWatchingList));
            }
            itemCount = itemCount + 2;
            if (lastestShowList == null || lastestShowList.isEmpty()) {
                adapter.addItem(new Placeholder());
                adapter.addItem(new Placeholder());
            } else {
                adapter.addItem(new EpisodeBadge(getActivity().getResources().getString(R.string.home_title_discover), null));
                adapter.addItem(new ShowList(lastestShowList));
            }
            itemCount = itemCount + 2;
            if (lastestFreeEpisodeList == null || lastestFreeEpisodeList.isEmpty()) {
                adapter.addItem(new Placeholder());
                adapter.addItem(new Placeholder());
            } else {
                adapter.addItem(new EpisodeBadge(getActivity().getResources().getString(R.string.home_title_lastepfree), null, EpisodeBadge.BadgeColor.WHITE_COLOR));
                adapter.addItem(new ExtendedEpisodeListAdapter(lastestFreeEpisodeList));
            }
            itemCount = itemCount + 2;
            if (latestEpisodeList == null || latestEpisodeList.isEmpty()) {
                adapter.addItem(new Placeholder());
                adapter.addItem(new Placeholder());
            } else {
                adapter.addItem(new EpisodeBadge(getActivity().getResources().getString(R.string.home_title_lastep), null, EpisodeBadge.BadgeColor.WHITE_COLOR));
                adapter.addItem(new ExtendedEpisodeAdapter(latestEpisodeList));
            }
            itemCount = itemCount + 2;
            if (mostPopularShowList == null || mostPopularShowList.isEmpty()) {
                adapter.addItem(new Placeholder());
                adapter.addItem(new Placeholder());
            } else {
                adapter.addItem(new EpisodeBadge(getActivity().getResources().getString(R.string.home_title_popular), null, EpisodeBadge.BadgeColor.BIG_WHITE_COLOR));
                adapter.addItem(new ShowListHolder(mostPopularShowList));
            }
            itemCount = itemCount + 2;
        } else {
            // Later builds rely on the 11-row layout from the first build and replace slots in
            // place. A badge slot changes only while it still holds a Placeholder; the list slot
            // gets a fresh wrapper each time. itemCount is recounted from zero and grows only for
            // lists that are non-empty in this call.
            List<Object> items = adapter.getItems();
            if (lastestShowList != null && !lastestShowList.isEmpty()) {
                // Slot 0 is replaced with another Placeholder; a non-empty discover list only adds
                // one to itemCount.
                if (items.get(0) instanceof Placeholder) {
                    items.remove(0);
                    items.add(0, new Placeholder());
                }
                itemCount++;
            }
            if (continueWatchingList != null && !continueWatchingList.isEmpty()) {
                    if (items.get(1) instanceof Placeholder) {
                        items.remove(1);
                        items.add(1, new EpisodeBadge(getActivity().getResources().getString(R.string.continueWatching), null, EpisodeBadge.BadgeColor.WHITE_COLOR));
                    }
                    items.remove(2);
                    items.add(2, new ExtendedEpisodeList(continueWatchingList));
                    itemCount++;
                itemCount++;
            }
            if (lastestShowList != null && !lastestShowList.isEmpty()) {
                if (items.get(3) instanceof Placeholder) {
                    items.remove(3);
                    items.add(3, new EpisodeBadge(getActivity().getResources().getString(R.string.home_title_discover), null));
                }
                items.remove(4);
                items.add(4, new ShowList(lastestShowList));
                itemCount = itemCount + 2;
            }
            if (lastestFreeEpisodeList != null && !lastestFreeEpisodeList.isEmpty()) {
                if (items.get(5) instanceof Placeholder) {
                    items.remove(5);
                    items.add(5, new EpisodeBadge(getActivity().getResources().getString(R.string.home_title_lastepfree), null, EpisodeBadge.BadgeColor.WHITE_COLOR));
                }
                items.remove(6);
                items.add(6, new ExtendedEpisodeListAdapter(lastestFreeEpisodeList));
                itemCount = itemCount + 2;
            }
            if (latestEpisodeList != null && !latestEpisodeList.isEmpty()) {
                if (items.get(7) instanceof Placeholder) {
                    items.remove(7);
                    items.add(7, new EpisodeBadge(getActivity().getResources().getString(R.string.home_title_lastep), null, EpisodeBadge.BadgeColor.WHITE_COLOR));
                }
                items.remove(8);
                items.add(8, new ExtendedEpisodeAdapter(latestEpisodeList));
                itemCount = itemCount + 2;
            }
            if (mostPopularShowList != null && !mostPopularShowList.isEmpty()) {
                if (items.get(9) instanceof Placeholder) {
                    items.remove(9);
                    items.add(9, new EpisodeBadge(getActivity().getResources().getString(R.string.home_title_popular), null, EpisodeBadge.BadgeColor.BIG_WHITE_COLOR));
                }
                items.remove(10);
                items.add(10, new ShowListHolder(mostPopularShowList));
                itemCount = itemCount + 2;
            }
        }

        adapter.notifyDataSetChanged();
        adapter.getEpisodePagerAdapter().notifyDataSetChanged();
        adapter.getPagerAdapter().notifyDataSetChanged();
        adapter.getExtendedPagerAdapter().notifyDataSetChanged();
        hideRefresh();
    }

    /**
     * Swaps in a new LinearLayoutManager and scrolls back to the row that was first fully visible
     * under the previous manager, so rotating or restoring does not jump to the top.
     */
    public void applyLayoutManager(LayoutManagerType layout) {
        int firstVisiblePosition = 0;
        if (mRecyclerView.getLayoutManager() != null) {
            firstVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        switch (layout) {
            case GRID_LAYOUT_MANAGER:
                layoutManager = new LinearLayoutManager(getContext());
                break;
            case LINEAR_LAYOUT_MANAGER:
                layoutManager = new LinearLayoutManager(getContext());
                break;
            default:
                layoutManager = new LinearLayoutManager(getContext());
        }
        layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        // Sets an initial prefetch count of 8 items on the new layout manager.
        layoutManager.setInitialPrefetchItemCount(8);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.scrollToPosition(firstVisiblePosition);
        // Any scroll marks the adapter as scrolled; fetchData clears that flag again at the start
        // of each load.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adapter.setScrolled(true);
            }
        });
    }

    /**
     * The feed adapter passes a row's own views here, so updateDownloadRow uses them directly
     * instead of searching the pager by tag.
     */
    @Override
    public void updateProgress(final WakaDownloadData data, final ProgressBar pb_dtr_all, final LottieAnimationView download_anim_view_all, final ImageView iv_dtr_all) {
        updateDownloadViews(data, pb_dtr_all, download_anim_view_all, iv_dtr_all);
    }

    @Override
    public void onPageCountChanged(int totalPageCount) {
        List<Object> items = adapter.getItems();
        // With no pages, slots 1 and 2, the continue-watching pair in buildHomeItems' layout, go
        // back to placeholders.
        if (totalPageCount == 0) {
            items.remove(1);
            items.add(1, new Placeholder());
            items.remove(2);
            items.add(2, new Placeholder());
        }
    }

    public void reloadDefault() {
        fetchData(false, false);
    }

    /**
     * Reloads started here never append playlists, because enableMoreData is false.
     */
    public void reloadData(boolean isRefresh) {
        fetchData(isRefresh, false);
    }

    /**
     * Starts a catalogue load with the empty view switched to its loading state. Offline, it shows
     * the offline message, hides the list and, one second later, replaces the loader with the text
     * and retry button. Online, the call-error text is set in advance and the result goes to a
     * CatalogueLoadCallback that holds this fragment and both flags.
     */
    public void fetchData(final boolean isRefresh, final boolean enableMoreData) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            adapter.setScrolled(false);
            StartupLoader loader = new StartupLoader(getActivity());

            loaderView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);

            if (!Tools.isNetworkConnected(getActivity())) {
                emptyText.setText(getString(R.string.user_in_offline_mode));
                mSwipeRefreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                hideRefresh();
                adapter.notifyDataSetChanged();
                hideRefresh();

                // The activity is checked again inside the delayed task, since the fragment may
                // have lost its host during the one-second wait.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            loaderView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 1000);
            } else {
                emptyText.setText(getString(R.string.message_wellelia_call_error));
                CatalogueLoadCallback catalogueLoadCallback = new CatalogueLoadCallback(this, enableMoreData, isRefresh);
                // Users with a valid SVOD account get the home load; everyone else, including a
                // null user, gets the latest-content load.
                if (user != null && user.isAccountValidSVOD()) {
                    loader.loadHomeWithCallback(((WelleliaActivity) getActivity()).webClient, catalogueLoadCallback);
                } else {
                    loader.loadLatestWithCallback(((WelleliaActivity) getActivity()).webClient, catalogueLoadCallback);
                }
            }
        }
    }

    public void fetchAfterEmpty() {
        // Used when the arguments held no data, so playlists are fetched along with the catalogue.
        fetchData(false, true);
    }

    public void fetchInitial() {
        fetchWithCallback(null);
    }

    /**
     * Requests curated playlists with the argument 4; fetchInitial passes a null webCallback to
     * the handler.
     */
    public void fetchWithCallback(final WebCallback webCallback) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((WelleliaActivity) getActivity()).webClient.loadCuratedPlaylists(4, new PlaylistResponseHandler(this, webCallback));
        }
    }

    public void updateDownloadItem(WakaDownloadData data) {
        updateDownloadViews(data, null, null, null);
    }

    /**
     * Tries the pager, extended pager and show-row adapters in turn, skipping any that is null or
     * empty, so one update can touch the same episode in several rows.
     */
    public void updateDownloadViews(final WakaDownloadData data, final ProgressBar pb_dtr, final LottieAnimationView download_anim_view, final ImageView iv_dtr) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if(adapter.getPagerAdapter() != null && adapter.getPagerAdapter().getCount()>0) {
                updateDownloadRow(data, pb_dtr, download_anim_view, iv_dtr, adapter.getPagerAdapter());
            }
            if(adapter.getExtendedPagerAdapter() != null && adapter.getExtendedPagerAdapter().getCount()>0) {
                updateDownloadRow(data, pb_dtr, download_anim_view, iv_dtr, adapter.getExtendedPagerAdapter());
            }
            if(adapter.getShowRowAdapter() != null && adapter.getShowRowAdapter().getCount()>0) {
                updateDownloadRow(data, pb_dtr, download_anim_view, iv_dtr, adapter.getShowRowAdapter());
            }
        }
    }

    /**
     * Updates one episode's download widgets inside a pager. When any view is missing, it finds
     * the episode's view by tag; the second part then sets icon, animation and progress from the
     * download state.
     */
    public void updateDownloadRow(final WakaDownloadData data, final ProgressBar pb_dtr, final LottieAnimationView download_anim_view, final ImageView iv_dtr, final EpisodePagerAdapter2 adapter){
        ProgressBar pb_download = pb_dtr;
        LottieAnimationView download_anim_download = download_anim_view;
        ImageView iv_download = iv_dtr;
        CatalogueEpisodeItemExtendedInformation episodeDownload = null;

        ArrayList<CatalogueEpisodeItemExtendedInformation> flattenedList = adapter.getEpisodes();
        if ((pb_dtr == null || download_anim_view == null || iv_dtr == null)) {
            if (adapter.getPager() != null && flattenedList != null && adapter.getPager().getChildCount() > 0 && !flattenedList.isEmpty()) {
                // index is the episode's position in the flattened list and indexInside that
                // position modulo 3; index 7, for example, gives indexInside 1.
                int index = 0;
                // position of the episode inside its page of three
                int indexInside = 0;
                for (CatalogueEpisodeItemExtendedInformation episode : flattenedList) {
                    if(episode.getId().intValue() == data.episodeId){
                        episodeDownload = episode;
                        break;
                    }
                    index++;
                    indexInside++;
                    if(indexInside > 2){
                        indexInside = 0;
                    }
                }
                // If the episode is not in this pager, the three views stay null and the state
                // part below does nothing.
                if(episodeDownload != null) {
                    if (dialogHelper != null && dialogHelper.isTablet()) {
                        // Tablet views are tagged view-page-slot: with 3 items per page, index 7
                        // is page 7 / 3 = 2, slot 1, so the tag is view-2-1. Phone views are
                        // tagged by flat index, here view-7.
                        int pagesNumber = index / adapter.getItemsPerPage();
                        View foundedView = adapter.getPager().findViewWithTag("view-" + pagesNumber + "-" + indexInside);
                        if (foundedView != null) {
                            pb_download = foundedView.findViewById(R.id.pb_dtr);
                            iv_download = foundedView.findViewById(R.id.iv_dtr);
                            download_anim_download = foundedView.findViewById(R.id.download_anim_view);
                            if (data.downloadPercentage > 0) {
                                pb_download.setProgress(Math.round(data.downloadPercentage));
                            } else {
                                pb_download.setProgress(0);
                            }
                        } else {
                            // A matching episode whose view is not currently in the pager ends the
                            // update.
                            return;
                        }
                    } else {
                        View foundedView = adapter.getPager().findViewWithTag("view-" + index);
                        if (foundedView != null) {
                            pb_download = foundedView.findViewById(R.id.pb_dtr);
                            iv_download = foundedView.findViewById(R.id.iv_dtr);
                            download_anim_download = foundedView.findViewById(R.id.download_anim_view);
                            if (data.downloadPercentage > 0) {
                                pb_download.setProgress(Math.round(data.downloadPercentage));
                            } else {
                                pb_download.setProgress(0);
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }

        if (pb_download != null && download_anim_download != null && iv_download != null) {
            // Nothing changes while the download animation is playing.
            if (!download_anim_download.isAnimating()) {
                // A null data or state 18 takes the else branch, which resets the animation to its
                // start, shows it and hides the icon.
                if (data != null && data.downloadState != 18) {
                    download_anim_download.setVisibility(View.GONE);
                    if (adapter.getEpisodes() != null && !adapter.getEpisodes().isEmpty()) {
                        // The loop leaves index at the list size when no episode matches, and the
                        // length check then skips clearing a selected flag.
                        int index = 0;
                        for (CatalogueEpisodeItem episode : adapter.getEpisodes()) {
                            if (episode.getId().intValue() == data.episodeId) {
                                break;
                            }
                            index++;
                        }
                        Boolean[] activeDownloads = adapter.getSelectedFlags();
                        if (activeDownloads != null && index < activeDownloads.length) {
                            activeDownloads[index] = false;
                        }
                    }
                    iv_download.setVisibility(View.VISIBLE);
                    // License status 2 is checked first, so its icon takes precedence over any
                    // download state.
                    if (data.getLicenseExpirationStatus() == 2) {
                        iv_download.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_error_orange));
                    } else if (data.downloadState == Download.STATE_COMPLETED) {
                        iv_download.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_check));
                    }
                    else if (data.downloadState == Download.STATE_FAILED) {
                        iv_download.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_error));
                    }
                    else if (data.downloadState == Download.STATE_DOWNLOADING) {
                        iv_download.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_stop));
                        if (data.downloadPercentage > 0) {
                            pb_download.setProgress(Math.round(data.downloadPercentage));
                        } else {
                            pb_download.setProgress(0);
                        }
                        pb_download.setVisibility(View.VISIBLE);
                        return;
                    }
                    else if (data.downloadState == Download.STATE_QUEUED && WakaDownloadManager.getInstance().isPaused()) {
                        iv_download.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause));
                    } else {
                        iv_download.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_stop));
                    }
                } else {
                    download_anim_download.setProgress(0);
                    download_anim_download.setVisibility(View.VISIBLE);
                    iv_download.setVisibility(View.GONE);
                }
                // Reached by every other state and by the animation branch, so the progress bar is
                // hidden for all of them.
                pb_download.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the swipe-to-refresh spinner; calling it when no refresh is running is harmless.
     */
    public void hideRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

}

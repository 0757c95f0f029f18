/*
 * Shows the show catalogue in a grid and filters it by the text typed into the host activity's
 * search view. On creation it loads the user from the local database, or fetches it from the web
 * client if it is absent, and then downloads the catalogue. The downloaded shows are parsed,
 * sorted by name and handed to the adapter. Search input is debounced through one Handler, so that
 * only the last change within 300 ms runs applyFilter. The pull-to-refresh layout re-runs the same
 * load as a refresh, which reports failures with a toast instead of a dialog.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.ui.toast.Toaster;

import app.shared.storage.local.db.LocalDatabaseHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellelia.wakanimapp.common.adapter.GsonUTCDateAdapter;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.q1.CatalogueShowAdapter;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import wakanimapp.presetool.R;

public class SearchResultFragment extends Fragment {
    /**
     * Debounce delay in milliseconds for search input; each new query event cancels the pending
     * one and restarts the wait.
     */
    private static final int FIVE_DURATION = 300;
    private TextView emptyStartView;
    private TextView emptyView;
    private CatalogueShowAdapter adapter;
    private GridView gridView;
    private int screenWidth;
    private PtrClassicFrameLayout refreshLayout;
    private WelleliaWebClient webClient;
    /**
     * Full catalogue from the last successful fetch, sorted case-insensitively by name.
     */
    private ArrayList<CatalogueShow> shows;
    private SearchView searchView;
    private Handler handler;
    /**
     * Stays null until a matching user is read from the local database for the web client's user
     * id.
     */
    private User user = null;
    private LocalDatabaseHelper database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Created on the calling thread's looper; the query listeners use it only to schedule and
        // cancel applyFilter.
        handler = new Handler();

        webClient = new WelleliaWebClient(getContext());
        database = LocalDatabaseHelper.getInstance(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_result_fragment, container, false);
        screenWidth = new AppUtils(getActivity()).getScreenWidthExcludingNav(false);
        gridView = root.findViewById(R.id.gridView);
        emptyStartView = root.findViewById(R.id.tv_start);
        emptyView = root.findViewById(R.id.tv_empty);
        // The cast requires the fragment to be hosted by SearchResultActivity, otherwise a
        // ClassCastException is thrown here and at the typeface lookups below.
        searchView = ((SearchResultActivity) getActivity()).getSearchView();

        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Clearing every pending callback before posting keeps at most one applyFilter
                    // waiting, so a burst of typing triggers a single filter pass.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(SearchResultFragment.this::applyFilter, FIVE_DURATION);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(final String newText) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(SearchResultFragment.this::applyFilter, FIVE_DURATION);

                    return true;
                }
            });
        }

        // The grid shows emptyStartView whenever the adapter is empty; both empty views start
        // hidden until the grid decides.
        gridView.setEmptyView(emptyStartView);
        emptyStartView.setTypeface(((SearchResultActivity) getActivity()).typeface);
        emptyView.setTypeface(((SearchResultActivity) getActivity()).typeface);
        emptyStartView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        adapter = new CatalogueShowAdapter(getContext(), null, true);
        gridView.setAdapter(adapter);

        // Starts the first load as a non-refresh, so a failure here opens the retry dialog rather
        // than a toast.
        reload();

        // Spacing scales with screen width; for a 1080 px width, 1080 * 0.1 / 8 = 13.5 rounds to
        // 14, giving 28 px gaps and padding.
        int padding = (int) Math.round(screenWidth * 0.1d / 8d);
        gridView.setHorizontalSpacing(padding * 2);
        gridView.setVerticalSpacing(padding * 2);
        gridView.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);


        refreshLayout = (PtrClassicFrameLayout) root.findViewById(R.id.rotate_header_grid_view_frame);
        // Keys the header's "last updated" time to this fragment object.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Passing true routes failures to a toast and keeps the grid as it is.
                refreshShows(true);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the grid content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pull-to-refresh stays off until a load finishes or a non-empty query is applied.
        refreshLayout.setEnabled(false);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release once the pull passes 1.2 times
        // the header height.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 100);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onResume can run while the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setTitle(R.string.menu_recherche);
        }
    }


    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.menu_recherche);
    }

    /**
     * An empty query clears the filter by passing null and turns pull-to-refresh off; any other
     * text filters the adapter by that text and turns pull-to-refresh on.
     */
    public void applyFilter() {
        if (searchView.getQuery().toString().isEmpty()) {
            refreshLayout.setEnabled(false);
            adapter.getFilter().filter(null);
            AnalyticsEvents.logSearch(searchView.getQuery().toString());
        } else {
            refreshLayout.setEnabled(true);
            adapter.getFilter().filter(searchView.getQuery().toString());
        }
    }

    protected void reload() {
        refreshShows(false);
    }

    /**
     * The shows can only be fetched for a user, so a missing local user is fetched over the
     * network and read back from the database.
     */
    protected void refreshShows(final boolean isRefresh) {
        user = database.getUserById(webClient.getUserId());
        if (user == null) {
            webClient.fetchUser(new WebCallback() {
                @Override
                public void onResult(WelleliaWebClient.NetworkStatus status, String error, String result) {
                    if (status == WelleliaWebClient.NetworkStatus.OK) {
                        // The fetch callback only reports status, so the user is re-read from the
                        // database rather than parsed from the result.
                        user = database.getUserById(webClient.getUserId());
                        if (user != null) {
                            // A locked user gets the logout dialog and no catalogue request.
                            if (user.isLocked()) {
                                // locked
                                webClient.showLogoutDialog(getActivity());
                            } else {
                                // fetch shows!
                                fetchShows(isRefresh);
                            }
                        }
                    }
                    // Covers both a failed fetch and an OK status that still left no stored user;
                    // the refresh indicator is stopped here because fetchShows never runs.
                    if (user == null && getActivity() != null && !getActivity().isFinishing()) {
                        refreshLayout.refreshComplete();
                        Toaster.getInstance().show(getContext(), getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            fetchShows(isRefresh);
        }
    }

    private void fetchShows(final boolean isRefresh) {
        webClient.getCatalogue(new WebCallback() {
            @Override
            public void onResult(WelleliaWebClient.NetworkStatus status, String error, String result) {
                // Results that arrive after the activity is gone are dropped, including the
                // refresh-layout updates at the end.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if ((status != WelleliaWebClient.NetworkStatus.OK)) {
                    if (status == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {

                    } else if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                        // Closing the geo-restriction dialog also finishes the activity, since no
                        // catalogue can be shown.
                        AlertDialog.Builder builder = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                if (getActivity() != null) getActivity().finish();
                            }
                        });
                        builder.show();
                    } else if (isRefresh) {
                        Toaster.getInstance().show(getContext(), getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                    } else {
                        // The first button retries the whole load through reload; the second
                        // closes the screen.
                        AlertDialog.Builder builder = AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                reload();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                if (getActivity() != null)
                                    getActivity().finish();
                            }
                        });
                        builder.show();
                    }
                } else {
                    try {
                        // Dates in the JSON are parsed with the UTC adapter; any parse or data
                        // exception falls through to the catch below.
                        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                                .create();
                        CatalogueShow[] newShows = gson.fromJson(result.toString(), CatalogueShow[].class);
                        shows = new ArrayList<CatalogueShow>(Arrays.asList(newShows));
                        // Lowercasing both names makes the order case-insensitive, e.g. "bleach"
                        // sorts before "Naruto".
                        Collections.sort(shows, new Comparator<CatalogueShow>() {
                            @Override
                            public int compare(CatalogueShow o1, CatalogueShow o2) {
                                return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
                            }
                        });

                        // The current query is set before the lists so the newly loaded shows
                        // match what is already typed.
                        adapter.setFilterText(searchView.getQuery().toString());
                        adapter.filterShows(shows);
                        adapter.setAllShows(shows);
                        adapter.notifyDataSetChanged();
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                                // Position indexes the adapter's current show list, the one the
                                // grid displays.
                                CatalogueShow show = adapter.getShows().get(position);
                                int idShow = show.getIdShowItem();
                                // A redirect id that is neither null nor -1 replaces the show's
                                // own id; e.g. id 12 with redirect 40 opens 40, while redirect -1
                                // opens 12.
                                if (!(show.getRedirectToShowItem() == null ||
                                        show.getRedirectToShowItem() == -1)) {
                                    idShow = show.getRedirectToShowItem();
                                }
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(getActivity(), ShowDetailActivity.class);


                                intent.putExtra("idShowItem", idShow);
                                intent.putExtra("title", show.getName());
                                final Activity activity = getActivity();
                                activity.startActivity(intent);
                                // The activity slides in from the left while this screen stays in
                                // place.
                                activity.overridePendingTransition(R.anim.left_in, R.anim.stay);
                            }
                        });
                        // Re-applies the query so the pull-to-refresh state matches it after a
                        // fresh load.
                        applyFilter();

                    } catch (Exception e) {
                        // DEFAULT_FALSE is false, so this condition holds and every caught
                        // exception is sent to Crashlytics.
                        if (!AppFlags.DEFAULT_FALSE) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
                // Runs after every outcome that passes the activity check, success or failure, so
                // the spinner stops and pull-to-refresh ends enabled even after applyFilter
                // disabled it for an empty query.
                refreshLayout.refreshComplete();
                refreshLayout.setEnabled(true);
            }
        });
    }

}

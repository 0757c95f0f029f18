/*
 * Shows the catalogue as a grid of shows downloaded through the web client, with a pull-to-refresh
 * header, a retry button and a sort button. Every load goes through fetchCatalog: it stores the
 * parsed shows, tallies a genre list from them, then calls applySortAndShow, which sorts or
 * filters into the adapter. The sort button opens SortCatalogActivity with the current filter,
 * sort type and genre list under request code 99, and onActivityResult stores the returned values
 * and reapplies them. onCreateView must run before any fetch because fetchCatalog and
 * applySortAndShow use the views it looks up.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.common.models.PublicGenre;
import com.wellelia.wakanimapp.test.override.RefreshHeaderView;
import com.wellelia.wakanimapp.test.q1.CatalogueShowAdapter;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import app.ui.toast.Toaster;
import app.view.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import wakanimapp.presetool.R;

public class CatalogFragment extends Fragment {

    private View headerView;
    private ArrayList<CatalogueShow> shows;
    /**
     * Created once in onCreate and cleared on each genre-filter pass, so the adapter can hold the
     * same list instance between passes.
     */
    private ArrayList<CatalogueShow> filteredShows;
    /**
     * Rebuilt after each successful load: one entry per genre name, its quantity being how many
     * shows carry that genre.
     */
    private ArrayList<PublicGenre> genres;
    private WelleliaWebClient webClient;
    private GridViewWithHeaderAndFooter gridView;
    private PtrClassicFrameLayout pullToRefreshFrame;
    private RefreshHeaderView pullHeaderView;
    private CatalogueShowAdapter catalogAdapter;
    /**
     * Defaults to -1 in onCreate and is compared with each genre id when the sort type is
     * SORT_TYPE_GENRE.
     */
    private Integer genreFilterId;
    private SortCatalogActivity.SortType sortType;
    /**
     * Shown in the header only for the genre sort; the other sort types use fixed string
     * resources.
     */
    private String sortTitle;
    private FloatingActionButton sortButton;
    private LottieAnimationView loaderView;
    private TextView messageView;
    private Button retryButton;
    private AppUtils displayHelper;
    private int screenWidth;
    private TextView sortTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Defaults: alphabetic order, no genre filter, and the generic genre title until the sort
        // screen returns other values.
        genreFilterId = -1;
        sortType = SortCatalogActivity.SortType.SORT_TYPE_ALPHABETIC;
        sortTitle = getString(R.string.sort_genre);
        webClient = new WelleliaWebClient(getContext());
        filteredShows = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 99 is the request code used when the sort button launches SortCatalogActivity, and each
        // extra is read with a default that matches the onCreate defaults.
        if(requestCode == 99 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            genreFilterId = extras.getInt("ID_GENRE_FILTER", -1);
            // The sort type travels as its ordinal (written at the sort button) and is turned back
            // into a constant by indexing values(), so both sides rely on the same enum constant
            // order.
            sortType = SortCatalogActivity.SortType.values()[extras.getInt("SORT_TYPE", SortCatalogActivity.SortType.SORT_TYPE_ALPHABETIC.ordinal())];
            sortTitle = extras.getString("SORT_TITLE", getString(R.string.sort_genre));
            // Needs shows to be loaded; the sort button is shown only after a successful parse, so
            // in the normal flow a result can only arrive once shows is set.
            applySortAndShow();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.catalog_fragment, container, false);
        displayHelper = new AppUtils(getActivity());
        screenWidth = displayHelper.getScreenWidth();
        sortButton = (FloatingActionButton) rootView.findViewById(R.id.fab_sort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sortIntent = new Intent(getActivity(), SortCatalogActivity.class);
                sortIntent.putExtra("ID_GENRE_FILTER", genreFilterId);
                sortIntent.putExtra("SORT_TYPE", sortType.ordinal());
                sortIntent.putParcelableArrayListExtra("GENRE_LIST", genres);
                getActivity().startActivityForResult(sortIntent, 99);
            }
        });
        // Hidden until the first successful load shows it, so genres is already built when it is
        // passed as GENRE_LIST.
        sortButton.hide();

        gridView = (GridViewWithHeaderAndFooter)rootView.findViewById(R.id.gridView);
        // Used only when the gridview doesn't contain any item!!
        LinearLayout emptyView = rootView.findViewById(R.id.ll_empty);
        messageView = rootView.findViewById(R.id.tv_message_empty);
        loaderView = rootView.findViewById(R.id.lav_loader_empty);
        retryButton = rootView.findViewById(R.id.bt_empty_try_again);
        // The grid swaps in this layout (message, loader, retry button) whenever the adapter has
        // no items.
        gridView.setEmptyView(emptyView);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry uses toast mode, so a failed retry shows a toast rather than the blocking
                // dialog.
                refreshFromHeader(true);
            }
        });

        headerView = inflater.inflate(R.layout.catalog_header_view, container,false);
        sortTitleView = headerView.findViewById(R.id.sort_title);
                sortTitleView.setText(R.string.sort_alphabetic);

        // Starts with no list; applySortAndShow or the offline branch fills it through
        // filterShows.
        catalogAdapter = new CatalogueShowAdapter(getContext(), null, false);
        gridView.addHeaderView(headerView);
        gridView.setAdapter(catalogAdapter);

        // Runs before pullToRefreshFrame is assigned further down, which is why the offline branch
        // of fetchCatalog checks that field for null.
        loadCatalog();

        int numColumns = displayHelper.isTablet() ? 4 : 3;
        // Tenth of the screen width split into 2 per column plus 2 margins; e.g. a 1080 px phone
        // with 3 columns gives 108 / 8 = 13.5, rounded to 14, so spacing and padding become 28 px
        // each.
        int spacing = (int) Math.round(((screenWidth * 0.1)/((numColumns*2) + 2))); // 2 border margins + 2 spacings per column
        gridView.setHorizontalSpacing(spacing*2);
        gridView.setVerticalSpacing(spacing*2);
        gridView.setPadding(spacing*2, spacing*2, spacing*2, spacing*2);

        pullToRefreshFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_grid_view_frame);
        pullHeaderView = new RefreshHeaderView(getContext());
        // The header is registered both as the frame's header view and as its UI handler so it
        // receives the pull state changes it draws.
        pullToRefreshFrame.setHeaderView(pullHeaderView);
        pullToRefreshFrame.addPtrUIHandler(pullHeaderView);
        pullHeaderView.setLastUpdateTimeRelateObject(this);

        pullToRefreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh also uses toast mode for failures.
                refreshFromHeader(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the grid content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Resistance 1.7 slows the drag; release past 1.2 times the header height starts the
        // refresh; closing durations are in milliseconds.
        pullToRefreshFrame.setResistance(1.7f);
        pullToRefreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        pullToRefreshFrame.setDurationToClose(200);
        pullToRefreshFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the
        // threshold is crossed, and the header stays visible while it runs.
        pullToRefreshFrame.setPullToRefresh(false);
        pullToRefreshFrame.setKeepHeaderWhenRefresh(true);

        pullToRefreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        // Hook for subclasses to tune the refresh frame; the base implementation does nothing.
        onRefreshFrameReady(pullToRefreshFrame);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the title when the fragment has no activity or the activity is closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setTitle(R.string.menu_cat);
        }
        AnalyticsEvents.logCatalogView();
    }

    /**
     * Called right after onCreateView() has returned the root view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.menu_cat);
    }

    protected void onRefreshFrameReady(PtrClassicFrameLayout pullToRefreshFrame){};

    /**
     * useToast picks how a failed request is reported: true gives a toast, false a dialog offering
     * retry or exit.
     */
    protected void refreshFromHeader(boolean useToast) {
        fetchCatalog(useToast);
    }

    /**
     * The first load uses dialog mode, so a failure offers retry or closing the screen.
     */
    protected void loadCatalog() {
        fetchCatalog(false);
    }

    protected void fetchCatalog(boolean useToast) {
        // Each fetch starts by showing only the loader inside the empty view.
        loaderView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        if (!Tools.isNetworkConnected(getActivity())) {
            if (messageView != null) {
                messageView.setText(getString(R.string.user_in_offline_mode));
            }

            // Emptying the adapter makes the grid show its empty view with the offline message.
            catalogAdapter.filterShows(new ArrayList<>());
            catalogAdapter.notifyDataSetChanged();
            if (pullToRefreshFrame != null) {
                pullToRefreshFrame.refreshComplete();
            }

            // After one second the loader gives way to the message and retry button, if the
            // activity is still alive.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        loaderView.setVisibility(View.GONE);
                        messageView.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
            return;
        }
        if (messageView != null) {
            // Set before the request so that every non-OK outcome leaves this error text in the
            // empty view; an empty result replaces it below.
            messageView.setText(getString(R.string.message_wellelia_call_error));
        }
        webClient.getCatalogue(new WebCallback() {
            @Override
            public void onResult(WelleliaWebClient.NetworkStatus status, String error, String response) {
                // Ignores the result when the fragment's activity is gone or finishing, since the
                // views and dialogs need it.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Message and retry are made visible on every status, but they sit inside the
                    // empty view, which appears only while the grid has no items.
                    loaderView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    if(status == WelleliaWebClient.NetworkStatus.OK) {
                        try {
                            // Any exception while parsing or building lists is caught below and
                            // sent to Crashlytics, leaving the sort button hidden.
                            CatalogueShow[] result = webClient.gson.fromJson(response.toString(), CatalogueShow[].class);
                            if (result.length <= 0 && messageView != null) {
                                messageView.setText(getString(R.string.catalog_empty_text));
                            }

                            shows = new ArrayList<>(Arrays.asList(result));
                            // applySortAndShow also completes the pull-to-refresh, which is why
                            // the refreshComplete call at the end runs only for non-OK statuses.
                            applySortAndShow();

                            genres = new ArrayList<>();
                            ArrayList<String> names = new ArrayList<>();
                            // Counts genres by name: the first occurrence is stored with quantity
                            // 1, later ones raise that count; e.g. "Action" on three shows gives
                            // one entry with quantity 3.
                            for (CatalogueShow show : shows) {
                                for (PublicGenre genre : show.getGenres()) {
                                    if (!names.contains(genre.getName())) {
                                        names.add(genre.getName());
                                        // The stored entry is the same object the show holds, so
                                        // the quantity is set on that show's genre as well.
                                        genre.setQuantity(1);
                                        genres.add(genre);
                                    } else {
                                        for (PublicGenre eGenre : genres) {
                                            if (eGenre.getName().equalsIgnoreCase(genre.getName())) {
                                                eGenre.setQuantity(eGenre.getQuantity() + 1);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Genres end up in case-insensitive alphabetical order for the sort
                            // screen.
                            Collections.sort(genres, new Comparator<PublicGenre>() {
                                @Override
                                public int compare(PublicGenre a, PublicGenre b) {
                                    return a.getName().toLowerCase().compareTo(b.getName().toLowerCase());
                                }
                            });
                            sortButton.show();

                        } catch (Exception e) {
                            if (!AppFlags.DEFAULT_FALSE) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    } else if (status == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                        // Do nothing
                    } else if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                        // The dialog's button dismisses it and closes the hosting activity.
                        AlertDialog.Builder alertDialogBuilder = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });

                        alertDialogBuilder.show();
                    } else {
                        // Any other status is a failure, reported per useToast.
                        if (useToast) {
                            Toaster.getInstance().show(getContext(), getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                        } else {
                            // Failed
                            AlertDialog.Builder alertDialogBuilder = AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dialog retry reloads in dialog mode again.
                                    loadCatalog();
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
                            });

                            alertDialogBuilder.show();
                        }
                    }
                    // On success applySortAndShow has already completed the refresh.
                    if (status != WelleliaWebClient.NetworkStatus.OK) {
                        pullToRefreshFrame.refreshComplete();
                    }
                }
            }
        });
    }

    /**
     * Always sorts shows alphabetically first; because Collections.sort is stable, the rating and
     * date sorts keep alphabetical order among ties, and the genre filter keeps alphabetical
     * order.
     */
    public void applySortAndShow() {
        Collections.sort(shows, new Comparator<CatalogueShow>() {
            @Override
            public int compare(CatalogueShow showA, CatalogueShow showB) {
                return showA.getName().toLowerCase().compareTo(showB.getName().toLowerCase());
            }
        });

        sortTitleView.setText(R.string.sort_alphabetic);

        // SORT_TYPE_ALPHABETIC has no case below, so it shows the full alphabetical list.
        ArrayList<CatalogueShow> displayedShows = this.shows;
        switch(sortType) {
            case SORT_TYPE_POPULAR:
                Collections.sort(shows, new Comparator<CatalogueShow>() {
                    @Override
                    public int compare(CatalogueShow showA, CatalogueShow showB) {
                        // Highest rating first.
                        return showB.getRating().compareTo(showA.getRating());
                    }
                });
                sortTitleView.setText(R.string.sort_rating);
                break;
            case SORT_TYPE_DATE:
                Collections.sort(shows, new Comparator<CatalogueShow>() {
                    @Override
                    public int compare(CatalogueShow showA, CatalogueShow showB) {
                        // Latest production start first.
                        return showB.getStartProduction().compareTo(showA.getStartProduction());
                    }
                });
                sortTitleView.setText(R.string.sort_date);
                break;
            case SORT_TYPE_GENRE:
                filteredShows.clear();
                for(CatalogueShow show : shows) {
                    for(PublicGenre genre : show.getGenres()) {
                        // A show is added once, on its first genre whose id matches the filter;
                        // the break prevents duplicates.
                        if(genre.getId() == genreFilterId) {
                            filteredShows.add(show);
                            break;
                        }
                    }
                }

                sortTitleView.setText(sortTitle);
                displayedShows = filteredShows;
                break;
        }
        // The adapter receives either the sorted shows or the filtered subset.
        catalogAdapter.filterShows(displayedShows);
        catalogAdapter.notifyDataSetChanged();

        // Replaced on each call; it reads the adapter's current list, so positions match what the
        // grid shows.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0) {
                    CatalogueShow show = catalogAdapter.getShows().get(position);

                    int itemId = show.getIdShowItem();
                    // A redirect target, when present and not -1, opens instead of the show's own
                    // item.
                    if (show.getRedirectToShowItem() != null && show.getRedirectToShowItem() != -1) {
                        itemId = show.getRedirectToShowItem();
                    }
                    Bundle bundle = new Bundle();
                    Intent croissant = new Intent(getActivity(), ShowDetailActivity.class);
                    croissant.putExtra("idShowItem", itemId);
                    croissant.putExtra("title", show.getName());
                    Activity activity = getActivity();
                    activity.startActivity(croissant);
                    // Applies the slide-in animation to the detail screen just opened.
                    activity.overridePendingTransition(R.anim.left_in, R.anim.stay);
                }
            }
        });
        pullToRefreshFrame.refreshComplete();
        // Returns to the top, offset by the header height, so the new order is seen from its first
        // item.
        gridView.smoothScrollToPositionFromTop(0, gridView.getHeaderHeight(0));
    }
}

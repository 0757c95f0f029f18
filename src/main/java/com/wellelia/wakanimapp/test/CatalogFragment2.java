/*
 * Displays a pull-to-refresh grid of show collection entries. The list comes from a
 * "collectionList" parcelable list in the fragment arguments or, when that is missing or empty,
 * from JSON fetched through WelleliaWebClient.getCollection. Both paths store it in
 * collectionModels, call sortCollection to order or genre-filter it into the adapter, count the
 * distinct genres and reveal the sort button. The sort button opens SortCatalogActivity with the
 * current filter, sort type and genre list under request code 99, and onActivityResult reads the
 * choice back and sorts again. Offline, failure and geo-restriction results drive the grid's empty
 * view, toasts and dialogs.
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
import com.wellelia.wakanimapp.common.models.PublicCollectionModel;
import com.wellelia.wakanimapp.common.models.PublicGenre;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import com.wellelia.wakanimapp.test.override.RefreshHeaderView;
import com.wellelia.wakanimapp.test.r1.CollectionAdapter;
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

import app.view.Tools;
import app.ui.toast.Toaster;
import wakanimapp.presetool.R;

/**
 * Catalog - collection of all shows
 */
public class CatalogFragment2 extends Fragment
{
    private GridViewWithHeaderAndFooter gridView;
    private PtrClassicFrameLayout refreshLayout;
    private CollectionAdapter adapter;
    /**
     * Full loaded list. sortCollection reorders it in place, so its order is whatever the last
     * sort left.
     */
    private ArrayList<PublicCollectionModel> collectionModels;
    private int screenWidth;
    private AppUtils uiHelper;
    private RefreshHeaderView headerView;
    private FloatingActionButton sortButton;
    private View sortHeaderView;
    private TextView sortTitleView;
    /**
     * Sort state sent to SortCatalogActivity and read back from its result; genreFilterId is -1
     * when no genre was chosen, both from onCreate and as the result default.
     */
    private SortCatalogActivity.SortType sortType;
    private Integer genreFilterId;
    private String sortTitle;
    /**
     * Distinct genres with a per-genre show count, null until a collection is processed. The sort
     * button stays hidden until this list is built, so the sort screen always receives it filled.
     */
    private ArrayList<PublicGenre> genres;

    /**
     * Entry point for the retry button and pull-to-refresh, both passing true so a failed request
     * shows a toast and keeps the current grid instead of opening the failure dialog.
     */
    protected void reload(boolean c)
    {
        loadCollection(c);
    }

    /**
     * Hook that does nothing here; onCreateView calls it once, after the refresh frame is fully
     * configured.
     */
    protected void onRefreshFrameReady(final PtrClassicFrameLayout frame)
    {
    }

    /**
     * Reused buffer for the genre filter, created in onCreate and cleared and refilled on each
     * genre sort; the adapter is handed this same list.
     */
    private ArrayList<PublicCollectionModel> filteredModels;

    /**
     * Requires collectionModels, adapter, gridView, sortTitleView and refreshLayout to exist, so
     * it only runs after onCreateView has built them.
     */
    public void sortCollection()
    {
        // Name order is applied first for every sort type. Collections.sort is stable, so shows
        // with equal rating or date keep alphabetical order, and the genre filter keeps matches in
        // name order.
        Collections.sort(collectionModels, new Comparator<PublicCollectionModel>()
        {
            public int compare(PublicCollectionModel lhs, PublicCollectionModel rhs)
            {
                return lhs.getShow().getName().compareTo(rhs.getShow().getName());
            }
        });

        sortTitleView.setText(R.string.sort_alphabetic);

        ArrayList<PublicCollectionModel> listModels = collectionModels;
        CollectionAdapter finalAdapter = adapter;
        // Alphabetic needs no further step because the name sort above already produced it.
        switch (sortType)
        {
            case SORT_TYPE_ALPHABETIC:
                break;
            case SORT_TYPE_POPULAR:
                Collections.sort(collectionModels, new Comparator<PublicCollectionModel>()
                {
                    public int compare(PublicCollectionModel lhs, PublicCollectionModel rhs)
                    {
                        // Arguments are swapped (rhs before lhs), so the highest rating comes
                        // first.
                        return rhs.getShow().getRating().compareTo(lhs.getShow().getRating());
                    }
                });
                sortTitleView.setText(R.string.sort_rating);
                break;
            case SORT_TYPE_DATE:
                Collections.sort(collectionModels, new Comparator<PublicCollectionModel>()
                {
                    public int compare(PublicCollectionModel lhs, PublicCollectionModel rhs)
                    {
                        // Swapped arguments again, so the most recent production start comes
                        // first.
                        return rhs.getShow().getStartProduction().compareTo(lhs.getShow().getStartProduction());
                    }
                });
                sortTitleView.setText(R.string.sort_date);
                break;

            case SORT_TYPE_GENRE:
                // Example: with filter id 7, a show with genres 3 and 7 is kept and a show with
                // only genre 5 is dropped. The inner break stops a show being added twice.
                filteredModels.clear();
                for (PublicCollectionModel m : collectionModels)
                {
                    // Search the filter genre id in the current collection model genres
                    for (PublicGenre g : m.getShow().getGenres())
                    {
                        if (g.getId() == genreFilterId)
                        {
                            filteredModels.add(m);
                            break;
                        }
                    }
                }
                listModels = filteredModels;
                // Genre title is the one returned by the sort screen, defaulting to the generic
                // genre label.
                sortTitleView.setText(sortTitle);
                break;
        }

        // Adapter receives either the full sorted list or the filtered subset.
        adapter.filterShows(listModels);
        adapter.notifyDataSetChanged();

        // Listener is registered again on every sort. It reads adapter.getShows() at click time,
        // so the position maps into whichever list was last pushed.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {

                if (pos >= 0)
                {
                    PublicCollectionModel model = adapter.getShows().get(pos);
                    int showId = model.getShow().getIdShowItem();
                    // A redirect other than null or -1 replaces the id. Example: idShowItem 12
                    // with redirect 40 opens show 40.
                    if (model.getShow().getRedirectToShowItem() != null && model.getShow().getRedirectToShowItem() != -1)
                    {
                        showId = model.getShow().getRedirectToShowItem();
                    }

                    Bundle extras = new Bundle();

                    Intent intent = new Intent(getActivity(), CollectionShowDetailActivity.class);
                    {
                        intent.putExtra("idShowItem", showId);
                        intent.putExtra("title", model.getShow().getName());
                        Activity activity = getActivity();
                        activity.startActivity(intent);
                        // New screen slides in from the left while this one stays in place.
                        activity.overridePendingTransition(R.anim.left_in, R.anim.stay);
                    }


                }
            }
        });

        // Ends any running pull-to-refresh. On the successful network path this is the only place
        // the refresh is completed.
        refreshLayout.refreshComplete();

        // Scrolls back to the first position, offset by the height of header 0, the sort header.
        gridView.smoothScrollToPositionFromTop(0, gridView.getHeaderHeight(0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 99 is the request code the sort button uses.
        if (requestCode == 99)
        {
            if (resultCode == Activity.RESULT_OK && getActivity() != null)
            {
                Bundle bundle = data.getExtras();
                genreFilterId = bundle.getInt("ID_GENRE_FILTER", -1);
                // Maps the ordinal sent by the sort button back to the enum. A missing value falls
                // back to alphabetic.
                sortType = SortCatalogActivity.SortType.values()[bundle.getInt("SORT_TYPE", SortCatalogActivity.SortType.SORT_TYPE_ALPHABETIC.ordinal())];
                sortTitle = bundle.getString("SORT_TITLE", getString(R.string.sort_genre));
                sortCollection();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers for menu callbacks. onCreateOptionsMenu only delegates to super, so no items
        // are added here.
        setHasOptionsMenu(true);

        // Init sort filter variables
        genreFilterId = -1;
        sortType = SortCatalogActivity.SortType.SORT_TYPE_ALPHABETIC;
        sortTitle = getString(R.string.sort_genre);

        // The web client and the filter buffer must exist before onCreateView, which may call
        // sortCollection or loadCollection directly.
        webClient = new WelleliaWebClient(getContext());
        filteredModels = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.catalog_fragment, container, false);

        Bundle bundle = getArguments();
        uiHelper = new AppUtils(getActivity());
        // Screen width drives the grid spacing computed below.
        screenWidth = uiHelper.getScreenWidth();
        sortButton = view.findViewById(R.id.fab_sort);
        sortButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the current state so the sort screen can preselect it; the genre list
                // carries the counts computed here.
                Intent i = new Intent(getActivity(), SortCatalogActivity.class);
                i.putExtra("ID_GENRE_FILTER", genreFilterId);
                i.putExtra("SORT_TYPE", sortType.ordinal());
                i.putParcelableArrayListExtra("GENRE_LIST", genres);

                // Started through the host activity with code 99, the code checked in
                // onActivityResult.
                getActivity().startActivityForResult(i, 99);
            }
        });

        // Will be shown when collection is loaded.
        sortButton.hide();

        gridView = view.findViewById(R.id.gridView);

        LinearLayout empty = view.findViewById(R.id.ll_empty);
        emptyMessageView = view.findViewById(R.id.tv_message_empty);
        loaderView = view.findViewById(R.id.lav_loader_empty);
        retryButton = view.findViewById(R.id.bt_empty_try_again);
        // ll_empty is shown while the adapter is empty. It holds the loader, message and retry
        // views that loadCollection toggles.
        gridView.setEmptyView(empty);

        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                reload(true);
            }
        });

        // Sort header is inflated against the container without being attached to it, then added
        // to the grid as a header row.
        sortHeaderView = inflater.inflate(R.layout.catalog_header_view, container, false);
        sortTitleView = sortHeaderView.findViewById(R.id.sort_title);
        sortTitleView.setText(R.string.sort_alphabetic);

        // Adapter starts with no list. sortCollection or the offline branch of loadCollection
        // fills it.
        adapter = new CollectionAdapter(getContext(), null, false);
        gridView.addHeaderView(sortHeaderView);
        gridView.setAdapter(adapter);

        int itemPerRow = uiHelper.isTablet() ? 4 : 3;

        // 10% of the width is split into 2n+2 units for n cells per row, and each gap is two
        // units. Example: width 1080 with 3 per row gives 108 / 8 = 13.5, rounded to 14, so 28 px
        // gaps. Two inner gaps plus two paddings make 112 px, about 10%.
        double itemSpacing = (double) screenWidth * 0.1 / (2 * (double) itemPerRow + 2);
        itemSpacing = Math.round(itemSpacing);
        gridView.setHorizontalSpacing((int) itemSpacing * 2);
        gridView.setVerticalSpacing((int) itemSpacing * 2);
        gridView.setPadding((int) itemSpacing * 2, (int) itemSpacing * 2, (int) itemSpacing * 2, (int) itemSpacing * 2);

        refreshLayout = view.findViewById(R.id.rotate_header_grid_view_frame);

        // Headers
        headerView = new RefreshHeaderView(getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.addPtrUIHandler(headerView);
        headerView.setLastUpdateTimeRelateObject(this);

        refreshLayout.setPtrHandler(new PtrHandler()
        {
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, View content, View header)
            {
                // Refresh may start only when the grid cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // Pull-to-refresh reloads with keepData true.
                reload(true);
            }
        });
        // Pull resistance, and the pull distance needed to trigger, as a multiple of the header
        // height.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh false the refresh starts on release rather than as soon as the
        // threshold is passed; the header stays visible while refreshing.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        refreshLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }, 100);

        onRefreshFrameReady(refreshLayout);

        if (bundle != null)
        {
            // Collection is available => fill the view
            collectionModels = bundle.getParcelableArrayList("collectionList");
            // A missing or empty list falls through to the network load below.
            if (collectionModels != null && !collectionModels.isEmpty())
            {
                sortCollection();

                // Collect unique genres
                genres = new ArrayList<>();
                // Names are added to this list by exact match, while the count lookup below
                // matches names ignoring case.
                ArrayList<String> gnsStringList = new ArrayList<>();
                for (PublicCollectionModel model : collectionModels)
                {
                    for (PublicGenre genre : model.getShow().getGenres())
                    {
                        if (!gnsStringList.contains(genre.getName()))
                        {
                            gnsStringList.add(genre.getName());
                            // Genre object from the first show that has it is reused and its
                            // quantity counts shows. Example: three shows tagged Action leave
                            // Action with quantity 3.
                            genre.setQuantity(1);
                            genres.add(genre);
                        }
                        else
                        {
                            for (PublicGenre g : genres)
                            {
                                if (g.getName().equalsIgnoreCase(genre.getName()))
                                {
                                    g.setQuantity(g.getQuantity() + 1);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Genres are ordered by name ignoring case for display on the sort screen.
                Collections.sort(genres, new Comparator<PublicGenre>()
                {
                    public int compare(PublicGenre lhs, PublicGenre rhs)
                    {
                        return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                    }
                });

                sortButton.show();
                // Returns early so an argument-supplied collection never triggers a network load.
                return view;
            }
        }

        // Bundle collection is not available try to load it
        loadCollections();

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Title is set only while an activity is attached and not finishing.
        if (getActivity() != null && !getActivity().isFinishing())
        {
            getActivity().setTitle(R.string.menu_collection);
        }

        // View event is logged on every resume, not only on first display.
        AnalyticsEvents.logCollectionView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        getActivity().setTitle(R.string.menu_collection);
    }

    protected void loadCollections()
    {
        loadCollection(false);
    }

    /**
     * keepData true means a failed request only shows a toast, keeping what is displayed; false
     * shows a dialog with retry and close.
     */
    protected void loadCollection(boolean keepData)
    {
        // Clear errors
        loaderView.setVisibility(View.VISIBLE);
        emptyMessageView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        // Offline branch: empties the grid so the empty view appears, stops any refresh, then
        // shows the offline message.
        if (!Tools.isNetworkConnected(getActivity()))
        {
            if (emptyMessageView != null)
            {
                emptyMessageView.setText(getString(R.string.user_in_offline_mode));
            }
            adapter.filterShows(new ArrayList<>());
            adapter.notifyDataSetChanged();

            if (refreshLayout != null)
            {
                refreshLayout.refreshComplete();
            }

            // After one second the loader gives way to the message and retry button, unless the
            // activity is gone by then.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getActivity() != null && !getActivity().isFinishing())
                    {
                        loaderView.setVisibility(View.GONE);
                        emptyMessageView.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);

            return;
        }
        // Generic error text is set before the request, so every result that does not overwrite it
        // shows this message.
        if (emptyMessageView != null)
        {
            emptyMessageView.setText(getString(R.string.message_wellelia_call_error));
        }
        webClient.getCollection(new WebCallback()
        {
            @Override
            public void onResult(WelleliaWebClient.NetworkStatus statuCode, String message, String result)
            {
                // Result is dropped if the fragment lost its activity while the request was
                // running.
                if (getActivity() == null || getActivity().isFinishing())
                {
                    return;
                }

                // Reset the UI error visibility
                loaderView.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);

                if (statuCode == WelleliaWebClient.NetworkStatus.OK)
                {
                    // Process the loaded data
                    try
                    {
                        // Body is parsed with the client's Gson into an array of entries. Parse
                        // failures land in the catch below.
                        PublicCollectionModel[] collectionArray = webClient.gson.fromJson(result.toString(), PublicCollectionModel[].class);
                        // Empty array still continues: it sets the empty-catalog text, and the
                        // steps below run on an empty list.
                        if (collectionArray.length <= 0)
                        {
                            if (emptyMessageView != null)
                            {
                                emptyMessageView.setText(getString(R.string.catalog_empty_text));
                            }
                        }

                        collectionModels = new ArrayList<PublicCollectionModel>(Arrays.asList(collectionArray));
                        // sortCollection also ends the pull-to-refresh for this successful path.
                        sortCollection();

                        // Collect unique genres
                        genres = new ArrayList<>();
                        ArrayList<String> gnsStringList = new ArrayList<>();
                        for (PublicCollectionModel model : collectionModels)
                        {
                            for (PublicGenre genre : model.getShow().getGenres())
                            {
                                if (!gnsStringList.contains(genre.getName()))
                                {
                                    gnsStringList.add(genre.getName());
                                    genre.setQuantity(1);
                                    genres.add(genre);
                                }
                                else
                                {
                                    for (PublicGenre g : genres)
                                    {
                                        if (g.getName().equalsIgnoreCase(genre.getName()))
                                        {
                                            g.setQuantity(g.getQuantity() + 1);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        Collections.sort(genres, new Comparator<PublicGenre>()
                        {
                            public int compare(PublicGenre lhs, PublicGenre rhs)
                            {
                                return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                            }
                        });

                        // Sort button is revealed only after the genre list exists.
                        sortButton.show();
                    }
                    catch (Exception e)
                    {
                        // Exception is reported to Crashlytics only when AppFlags.DEFAULT_FALSE is
                        // false.
                        if (!AppFlags.DEFAULT_FALSE)
                        {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }

                }
                else if (statuCode == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST)
                {
                    // Nothing to do
                }
                else if (statuCode == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED)
                {
                    // Dialog's button dismisses it and finishes the host activity.
                    AlertDialog.Builder builder = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                            if (getActivity() != null)
                            {
                                getActivity().finish();
                            }
                        }
                    });
                    builder.show();
                }
                else
                {

                    // keepData comes from the refresh or retry paths, so the current grid stays
                    // and only a toast reports the problem.
                    if (keepData)
                    {
                        Toaster.getInstance().show(getContext(), getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        // Request failed => Show the error dialog
                        AlertDialog.Builder builder = AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Retry calls loadCollections, which passes keepData false, so
                                // another failure opens this dialog again.
                                loadCollections();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // close the dialog and the activity
                                dialog.dismiss();
                                if (getActivity() != null)
                                {
                                    getActivity().finish();
                                }
                            }
                        });
                        builder.show();
                    }
                }
                // Non-OK results end the refresh here, because only the OK path reaches
                // sortCollection.
                if (statuCode != WelleliaWebClient.NetworkStatus.OK)
                {
                    refreshLayout.refreshComplete();
                }
            }

        });
    }

    /**
     * Client is created in onCreate. The three views below are found in onCreateView and shown or
     * hidden by loadCollection.
     */
    private WelleliaWebClient webClient;
    private LottieAnimationView loaderView;
    private TextView emptyMessageView;
    private Button retryButton;
}

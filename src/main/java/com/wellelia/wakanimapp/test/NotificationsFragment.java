/*
 * Shows the user's notifications as a paged list with pull-to-refresh, load-more paging and an
 * empty view that shows loading, offline, error or no-notification states. onCreateView wires the
 * views, adapter and handlers, then loads page 1. Every load goes through fetchNotifications,
 * which shares nextPage and the adapter's item list with the retry button, the load-more handler
 * and the refresh handler. Tapping a row routes its URL to a show screen, to an episode (fetched
 * first through openEpisode) or to an external app. The server actions that clear all
 * notifications, mark all read and mark one read share one pattern: act only if the host activity
 * is still alive, stay silent on a bad request, and for other failures show either a
 * geo-restriction dialog that closes the activity or a retry dialog.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.view.Tools;

import app.ui.toast.Toaster;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.wellelia.wakanimapp.common.adapter.GsonUTCDateAdapter;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;
import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItemExtendedInformation;
import com.wellelia.wakanimapp.common.models.Notifications;
import com.wellelia.wakanimapp.test.notifications.NotificationsAdapter;
import com.wellelia.wakanimapp.test.override.LoadMoreFooterView;
import com.wellelia.wakanimapp.test.override.RefreshHeaderView;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wakanimapp.presetool.R;

/**
 * Notifications fragment
 */
public class NotificationsFragment extends Fragment {
    /**
     * Backing list for the ListView; fetchNotifications and removeAllNotifications change its
     * items in place and then call notifyDataSetChanged, and the row click handler reads items
     * from it by position.
     */
    NotificationsAdapter adapter;
    /***
     * view that represent the header progress view
     */
    RefreshHeaderView headerView;
    /***
     * frame layout witch decorat the listview, it provide the pull to refresh function
     */
    PtrClassicFrameLayout refreshLayout;
    /***
     * the listview that will be display all the notofications
     */
    private ListView listView;
    private AppUtils dialogHelper;
    /**
     * Looked up in the host activity's layout, not in this fragment's inflated view.
     */
    private Toolbar toolbar;
    /***
     * use a loadmore container to managed the list view, witch provide the load more feature
     */
    LoadMoreListViewContainer loadMoreContainer;
    /***
     * the header layout, hidden while there is no data to display
     */
    LinearLayout headerLayout;
    /**
     * loader animation, used with the emptyMessage view
     */
    LottieAnimationView loaderView;

    /***
     * message of the empty view, e.g. the offline, network error or no notification message
     */
    TextView emptyMessage;

    /***
     * Retry button of the empty view
     */
    Button retryButton;
    /**
     * Page number the next retry or load-more request asks for. It starts at 1, is reset to 1 when
     * offline and becomes pageToLoad + 1 after a page parses; for example, after page 2 loads it
     * is 3.
     */
    int nextPage;
    /**
     * reference to the Wellelia Web Client, use during the network calls
     */
    WelleliaWebClient webClient;
    /**
     * Holds only the most recently parsed page, replaced on each successful fetch, while the
     * adapter keeps the accumulated rows.
     */
    ArrayList<Notifications> notifications;

    /**
     * Remove all the notification from the server and clear the Adapter List containing the notification
     */
    private void removeAllNotifications() {
        // The local list is emptied only after the server answers OK, so a failed clear leaves the
        // rows on screen.
        webClient.clearNotifications(new WebCallback() {
            @Override
            public void onResult(NetworkStatus result, final String resultString, String cookies) {
                // The callback can arrive after the fragment's activity is gone or closing, so
                // results are dropped in that case.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    switch (result) {
                        case OK:
                            //success
                            adapter.getItems().clear();
                            adapter.notifyDataSetChanged();
                            break;
                        case NETWORK_BAD_REQUEST:
                            break;
                        default:
                            // Geo-restriction gets its own dialog whose only action closes the
                            // activity; every other failure offers a retry.
                            if (result != NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                                AlertDialog.Builder dialog = AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry sends the whole clear request again through this
                                        // same method.
                                        removeAllNotifications();
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            } else {
                                AlertDialog.Builder messageDialog = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The activity is checked again because the button may be
                                        // pressed some time after the dialog was shown.
                                        if (getActivity() != null)
                                            getActivity().finish();
                                    }
                                });
                                messageDialog.show();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * fetch the episode with the given Id and open it
     *
     * @param idEpisode identifier of the episode to launch
     */
    final void openEpisode(final int idEpisode) {

        // Fetches the episode details, then hands them to the host WelleliaActivity's
        // playEpisodeOrPrompt and closes the host activity with a slide-in transition.
        webClient.getEpisode(idEpisode, new WebCallback() {
            @Override
            public void onResult(NetworkStatus result, String cookies, final String resultString) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    switch (result) {
                        case OK:
                            //success
                            try {
                                // The JSON is parsed as the extended-information class and used
                                // through its CatalogueEpisodeItem supertype. A parse error, or a
                                // host that is not a WelleliaActivity, is caught below, so nothing
                                // is shown to the user.
                                CatalogueEpisodeItem detailItem = webClient.gson.fromJson(resultString.toString(), CatalogueEpisodeItemExtendedInformation.class);
                                Activity parentActivity = getActivity();
                                ((WelleliaActivity) parentActivity).playEpisodeOrPrompt(parentActivity, detailItem.getId(), detailItem.getPlayTime(), detailItem.getDuration(), detailItem.getTags(), detailItem.isAlreadyBought(), detailItem.isHaveFree(), detailItem.isHaveSVOD());
                                // The transition is set right after the play request and before
                                // finish, so it applies to the screen being opened.
                                parentActivity.overridePendingTransition(R.anim.left_in, R.anim.stay);
                                parentActivity.finish();
                            } catch (Exception e) {
                                // Caught failures are reported to Crashlytics unless
                                // AppFlags.DEFAULT_FALSE is set.
                                if (!AppFlags.DEFAULT_FALSE)
                                    FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;
                        case NETWORK_BAD_REQUEST:
                            break;
                        default:
                            if (result != NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                                AlertDialog.Builder dialog = AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry reuses the captured final idEpisode, so the same
                                        // episode is requested again.
                                        openEpisode(idEpisode);
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            } else {
                                AlertDialog.Builder messageDialog = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (getActivity() != null)
                                            getActivity().finish();
                                    }
                                });
                                messageDialog.show();
                            }
                            break;
                    }
                }
            }
        });

    }

    /**
     * Method called to load a page with the given page number
     *
     * @param pageToLoad the number of the page to load
     */
    final void loadPage(Integer pageToLoad) {

        // Entry point for loads the user did not trigger by gesture; passing fromRefresh false
        // makes network failures show a blocking retry dialog instead of a toast.
        fetchNotifications(pageToLoad,false);
    }

    /**
     * Ask REST-WEB-SERVER for notification with the given pagination
     *
     * @param pageToLoad represent the page number to load
     */
    private void fetchNotifications(final Integer pageToLoad, final boolean fromRefresh) {

        // Each fetch first puts the empty view into its loading state: animation on, message,
        // retry button and header hidden.
        loaderView.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);

        // When offline, paging resets to page 1, the list is emptied, both the refresh and
        // load-more indicators stop, and no request is sent.
        if (!Tools.isNetworkConnected(getActivity())) {
            nextPage = 1;
            if(emptyMessage != null) {
                emptyMessage.setText(getString(R.string.user_in_offline_mode));
            }
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();

            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            // With this library's loadMoreFinish(emptyResult, hasMore), hasMore stays true so
            // load-more can fire again later.
            loadMoreContainer.loadMoreFinish(false, true);

            // The loader stays visible for about one second before the offline message and retry
            // button replace it. The posted runnable checks the activity again because it may run
            // after the fragment has left.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        loaderView.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);

            return;

        } else {
            if(emptyMessage != null){
                // The generic error text is set in advance so that any non-OK outcome shows it;
                // the OK branch may replace it with the empty-list text.
                emptyMessage.setText(getString(R.string.message_wellelia_call_error));
            }
        }

        ((WelleliaActivity) getActivity()).webClient.getNotifications(pageToLoad, new WebCallback() {

            @Override
            public void onResult(NetworkStatus result, String cookies, String resultString) {
                // On every result the loader hides and the message and retry button are made
                // visible; what the user actually sees depends on whether the list is empty.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    loaderView.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                    switch (result) {
                        case OK:
                            //success
                            headerLayout.setVisibility(View.VISIBLE);
                            try {
                                // Page 1 (first load, pull-to-refresh or retry after offline)
                                // replaces the list; any later page is appended.
                                if (pageToLoad == 1) {
                                    adapter.getItems().clear();
                                }

                                // A fresh Gson with a UTC Date adapter parses the body as a JSON
                                // array of Notifications. A null or malformed body throws and is
                                // handled by the catch below.
                                Notifications[] adapterNotifications = new GsonBuilder().registerTypeAdapter(Date.class, new GsonUTCDateAdapter()).create().fromJson(resultString.toString(), Notifications[].class);

                                // An empty array only swaps the message to the no-notifications
                                // text; the code still continues, adds nothing and advances
                                // nextPage.
                                if (adapterNotifications.length <= 0) {
                                    if (emptyMessage != null)
                                        emptyMessage.setText(getString(R.string.notifications_empty_text));
                                }


                                notifications = new ArrayList<>(Arrays.asList(adapterNotifications));
                                for (Notifications currentNotification : notifications) {

                                    adapter.getItems().add(currentNotification);
                                }

                                // Set the last update time.
                                headerView.setLastUpdateTimeRelateObject(getActivity());
                                adapter.notifyDataSetChanged();
                                // nextPage advances only on a successful parse; for example,
                                // loading page 3 sets it to 4.
                                nextPage = pageToLoad + 1;

                                // A page with fewer than 10 items is treated as the last one. For
                                // example, 7 items calls loadMoreFinish(false, false) and stops
                                // further loads, while 10 items keeps load-more enabled.
                                if (notifications.size() < 10) {
                                    loadMoreContainer.loadMoreFinish(false, false);
                                } else {
                                    loadMoreContainer.loadMoreFinish(false, true);
                                }
                            } catch (Exception e) {
                                // After a parse failure nextPage is unchanged, so the next
                                // load-more or retry asks for the same page again.
                                if (!AppFlags.DEFAULT_FALSE)
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                loadMoreContainer.loadMoreFinish(false, true);
                            }
                            break;
                        case NETWORK_BAD_REQUEST:
                            // A bad request stops both indicators and shows only the generic error
                            // text set earlier.
                            refreshLayout.refreshComplete();
                            loadMoreContainer.loadMoreFinish(false, true);
                            break;
                        default:
                            if (result != NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                                // The retry button, load-more and pull-to-refresh all pass
                                // fromRefresh true and get a short toast; only loadPage passes
                                // false and gets a dialog.
                                if (fromRefresh) {
                                    Toaster.getInstance().show(getContext(), getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                                } else {
                                    AlertDialog.Builder dialog = AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retry goes through loadPage, so a second failure
                                            // shows this dialog again. The cancel button here
                                            // closes the host activity, unlike the other dialogs
                                            // in this fragment.
                                            loadPage(pageToLoad);
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (getActivity() != null)
                                                getActivity().finish();
                                        }
                                    });
                                    dialog.show();
                                }

                            } else {
                                AlertDialog.Builder messageDialog = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (getActivity() != null)
                                            getActivity().finish();
                                    }
                                });

                                messageDialog.show();
                            }
                            // The refresh indicator is stopped here and again after the switch;
                            // calling it twice has no further effect on the layout.
                            refreshLayout.refreshComplete();
                            loadMoreContainer.loadMoreFinish(false, true);
                            break;
                    }
                    // Runs after every result branch, including OK, so the pull-to-refresh header
                    // always closes once a response arrives.
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Mark all the notifications displayed on the listview as "read", and change the background color of
     * the listviewItems to show the change of state to user
     */
    private void markAllRead() {
        // On success only the row views currently attached to the ListView (getChildCount) get the
        // read background; the adapter's items are not changed.
        webClient.markAllNotificationsRead(new WebCallback() {
            @Override
            public void onResult(NetworkStatus result, final String resultString, String cookies) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    switch (result) {
                        case OK:
                            for (int i = 0; i < listView.getChildCount(); i++) {
                                listView.getChildAt(i).setBackgroundResource(R.drawable.ripple_from_grey_button_no_border);
                            }
                            break;
                        case NETWORK_BAD_REQUEST:
                            break;
                        default:
                            if (result != NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                                AlertDialog.Builder dialog = AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry sends the mark-all request again through this same
                                        // method.
                                        markAllRead();
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            } else {
                                AlertDialog.Builder messageDialog = AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (getActivity() != null)
                                            getActivity().finish();
                                    }
                                });
                                messageDialog.show();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Mark the notification  with the given idn as "read"
     *
     * @param idn the identifier of the notification
     */
    private void markNotificationRead(String idn) {
        // The server response is ignored for every status; the only visible change is the row
        // background the click handler already set.
        webClient.markNotificationRead(idn, new WebCallback() {
            @Override
            public void onResult(NetworkStatus result, final String resultString, String cookies) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    switch (result) {
                        case OK:
                            break;
                        case NETWORK_BAD_REQUEST:
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.notifications_fragment, container, false);

        Bundle extras = getArguments();
        dialogHelper = new AppUtils(getActivity());
        // The host activity must be a WelleliaActivity; the fragment reuses that activity's web
        // client for all server calls.
        webClient = ((WelleliaActivity) getActivity()).webClient;
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // The first load always asks for page 1.
        nextPage = 1;

        refreshLayout = (PtrClassicFrameLayout) v.findViewById(R.id.rotate_header_grid_view_frame);
        headerView = new RefreshHeaderView(getContext());
        refreshLayout.setHeaderView(headerView);
        // The header view is registered as a UI handler so it receives pull and refresh progress
        // to draw.
        refreshLayout.addPtrUIHandler(headerView);
        headerView.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the ListView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always reloads page 1, which clears the list before the new rows
                // are added.
                fetchNotifications(1,true);
            }
        });
        // Pull tuning: the drag resistance is 1.7, refresh needs a pull of 1.2 times the header
        // height, and the close animations last 200 ms and 1000 ms.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, refresh starts on release past the threshold, not while still
        // pulling, and the header stays visible until refreshComplete.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        listView = (ListView) v.findViewById(R.id.lv_notifications);
        View empty = v.findViewById(R.id.ll_empty);
         emptyMessage = (TextView) v.findViewById(R.id.tv_message_empty);
         loaderView = (LottieAnimationView) v.findViewById(R.id.lav_loader_empty);
         retryButton = (Button) v.findViewById(R.id.bt_empty_try_again);
         headerLayout = (LinearLayout) v.findViewById(R.id.ll_header_notif);
        // The ListView shows the empty container whenever the adapter has no items.
        listView.setEmptyView(empty);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for nextPage, which is 1 after an offline attempt, so the list is
                // rebuilt from the start.
                fetchNotifications(nextPage,true);
            }
        });

        // Init List
        LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(getContext());
        loadMoreContainer = (LoadMoreListViewContainer) v.findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.setLoadMoreView(loadMoreFooterView);
        // The footer view is both the visible load-more row and the handler that receives
        // load-more state changes.
        loadMoreContainer.setLoadMoreUIHandler(loadMoreFooterView);

        // The adapter starts with an empty list and is filled by the first fetch.
        adapter = new NotificationsAdapter(getActivity(), getContext(), new ArrayList<Notifications>());
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The background changes before the bounds check, so even a position with no
                // backing item gets the read style.
                view.setBackgroundResource(R.drawable.ripple_from_grey_button_no_border);
                // Positions past the last item are ignored; for example, with 5 items, position 5
                // returns here.
                if (position > adapter.getItems().size() - 1)
                    return;
                Notifications item = (Notifications) adapter.getItems().get(position);

                String url = "";

                // The routed URL comes from getRealUrl, and only when getUrl is non-null;
                // otherwise it stays empty and nothing opens.
                if (item.getUrl() != null)
                    url = item.getRealUrl();

                // Only new or unseen items send a mark-read request; already-read items do not.
                if (item.isNew() || item.isUnSeen())
                    markNotificationRead(item.getIdn());

                if (url != null && !url.isEmpty()) {

                    // A show link needs digits followed by a slash. For example, a URL containing
                    // /catalogue/show/123/ gives id 123, while one ending in /catalogue/show/123
                    // does not match, so nothing opens.
                    if (url.contains("/catalogue/show/")) {
                        Integer showId = null;
                        Pattern pattern = Pattern.compile("/catalogue/show/([0-9]+)/");
                        Matcher matcher = pattern.matcher(url);
                        if (matcher.find()) {
                            try {
                                // A digit run too large for an int throws NumberFormatException,
                                // which is only logged, so showId stays null and nothing opens.
                                showId = Integer.parseInt(matcher.group(1));
                            } catch (NumberFormatException e) {
                                Log.d("Exception : ", e.toString());
                            }

                            if (showId != null) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Bundle optionsCompat = new Bundle();
                                    // Opens the show detail screen with the id in the idShowItem
                                    // extra, then closes the host activity with a slide
                                    // transition.
                                    Intent previewFromShowIntent = new Intent(getActivity(), ShowDetailActivity.class);
                                    previewFromShowIntent.putExtra("idShowItem", showId);
                                    Activity parentActivity = getActivity();
                                    parentActivity.startActivity(previewFromShowIntent);
                                    parentActivity.overridePendingTransition(R.anim.left_in, R.anim.stay);
                                    parentActivity.finish();
                                }
                            }
                        }
                    } else if (url.contains("/catalogue/episode/")) {
                        Integer episodeId = null;
                        // Episode links follow the same digits-then-slash rule; the id goes to
                        // openEpisode, which fetches the episode before playing it.
                        Pattern pattern = Pattern.compile("/catalogue/episode/([0-9]+)/");
                        Matcher matcher = pattern.matcher(url);
                        if (matcher.find()) {
                            try {
                                episodeId = Integer.parseInt(matcher.group(1));
                            } catch (NumberFormatException e) {
                                Log.d("Exception : ", e.toString());
                            }

                            if (episodeId != null) {
                                openEpisode(episodeId);
                            }
                        }
                    } else {
                        // Any other URL opens only if it passes both URLUtil.isValidUrl and a full
                        // match of Patterns.WEB_URL; otherwise the tap does nothing beyond marking
                        // the item read.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Uri uri = Uri.parse(url);
                            if (uri != null) {
                                if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
                                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    
                                    // The URL is sent to an external app only when some app can
                                    // handle ACTION_VIEW for it; otherwise a long toast shows the
                                    // URL.
                                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {

                                        startActivity(intent);
                                    } else {
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            Toaster.getInstance().show(getActivity(), String.format(getResources().getString(R.string.error_message_no_app_can_open_url), uri.toString()), Toast.LENGTH_LONG);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });


        // The adapter is attached before the first load so the rows appear as soon as the response
        // is parsed.
        listView.setAdapter(adapter);
        loadPage(nextPage);

        // The load-more handler is registered after the first load has started.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more requests nextPage with fromRefresh true, so a failure shows a toast
                // rather than a dialog.
                fetchNotifications(nextPage,true);
            }
        });
        final TextView markAllRead = ((TextView) v.findViewById(R.id.tv_mark_all_read));
        markAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the click handler and the method are named markAllRead; inside this
                // listener the call goes to the fragment method.
                markAllRead();
            }
        });
        final TextView removeAll = ((TextView) v.findViewById(R.id.tv_remove_all));

        removeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears every notification on the server with no confirmation step; the list
                // empties only once the server answers OK.
                removeAllNotifications();
            }
        });
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

        Bundle extras = getActivity().getIntent().getExtras();
        // The activity title is set again on every resume, so it is correct each time this
        // fragment returns to the foreground.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setTitle(R.string.menu_notifications);
        }
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);
    }
}

/*
 * Shows an agenda of episode events in a list, one month-long window per page, with
 * pull-to-refresh, load-more paging and an empty view made of a loader, a message and a retry
 * button. Every load goes through loadEvents, which builds the date window from the page number
 * and sends the request to the web client with an EventsCallback. That callback reads and writes
 * this fragment's package-private fields (adapter, page, events, views) directly to fill the list
 * and advance paging. onCreateView must bind every view and the adapter before the first loadPage,
 * because loadEvents uses them at once.
 */
package com.wellelia.wakanimapp.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.EpisodeEvent;
import com.wellelia.wakanimapp.test.diary.DiaryAdapter;
import com.wellelia.wakanimapp.test.diary.DiaryEntry;
import com.wellelia.wakanimapp.test.diary.ListItem;
import com.wellelia.wakanimapp.test.override.LoadMoreFooterView;
import com.wellelia.wakanimapp.test.override.RefreshHeaderView;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import app.view.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import wakanimapp.presetool.R;

public class DiaryFragment extends Fragment {

    /**
     * Month offset from today of the next window to fetch. It starts at 0 and only EventsCallback
     * raises it, after a fetch that returned events.
     */
    int page;
    WelleliaWebClient webClient;
    DiaryAdapter adapter;

    PtrClassicFrameLayout pullToRefreshLayout;
    RefreshHeaderView headerView;
    ListView listView;
    ArrayList<EpisodeEvent> events;
    private LoadMoreFooterView loadMoreView;
    LoadMoreListViewContainer loadMoreContainer;

    private AppUtils dialogFactory;

    TextView messageView;
    LottieAnimationView loaderView;
    Button retryButton;

    /**
     * Fetches events from today plus page months up to today plus page+1 months. skipMessage
     * becomes EventsCallback's refresh flag, which turns a failure dialog into a short toast.
     */
    private void loadEvents(Integer page, boolean skipMessage) {

        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.MONTH, page);
        // Calendar months are zero-based, hence the +1. For example, page 2 gives a start two
        // months after today and an end three months after today, both written as year-month-day
        // with a two-digit month and day.
        String startDate = String.format(Locale.US, "%02d", calendar.get(Calendar.YEAR)) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH));

        calendar.setTime(now);
        calendar.add(Calendar.MONTH, page + 1);
        String endDate = String.format(Locale.US, "%02d", calendar.get(Calendar.YEAR)) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH));

        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getOffset(new Date().getTime());
        // getOffset is in milliseconds and positive east of UTC. The sign is flipped and the value
        // turned into minutes, so one hour ahead (3,600,000 ms) gives -60.
        int tz_offset_minutes = -(offset / 1000) / 60;

        // The loader shows while the request runs, and EventsCallback swaps it back for the
        // message and retry button.
        loaderView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        //If is in offline mode, block the app calls and handle it
        if(!Tools.isNetworkConnected(getActivity())){
            if(messageView != null){
                messageView.setText(getString(R.string.user_in_offline_mode));
            }
            // Offline, the list is emptied and both indicators are ended here, because no callback
            // will run to end them.
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            if(pullToRefreshLayout != null){
                pullToRefreshLayout.refreshComplete();
            }
            loadMoreContainer.loadMoreFinish(false, true);

            // After one second the loader gives way to the offline message and retry button. The
            // check skips this if the activity has gone or is finishing by then.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() == null || getActivity().isFinishing()){
                        return;
                    }
                    loaderView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                }
            }, 1000);


            return;
        }

        // Preloads the call-error text, so a failed or unparseable response shows it.
        // EventsCallback replaces it only when a successful response holds no events.
        if(messageView != null){
            messageView.setText(getString(R.string.message_wellelia_call_error));
        }
        webClient.getAgendaEvents(tz_offset_minutes, startDate, endDate, new EventsCallback(this, skipMessage, page));
    }

    /**
     * Starts a non-refresh load, so a network failure ends in a dialog offering a retry rather
     * than a toast.
     */
    final void loadPage(Integer page) {
        loadEvents(page, false);
    }

    /**
     * Entries without a show id are ignored. Otherwise the catalogue show is requested, and
     * DiaryShowDetailCallback handles the result for this entry.
     */
    public void openShowDetail(DiaryEntry item) {
        Integer idShow = item.getShowId();
        if (idShow == null) {
            return;
        }
        webClient.getCatalogueShow(idShow, new DiaryShowDetailCallback(this, item));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diary_fragment, container, false);

        // Utilities
        this.dialogFactory = new AppUtils(getActivity());
        // The host activity must be a WelleliaActivity, whose web client serves every request
        // here.
        webClient = ((WelleliaActivity) getActivity()).webClient;

        // Pagination control
        this.page = 0;

        // Pull to refresh
        pullToRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
        headerView = new RefreshHeaderView(getContext());
        pullToRefreshLayout.setHeaderView(headerView);
        pullToRefreshLayout.addPtrUIHandler(headerView);
        headerView.setLastUpdateTimeRelateObject(this);
        // A pull is allowed only when the list is at its top; listView is read at pull time, after
        // it is bound below. A refresh reloads page 0, which EventsCallback treats as a reset that
        // clears old rows.
        pullToRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadEvents(0, true);
            }
        });

        pullToRefreshLayout.setResistance(1.7f);
        pullToRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        pullToRefreshLayout.setDurationToClose(200);
        pullToRefreshLayout.setDurationToCloseHeader(1000);
        pullToRefreshLayout.setPullToRefresh(false);
        pullToRefreshLayout.setKeepHeaderWhenRefresh(true);

        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        // Empty button control
        listView = (ListView) view.findViewById(R.id.lv_diary);
        LinearLayout emptyDiary = (LinearLayout) view.findViewById(R.id.ll_empty);
        messageView = (TextView) view.findViewById(R.id.tv_message_empty);
        loaderView = (LottieAnimationView) view.findViewById(R.id.lav_loader_empty);
        retryButton = (Button) view.findViewById(R.id.bt_empty_try_again);
        // The list shows this layout whenever the adapter has no items.
        listView.setEmptyView(emptyDiary);
        // Retries the current page as a refresh, so a further failure only toasts.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEvents(page, true);
            }
        });

        // Load more
        loadMoreView = new LoadMoreFooterView(getContext());


        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.setLoadMoreView(loadMoreView);
        loadMoreContainer.setLoadMoreUIHandler(loadMoreView);

        // adapter to handle the listview
        adapter = new DiaryAdapter(getContext(), new ArrayList<ListItem>());
        // The adapter must be in place before loadPage, since the offline branch clears its items
        // right away.
        listView.setAdapter(adapter);

        // load first page
        loadPage(page);

        // handler for load more data
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Loads the month held in page, which EventsCallback has already moved past the
                // last month that returned events.
                loadEvents(page, true);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        AnalyticsEvents.logDiaryView();

        // The title is set only while the activity is present and not finishing.
        if(getActivity() != null && !getActivity().isFinishing()){
            getActivity().setTitle(R.string.menu_diary);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.menu_diary);
    }
}

/*
 * Shows a paged list of news items with pull-to-refresh and load-more. Each fetch goes through
 * fetchNews, which either shows an offline state or asks the host activity's web client for one
 * page. The reply goes to a NewsLoadCallback, which fills the shared adapter and advances page.
 * Refresh, load-more and Try again fetch with refresh=true, so their failures show a toast; the
 * first load uses refresh=false, so its failure shows a retry dialog.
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

import app.view.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.NewsModel;
import com.wellelia.wakanimapp.test.override.LoadMoreFooterView;
import com.wellelia.wakanimapp.test.override.RefreshHeaderView;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.v1.NewsAdapter;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import wakanimapp.presetool.R;

public class NewsListFragment extends Fragment {

    RefreshHeaderView headerView;
    LoadMoreListViewContainer loadMoreContainer;
    PtrClassicFrameLayout refreshLayout;
    ListView listView;
    /**
     * Shared with NewsLoadCallback and NewsItemClickListener, which append to and read from its
     * item list.
     */
    NewsAdapter adapter;
    /**
     * Holds only the models from the most recent successful page, not the whole list.
     */
    ArrayList<NewsModel> newsList;
    /**
     * Next page to request; NewsLoadCallback sets it to the loaded page plus one. Example: after
     * page 0 succeeds, load-more asks for page 1.
     */
    int page;

    LottieAnimationView loaderView;
    TextView messageView;
    Button tryAgainButton;

    private AppUtils helper;

    /**
     * Initial load path: a failure here opens a retry/exit dialog instead of a toast.
     */
    final void loadNews(Integer page) {
        fetchNews(page,false);
    }

    private void fetchNews(Integer page, boolean refresh){

        // These views live in the list's empty view, so they are only seen while the adapter has
        // no items.
        loaderView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);

        if (!Tools.isNetworkConnected(getActivity())) {

            if(messageView!=null) {
                messageView.setText(getString(R.string.user_in_offline_mode));
            }

            // Offline, the list is emptied so the empty view with the offline message shows. Both
            // pull and load-more indicators are closed, because no callback will come to close
            // them.
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            if(refreshLayout!=null)
                refreshLayout.refreshComplete();
            if(loadMoreContainer!=null)
                loadMoreContainer.loadMoreFinish(false, true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity()!=null && !getActivity().isFinishing()) {
                        loaderView.setVisibility(View.GONE);
                        messageView.setVisibility(View.VISIBLE);
                        tryAgainButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
            return;
        }
        if(messageView!=null) {
            // Preset so that if the callback reveals the message, it reads as a generic error
            // unless the callback replaces it with the empty-news text.
            messageView.setText(getString(R.string.message_wellelia_call_error));
        }
        ((WelleliaActivity)getActivity()).webClient.getNews(page, new NewsLoadCallback(this, refresh, page));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_fragment, container, false);
        helper = new AppUtils(getActivity());
        // Each new view starts over from the first page.
        page = 0;

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_grid_view_frame);
        headerView = new RefreshHeaderView(getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.addPtrUIHandler(headerView);

        headerView.setLastUpdateTimeRelateObject(this);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always fetches page 0, and NewsLoadCallback clears the items when page is
                // 0.
                fetchNews(0,true);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // False makes the refresh start when the user releases the pull rather than as soon as the
        // threshold is reached.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        listView = (ListView) rootView.findViewById(R.id.lv_news);
        LinearLayout emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        messageView = rootView.findViewById(R.id.tv_message_empty);
        loaderView = rootView.findViewById(R.id.lav_loader_empty);
        tryAgainButton = (Button) rootView.findViewById(R.id.bt_empty_try_again);
        // The empty layout, with its loader, message and retry button, replaces the list whenever
        // the adapter is empty.
        listView.setEmptyView(emptyLayout);

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current page; after a page-0 failure this is page 0 again, so the
                // list is cleared and reloaded.
                fetchNews(page,true);
            }
        });

        LoadMoreFooterView footerView = new LoadMoreFooterView(getContext());
        loadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.setLoadMoreView(footerView);
        loadMoreContainer.setLoadMoreUIHandler(footerView);
        // The adapter must exist before loadNews runs, since the offline path clears its items.
        adapter = new NewsAdapter(getContext(), new ArrayList<>());

        listView.setAdapter(adapter);

        loadNews(page);

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more requests page, which the callback has already set to the next
                // unfetched page.
                fetchNews(page,true);
            }
        });


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set title for activity
        getActivity().setTitle(R.string.menu_act);
    }

    @Override
    public void onResume() {
        AnalyticsEvents.logNewsView();
        if(getActivity()!=null && !getActivity().isFinishing()) {
            // The title is set again on every resume, in case another screen changed it.
            getActivity().setTitle(R.string.menu_act);
        }
        super.onResume();
    }
}

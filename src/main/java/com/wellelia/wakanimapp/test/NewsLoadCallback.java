/*
 * Receives one page of news from the web client and applies it to a NewsListFragment. A successful
 * reply is parsed from JSON and appended to the fragment's adapter, and the fragment's next page
 * is advanced. Failures lead to a geo-restriction dialog, a toast or a retry dialog, depending on
 * the status and the refresh flag. On every path that reaches the end, the fragment's load-more
 * and pull-to-refresh indicators are closed.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ui.toast.Toaster;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellelia.wakanimapp.common.adapter.GsonUTCDateAdapter;
import com.wellelia.wakanimapp.common.models.NewsModel;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.v1.NewsItem;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import wakanimapp.presetool.R;

/**
 * Instance of a callback that can be sent to WelleliaWebClient#getNews methods
 */
class NewsLoadCallback implements WebCallback {
    final NewsListFragment fragment;
    /**
     * True for pull, load-more and Try again fetches; a failure then shows a toast instead of a
     * dialog.
     */
    final boolean refresh;
    /**
     * The page that was requested; it decides whether the list is cleared and what the fragment's
     * next page becomes.
     */
    final Integer page;

    NewsLoadCallback(NewsListFragment fragment, boolean refresh, Integer page) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.page = page;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String errorMessage, String result) {
        // With no live activity, nothing is touched, including the refresh indicators.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;

        // Shows the message and retry button in the empty view; they are only visible when the
        // list ends up with no items.
        fragment.loaderView.setVisibility(View.GONE);
        fragment.messageView.setVisibility(View.VISIBLE);
        fragment.tryAgainButton.setVisibility(View.VISIBLE);

        if (status != WelleliaWebClient.NetworkStatus.OK) {
            // A bad-request status is ignored here: no dialog or toast, only the indicators closed
            // below.
            if (status != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {
                AlertDialog.Builder builder;
                if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                    builder = AppUtils.createGeoRestrictedDialog(fragment.getActivity(),
                            new NewsCloseListener(this));
                    builder.show();
                } else {
                    if (refresh) {
                        Toaster.getInstance().show(fragment.getContext(), fragment
                                .getContext().getResources()
                                .getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                    } else {
                        builder = AppUtils.createRequestFailDialog(fragment.getActivity(),
                                new NewsRetryListener(this),
                                new NewsExitListener(this));
                        builder.show();
                    }
                }
            }
        } else {
            try {
                // Page 0 replaces the list instead of extending it.
                if (page == 0) {
                    fragment.adapter.getItems().clear();
                }

                // The date adapter handles Date fields in the JSON, parsed here as UTC.
                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonUTCDateAdapter()).create();
                NewsModel[] news = gson.fromJson(result.toString(), NewsModel[].class);
                if(news.length<=0) {
                    if(fragment.messageView!=null) {
                        fragment.messageView.setText(fragment.getString(R.string.news_empty_text));
                    }
                }
                // newsList holds only this page's models, while the adapter accumulates items
                // across pages.
                fragment.newsList = new ArrayList<NewsModel>(Arrays.asList(news));

                for (NewsModel model : fragment.newsList) {
                    NewsItem item = new NewsItem(model.getIdArticle(),
                            model.getTitle(), model.getUtcDateCreated(), model.getImageUrl(), model.getSourceUrl(), model.getArticle(), model.getTypeActu(), fragment.getContext());
                    fragment.adapter.getItems().add(item);
                }
                fragment.headerView.setLastUpdateTimeRelateObject(fragment.getActivity());
                // The click listener is set again on every successful load, replacing the previous
                // one.
                fragment.listView.setOnItemClickListener(new NewsItemClickListener(this));

                fragment.adapter.notifyDataSetChanged();

                // Reached only when parsing succeeds. Example: a successful page-2 reply sets the
                // next page to 3.
                fragment.page = page + 1;
            } catch (Exception e) {
                // Any exception, such as malformed JSON, is caught and reported unless the flag is
                // set. The page does not advance, and on page 0 the items were already cleared.
                if (!AppFlags.DEFAULT_FALSE) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        // Arguments are empty result false and more data true, so load-more stays available on
        // every path.
        fragment.loadMoreContainer.loadMoreFinish(false, true);
        fragment.refreshLayout.refreshComplete();
    }
}

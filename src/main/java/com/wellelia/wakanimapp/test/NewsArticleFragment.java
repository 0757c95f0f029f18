/*
 * Shows a single news article inside a WebView. The article HTML, id and title come from the host
 * activity's intent extras. Relative and scheme-less URLs in the HTML are rewritten to absolute
 * https ones, and the body is wrapped in a page with a stylesheet, an image-scaling style and a
 * title heading. The page is then loaded as base64 data. While loading, or when offline, an empty
 * layout with a loader, a message and a Try again button stands in for the WebView; finishing the
 * page swaps them back.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.view.Tools;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import wakanimapp.presetool.R;

public class NewsArticleFragment extends Fragment {

    /**
     * Read from the "id" extra and sent with the analytics event in onResume.
     */
    private int articleId;
    private SearchView searchView;
    private Activity activity;
    /**
     * Set from the "article" extra and rewritten in place on every load attempt.
     */
    private String articleHtml;
    private WebView webView;
    private int accountLevel;
    private String articleTitle;
    private Button tryAgainButton;
    private LinearLayout emptyLayout;
    private TextView messageView;
    private LottieAnimationView loaderView;
    /**
     * Set to false in onCreateView and not read anywhere else in this class.
     */
    private boolean articleLoaded;

    private AppUtils helper;

    /**
     * Resets the screen to the loading state, then either shows the offline message or builds and
     * loads the page. Every replacement it applies leaves no further match behind, so pressing Try
     * again repeatedly never adds a scheme or host twice.
     */
    private void loadArticle() {
        emptyLayout.setVisibility(View.VISIBLE);
        loaderView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);

        if (!Tools.isNetworkConnected(getActivity())) {
            if(messageView!=null) {
                messageView.setText(getString(R.string.user_in_offline_mode));
            }
            // Handler() binds to the calling thread's looper. The loader stays visible for one
            // second before the message and retry button replace it, and the runnable skips this
            // if the activity is gone by then.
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
        } else {
            // Scheme-less attribute values that start with a double slash get the https scheme.
            articleHtml = articleHtml.replace("\"//", "\"https://");
            // Root-relative links become absolute on the site's origin, because data loaded into
            // the WebView has no base URL to resolve them against.
            articleHtml = articleHtml.replace("href=\"/", "href=\"" + "https://www.anime-portal.example/");

            // Page head: charset, viewport, web font, the site stylesheet, and rules that keep
            // images, objects, videos and embeds within the screen width.
            String head = "<html><head><meta charset=\"utf-8\" /><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><link href=\"https://fonts.googleapis.com/css?family=Asap:400,700\" rel=\"stylesheet\" type =\"text/css\" /><link rel=\"stylesheet\" href =\"https://cdncontent.anime-portal.example/styles/dist/main.css?v4.20\" /><style>img{display: inline; max-width: 100% !important;height: auto !important;} object {display: inline; max-width: 100% !important;height: auto !important;} video  {display: inline;  max-width: 100% !important;height: auto !important;} embed  {display: inline;  max-width: 100% !important;height: auto !important;}</style></head><body style=\"padding: 15px;\">";
            // Despite its name, this holds only the article title as an h1 heading.
            String dateAuthor =
                    "<h1 style=\"font-size: 24px; font-weight: 700; padding:10px;margin:0\">"+articleTitle+"</h1>";
            String end = "</body></html>";
            // One image host path is redirected to a transformed-image path requesting webp at
            // automatic quality.
            String html = articleHtml.replace("\"/cdn1.anime-portal.example/", "\"/media.anime-portal.example/image/upload/f_webp,q_auto/cdn1/");
            // These four rewrites cover root-relative paths with a language prefix in attributes
            // other than href, such as src, which the href rule above does not reach.
            html = html.replace("\"/fr/v2/", "\"" + "https://www.anime-portal.example/fr/v2/");
            html = html.replace("\"/sc/v2/", "\"" + "https://www.anime-portal.example/sc/v2/");
            html = html.replace("\"/de/v2/", "\"" + "https://www.anime-portal.example/de/v2/");
            html = html.replace("\"/ru/v2/", "\"" + "https://www.anime-portal.example/ru/v2/");

            // The article is wrapped in the container classes the site stylesheet expects, so that
            // its styles apply.
            html = "<div class=\"sidebar-grid\" style=\"padding:10px\"><div class=\"sidebar-grid_main\"><article class=\"article\">" + html + "</article></div></div>";
            // Gives every anchor target="_blank".
            html = html.replace("<a href=", "<a target=\"_blank\" href=");
            html = head + dateAuthor + html + end;
            // getBytes() uses the platform default charset, which is UTF-8 on Android and matches
            // the charset declared to the WebView.
            String base64 = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
            // Loading base64 content keeps the WebView from misreading characters such as '#' and
            // '%' in raw HTML.
            webView.loadData(base64, "text/html; charset=utf-8", "base64");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_article_fragment, container, false);
        activity = getActivity();
        helper = new AppUtils(getActivity());
        accountLevel = new AppUtils(activity).getScreenWidth();
        // Requires the host activity to be a NewsArticleActivity, or this cast throws.
        searchView = ((NewsArticleActivity) activity).getSearchView();

        // Assumes the launching intent carries extras; without any, the next line throws a
        // NullPointerException.
        Bundle extras = getActivity().getIntent().getExtras();
        articleId = extras.getInt("id");
        articleHtml = extras.getString("article");
        articleTitle = extras.getString("title");

        activity.setTitle(getString(R.string.menu_act));

        // A missing article becomes an empty string, so the replace calls in loadArticle never run
        // on null.
        articleHtml = articleHtml == null ? "" : articleHtml.replace("\"//", "\"https://");

        webView = (WebView) rootView.findViewById(R.id.wv_article);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        messageView = rootView.findViewById(R.id.tv_message_empty);
        loaderView = rootView.findViewById(R.id.lav_loader_empty);
        tryAgainButton = (Button) rootView.findViewById(R.id.bt_empty_try_again);

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadArticle();
            }
        });

        articleLoaded = false;

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Cached resources are used whenever present, even stale ones, and the network is used
        // only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setUseWideViewPort(true);

        // When the page finishes loading, the empty layout is hidden and the WebView is shown,
        // provided the activity is still alive.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    loaderView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    tryAgainButton.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });

        // The first load runs only after every view and setting above is in place, because
        // loadArticle touches all of them.
        loadArticle();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Logged on every resume, including when the user returns to this screen.
        AnalyticsEvents.logNewsItemView(articleId, articleTitle);
        super.onResume();
    }
}

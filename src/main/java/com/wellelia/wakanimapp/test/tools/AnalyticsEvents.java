/*
 * Static helpers that send the app's named events to the FirebaseAnalytics instance held by the
 * application class, and that set or clear its user id. Each event helper passes alternating keys
 * and values to log, which stores every value as a string parameter in a Bundle. When the
 * application holds no analytics instance, every call does nothing.
 */
package com.wellelia.wakanimapp.test.tools;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellelia.wakanimapp.test.WelleliaAndroidApplication;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

/**
 * The app's analytics events, sent to Firebase Analytics.
 */
public class AnalyticsEvents {

    private static void log(String event, Object... keyValues) {
        FirebaseAnalytics analytics = WelleliaAndroidApplication.firebaseAnalytics;
        if (analytics == null) {
            return;
        }
        Bundle params = new Bundle();
        // keyValues must hold pairs with a String key first; for example, log("login", "success",
        // true) sends a bundle with success set to "true".
        for (int i = 0; i < keyValues.length; i += 2) {
            // String.valueOf turns numbers and booleans into text, so show id 42 is sent as "42"
            // and a null value as "null".
            params.putString((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        analytics.logEvent(event, params);
    }

    public static void setUserId(String userId) {
        if (WelleliaAndroidApplication.firebaseAnalytics != null) {
            WelleliaAndroidApplication.firebaseAnalytics.setUserId(userId);
        }
    }

    public static void clearUserId() {
        // Passing null to FirebaseAnalytics.setUserId clears the user id.
        setUserId(null);
    }

    public static void logLoginSuccess() {
        // Success and failure share the "login" event and differ only in the success parameter.
        log("login", "success", true);
    }

    public static void logLoginFailed() {
        log("login", "success", false);
    }

    public static void logSignIn() {
        log("sign_in_click");
    }

    public static void logSignUp() {
        log("sign_up");
    }

    public static void logSubscribeClick(String origin) {
        log("subscribe_click", "origin", origin);
    }

    public static void logNavigation(String screen) {
        // screen_view, search and select_content, with screen_name and search_term, follow the
        // event and parameter names that Firebase Analytics predefines.
        log("screen_view", "screen_name", screen);
    }

    public static void logSearch(String query) {
        log("search", "search_term", query);
    }

    public static void logCatalogView() {
        log("catalog_view");
    }

    public static void logCollectionView() {
        log("collection_view");
    }

    public static void logCatalogItemView(int showId, String showName) {
        log("select_content", "show_id", showId, "show_name", showName);
    }

    /**
     * All six values are sent together, so each episode view carries its season and show context.
     */
    public static void logEpisodeView(int episodeId, int seasonId, int showId, String episodeTitle, String showName, String seasonName) {
        log("episode_view", "episode_id", episodeId, "season_id", seasonId, "show_id", showId,
                "episode_title", episodeTitle, "show_name", showName, "season_name", seasonName);
    }

    public static void logDiaryView() {
        log("diary_view");
    }

    public static void logDiaryItemView(int episodeId, String title) {
        log("diary_item_view", "episode_id", episodeId, "title", title);
    }

    public static void logNewsView() {
        log("news_view");
    }

    public static void logNewsItemView(int articleId, String title) {
        log("news_item_view", "article_id", articleId, "title", title);
    }

    public static void logComment(String action) {
        log("comment", "action", action);
    }

    public static void logCommentReport(String reason) {
        log("comment_report", "reason", reason);
    }

    public static void logCommentsScreen(WelleliaWebClient.CommunityType type) {
        // The community type is sent as its toString text.
        log("comments_view", "community", type);
    }

    public static void logCommentsScreenDefault() {
        // Without a given type, the comments screen is logged as the EPISODES community.
        logCommentsScreen(WelleliaWebClient.CommunityType.EPISODES);
    }
}

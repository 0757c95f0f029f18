/*
 * Wraps the backend's REST API for the app's screens. Each public call builds a path under the
 * base url kept in preferences and turns its arguments into JSON or a query string. It then goes
 * through get, post, put or delete, which attach the shared static access token and wrap the
 * caller's callback in a retry callback. request runs the HTTP exchange in send on a cached thread
 * pool and posts the outcome to the main looper. requestToken, saveToken and clearSession keep the
 * access token, refresh token and user id together in one private preferences file, which
 * isLoggedIn and getUserId read; showLogoutDialog and openAccountInvalidLogin both end the session
 * through clearSession.
 */
package com.wellelia.wakanimapp.test.welleliaWebclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellelia.wakanimapp.common.adapter.GsonUTCDateAdapter;
import com.wellelia.wakanimapp.common.models.DtrDownloadCompletedModel;
import com.wellelia.wakanimapp.common.models.RegisterMinimalResult;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.IntroActivity;
import com.wellelia.wakanimapp.test.RegisterLoginActivity;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.w1.ParamKeys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.shared.storage.local.db.LocalDatabaseHelper;
import wakanimapp.presetool.R;

/**
 * Client of the Wellelia backend. Requests run on a worker thread; callbacks come back on the main thread with the
 * status, the request url or error message, and the response body. A request answered 401 refreshes the access
 * token once and is sent again (see the retry callbacks of this package).
 */
public class WelleliaWebClient {

    /**
     * Outcome of a request as mapped by statusOf; NETWORK_ERROR also covers a connection that
     * failed with an IOException before any status code was read.
     */
    public enum NetworkStatus {
        OK,
        NETWORK_BAD_REQUEST,
        NETWORK_STATUS_CODE_401,
        NETWORK_FORBIDDEN,
        NETWORK_NOCONTENT,
        NETWORK_NOTMODIFIED,
        NETWORK_IS_GEORESTRICTED,
        NETWORK_IS_RESTRICTINGSHARING,
        NETWORK_ERROR
    }

    public enum CommunityType { EPISODES, NEWS }

    public static final String logTag = "WelleliaWebClient";
    public static final String userTokenPrefsName = "Wellelia_user_token";
    public static final String saveTokenErrorMessage = "The session token could not be saved";
    /**
     * Static, so every instance shares one token: each constructor call reloads it from
     * preferences, and saveToken and clearSession change it for all clients at once.
     */
    public static String accessToken;

    private static final String JSON = "application/json";
    private static final String FORM = "application/x-www-form-urlencoded";
    /**
     * Cached pool: each request takes an idle or new thread, so many requests can be in flight
     * together and their callbacks may come back in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Dates in request and response JSON go through GsonUTCDateAdapter; being public, it lets code
     * outside the class parse callback bodies with the same date handling.
     */
    public final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonUTCDateAdapter()).create();
    private final Context context;
    private final boolean background;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever pool thread did
     * the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WelleliaWebClient(Context context) {
        this(context, false);
    }

    /**
     * @param background true for the download service: no screen to send the user to when the session is lost
     */
    public WelleliaWebClient(Context context, boolean background) {
        this.context = context;
        this.background = background;
        // Overwrites the shared static token with whatever is stored, or null when no login has
        // been saved.
        accessToken = tokenPrefs().getString("access_token", null);
    }

    private SharedPreferences tokenPrefs() {
        return context.getSharedPreferences(userTokenPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * An API url stored under ParamKeys.apiUrlPref wins over the one in the resources; it is read
     * on every call, so a change applies from the next request on.
     */
    private String baseUrl() {
        return context.getSharedPreferences(ParamKeys.versionPref, Context.MODE_PRIVATE)
                .getString(ParamKeys.apiUrlPref, context.getString(R.string.api_base_url));
    }

    private static String enc(String value) {
        try {
            // null is encoded as an empty string, so a missing refresh token still yields a
            // well-formed form field.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    //region HTTP

    private static NetworkStatus statusOf(int code) {
        // For example 201 or 206 fall to the default and give OK, while 404 or 500 give
        // NETWORK_ERROR; 204 and 304 get their own statuses even though they are not errors.
        switch (code) {
            case 204: return NetworkStatus.NETWORK_NOCONTENT;
            case 304: return NetworkStatus.NETWORK_NOTMODIFIED;
            case 400: return NetworkStatus.NETWORK_BAD_REQUEST;
            case 401: return NetworkStatus.NETWORK_STATUS_CODE_401;
            case 403: return NetworkStatus.NETWORK_FORBIDDEN;
            case 429: return NetworkStatus.NETWORK_IS_RESTRICTINGSHARING;
            case 451: return NetworkStatus.NETWORK_IS_GEORESTRICTED;
            default: return code >= 200 && code < 300 ? NetworkStatus.OK : NetworkStatus.NETWORK_ERROR;
        }
    }

    /**
     * Blocking, so it must run off the main thread, which request ensures. A null token sends no
     * Authorization header, and a null body sends neither a Content-Type nor a request body.
     */
    private static WebResponse send(String method, String url, String body, String contentType, String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // 15 s to connect and 30 s per read; a timeout surfaces as an IOException and so as
            // NETWORK_ERROR.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                // The charset is always declared as UTF-8, matching the encoding of the bytes
                // written below.
                connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Below 400 the body is on the input stream, from 400 on on the error stream, which
            // can be null when the server sent no body; the content then stays empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    content.write(buffer, 0, n);
                }
                in.close();
            }
            // The url fills the slot that the failure path below fills with the exception text, so
            // the callback's message is one or the other.
            return new WebResponse(statusOf(code), url, content.toString("UTF-8"));
        } catch (IOException e) {
            Log.d(logTag, url + ": " + e);
            // No status code here: the exception text becomes the message and the body is null, so
            // callbacks should parse the body only on OK.
            return new WebResponse(NetworkStatus.NETWORK_ERROR, e.toString(), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void request(String method, String url, String body, String contentType, String token, WebCallback callback) {
        // Only send runs on the pool; the callback is posted back to the main thread, so it may
        // touch views.
        executor.execute(() -> {
            WebResponse response = send(method, url, body, contentType, token);
            handler.post(() -> callback.onResult(response.getStatus(), response.getMessage(), response.getToken()));
        });
    }

    public void getRequest(String url, String token, WebCallback callback) {
        request("GET", url, null, null, token, callback);
    }

    public void deleteRequest(String url, String token, WebCallback callback) {
        request("DELETE", url, null, null, token, callback);
    }

    public void postWithToken(String url, String body, String contentType, String token, WebCallback callback) {
        request("POST", url, body, contentType, token, callback);
    }

    public void putWithToken(String url, String body, String contentType, String token, WebCallback callback) {
        request("PUT", url, body, contentType, token, callback);
    }

    /**
     * The access token is read at call time, so a token saved while this request is in flight is
     * not used for its first attempt.
     */
    private void get(String path, WebCallback callback) {
        String url = baseUrl() + path;
        getRequest(url, accessToken, new AuthRetryCallback(this, callback, url));
    }

    private void post(String path, Object body, WebCallback callback) {
        String url = baseUrl() + path;
        // gson.toJson(null) gives the text null, so callers passing no body still send a JSON
        // body.
        String json = gson.toJson(body);
        // The url, the JSON and its content type are handed to the wrapping callback together with
        // the caller's callback.
        postWithToken(url, json, JSON, accessToken, new ReauthRetryCallback(this, url, json, JSON, callback));
    }

    /** A post about this device's session (notifications, support), sent again once if the token had expired. */
    private void postSession(String path, Object body, WebCallback callback) {
        String url = baseUrl() + path;
        String json = gson.toJson(body);
        postWithToken(url, json, JSON, accessToken, new SessionRetryCallback(this, url, json, JSON, callback));
    }

    private void put(String path, Object body, WebCallback callback) {
        String url = baseUrl() + path;
        String json = gson.toJson(body);
        putWithToken(url, json, JSON, accessToken, new ReloginRetryCallback(this, url, json, JSON, callback));
    }

    private void delete(String path, WebCallback callback) {
        String url = baseUrl() + path;
        deleteRequest(url, accessToken, new TokenRetryCallback(this, url, callback));
    }

    /**
     * Keys and values alternate: fields("pin", "1234") gives {pin=1234}. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, a non-String key throws ClassCastException,
     * and a repeated key keeps its last value.
     */
    private static Map<String, Object> fields(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    //endregion

    //region Session and account

    public boolean isLoggedIn() {
        // Tests the refresh token, not the access token: the user counts as logged in while the
        // session can still be renewed.
        return tokenPrefs().getString("refresh_token", null) != null;
    }

    public String getUserId() {
        return tokenPrefs().getString("user_id", null);
    }

    public String getCurrentUserId() {
        return getUserId();
    }

    /** Logs in with the activity given to the constructor as the callback. */
    public void login(String username, String password) {
        // Throws ClassCastException when the context given to the constructor does not implement
        // WebCallback.
        loginWithPassword(username, password, (WebCallback) context);
    }

    public void loginWithPassword(String login, String password, WebCallback callback) {
        // Sent as a form with each value URL-encoded: a password a&b=c goes out as a%26b%3Dc, so
        // it cannot break the form.
        requestToken("grant_type=password&username=" + enc(login) + "&password=" + enc(password), callback);
    }

    /** Gets a new access token with the stored refresh token; the callback is told after the token is stored. */
    public void refreshAccessToken(WebCallback callback) {
        requestToken("grant_type=refresh_token&refresh_token=" + enc(tokenPrefs().getString("refresh_token", null)), callback);
    }

    private void requestToken(String form, WebCallback callback) {
        // The token endpoint gets no bearer token and no retry wrapper, so a 401 here goes
        // straight to the caller.
        request("POST", baseUrl() + "token", form, FORM, null, (status, message, body) -> {
            // saveToken only runs on OK. If storing fails, the status stays OK but the message
            // becomes saveTokenErrorMessage, which is how a caller tells the two cases apart.
            if (status == NetworkStatus.OK && !saveToken(body)) {
                callback.onResult(status, saveTokenErrorMessage, body);
            } else {
                callback.onResult(status, message, body);
            }
        });
    }

    private boolean saveToken(String body) {
        try {
            // A body that is not a JSON object, or one missing any of the three fields, throws and
            // lands in the catch below, leaving the stored tokens unchanged.
            JsonObject token = JsonParser.parseString(body).getAsJsonObject();
            String access = token.get("access_token").getAsString();
            // commit writes synchronously and returns whether the three values were stored
            // together.
            boolean saved = tokenPrefs().edit()
                    .putString("access_token", access)
                    .putString("refresh_token", token.get("refresh_token").getAsString())
                    .putString("user_id", token.get("user_id").getAsString())
                    .commit();
            if (saved) {
                // The in-memory token changes only after the write succeeded, so memory and
                // storage agree.
                accessToken = access;
            }
            return saved;
        } catch (RuntimeException e) {
            Log.e(logTag, "Bad token response", e);
            return false;
        }
    }

    public void registerAccount(String email, String password, ResponseCallback<RegisterMinimalResult> callback) {
        // Sent with no token and no retry wrapper; the body is parsed only on OK, otherwise the
        // callback gets null.
        request("POST", baseUrl() + "account/register", gson.toJson(fields("email", email, "password", password)), JSON, null,
                (status, message, body) -> callback.onResponse(status, message,
                        status == NetworkStatus.OK ? gson.fromJson(body, RegisterMinimalResult.class) : null));
    }

    /** Fetches the user and stores it, where the screens read it with getUserById. */
    public void fetchUser(WebCallback callback) {
        get("user", storingUser(callback));
    }

    /** Like fetchUser, with the user's secret for the profile's QR code. */
    public void fetchUserInfo(WebCallback callback) {
        get("user/info", storingUser(callback));
    }

    private WebCallback storingUser(WebCallback callback) {
        return (status, message, body) -> {
            if (status == NetworkStatus.OK) {
                // Stored before the caller is told, so the caller's callback can already read the
                // new user from the database.
                LocalDatabaseHelper.getInstance(context).addUser(gson.fromJson(body, User.class));
            }
            callback.onResult(status, message, body);
        };
    }

    /** Ends the session on this device: the token and the stored user are removed. */
    private void clearSession() {
        // clear() removes every key in the token file, including the refresh token, so isLoggedIn
        // turns false.
        tokenPrefs().edit().clear().commit();
        accessToken = null;
        LocalDatabaseHelper.getInstance(context).removeUser();
        AnalyticsEvents.clearUserId();
    }

    /** Tells the user the account is locked, then logs out and goes back to the login screen. */
    public void showLogoutDialog(Activity activity) {
        // Sent while the token is still set, because clearSession only runs once the dialog button
        // is pressed.
        unregisterNotifications();
        AppUtils.createLockedOutDialog(activity, (dialog, which) -> {
            dialog.dismiss();
            clearSession();
            activity.startActivity(new Intent(activity, RegisterLoginActivity.class));
            activity.finish();
        }).setCancelable(false).show();
    }

    /** The session can't be renewed: logs out and opens the landing page with the reason. */
    public void openAccountInvalidLogin() {
        clearSession();
        // The background client stops after clearing the session, since it has no screen to open.
        if (background) {
            return;
        }
        Intent intent = new Intent(context, IntroActivity.class);
        intent.putExtra("message_account_invalid", context.getString(R.string.message_error_authentification));
        // NEW_TASK lets a context that is not an activity start the screen; CLEAR_TASK removes the
        // screens of the lost session from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private String installationId() {
        SharedPreferences prefs = context.getSharedPreferences(ParamKeys.versionPref, Context.MODE_PRIVATE);
        String id = prefs.getString(ParamKeys.installationIdPref, null);
        // Created on first use and kept, so later register and unregister calls name the same
        // installation.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(ParamKeys.installationIdPref, id).apply();
        }
        return id;
    }

    public void registerForNotifications() {
        // May be null when no push token has been stored yet; it is sent as is.
        String pushToken = context.getSharedPreferences(ParamKeys.versionPref, Context.MODE_PRIVATE)
                .getString(ParamKeys.fcmTokenPref, null);
        postSession("notifications/register", fields("installationId", installationId(), "pushToken", pushToken),
                (status, message, body) -> Log.d(logTag, "registerForNotifications: " + status));
    }

    public void unregisterNotifications() {
        postSession("notifications/unregister", fields("installationId", installationId()),
                (status, message, body) -> Log.d(logTag, "unregisterNotifications: " + status));
    }

    public void sendDebugSession(String os, String deviceId, String localIp, boolean hasProxy, boolean wifiEnabled,
                                 String sdk, String osVersion, String appVersion, WebCallback callback) {
        postSession("support/session", fields("Os", os, "DeviceId", deviceId, "Ip", localIp, "Proxy", hasProxy,
                "Wifi", wifiEnabled, "ApiVersion", sdk, "OsVersion", osVersion, "AppVersion", appVersion), callback);
    }

    //endregion

    //region Home

    public void getContinueWatching(WebCallback callback) {
        get("home/continuewatching", callback);
    }

    public void getLatestEpisodes(WebCallback callback) {
        get("home/latestepisodes", callback);
    }

    public void getLatestFreeEpisodes(WebCallback callback) {
        get("home/latestfreeepisodes", callback);
    }

    public void getLatestShows(WebCallback callback) {
        get("home/latestshows", callback);
    }

    public void getMostPopularShows(WebCallback callback) {
        get("home/mostpopular", callback);
    }

    public void getCollection(WebCallback callback) {
        get("collection", callback);
    }

    public void loadCuratedPlaylists(int count, WebCallback callback) {
        get("playlists/curated?count=" + count, callback);
    }

    public void getWatchlist(WebCallback callback) {
        get("watchlist", callback);
    }

    public void addToWatchlist(Integer showId, WebCallback callback) {
        post("watchlist/" + showId, null, callback);
    }

    public void removeFromWatchlist(Integer showId, WebCallback callback) {
        delete("watchlist/" + showId, callback);
    }

    /** Removes a show from the user's continue-watching list. */
    public void removeFromCollection(Integer showId, WebCallback callback) {
        delete("continuewatching/" + showId, callback);
    }

    //endregion

    //region Catalogue

    public void getCatalogue(WebCallback callback) {
        get("catalogue", callback);
    }

    public void getCatalogueShow(Integer showId, WebCallback callback) {
        get("catalogue/shows/" + showId, callback);
    }

    /** A bought show with the seasons and episodes the user owns. */
    public void getCollectionShow(int showId, WebCallback callback) {
        get("collection/" + showId, callback);
    }

    public void getSimilarPlaylist(int count, int showId, WebCallback callback) {
        get("playlists/similar/" + showId + "?count=" + count, callback);
    }

    public void getReview(int showId, WebCallback callback) {
        get("reviews/" + showId, callback);
    }

    public void writeReview(int showId, int story, int music, int characters, int animation, String text, WebCallback callback) {
        post("reviews/" + showId, fields("noteStory", story, "noteMusic", music, "noteCharacters", characters,
                "noteAnimation", animation, "text", text), callback);
    }

    public void getAgendaEvents(int tzOffsetMinutes, String startDate, String endDate, WebCallback callback) {
        get("agenda?tz_offset_minutes=" + tzOffsetMinutes + "&startDate=" + startDate + "&endDate=" + endDate, callback);
    }

    public void getNews(Integer page, WebCallback callback) {
        get("news?page=" + page, callback);
    }

    //endregion

    //region Episodes

    public void getEpisodeInformation(int episodeId, WebCallback callback) {
        get("episodes/" + episodeId, callback);
    }

    /**
     * Same path as getEpisodeInformation, so the two calls send identical requests.
     */
    public void getEpisode(int episodeId, WebCallback callback) {
        get("episodes/" + episodeId, callback);
    }

    /** The episode with its stream urls: answered 403 when the user may not watch it. */
    public void getEpisodeStreaming(int episodeId, WebCallback callback) {
        get("episodes/" + episodeId + "/streaming", callback);
    }

    public void reactivateSubscription(int episodeId, WebCallback callback) {
        post("episodes/" + episodeId + "/reactivate", null, callback);
    }

    public void getNextEpisode(int showId, int episodeId, String[] tagNames, WebCallback callback) {
        get("episodes/" + episodeId + "/next?showId=" + showId + "&tags=" + enc(String.join(",", tagNames)), callback);
    }

    public void getPreviousEpisode(int episodeId, WebCallback callback) {
        get("episodes/" + episodeId + "/previous", callback);
    }

    /** Where the user stopped watching, in seconds. */
    public void sendViewingProgress(int episodeId, int playTime, WebCallback callback) {
        put("episodes/" + episodeId + "/progress", fields("playTime", playTime), callback);
    }

    public void sendDownloadCompleted(DtrDownloadCompletedModel model, WebCallback callback) {
        post("downloads/completed", model, callback);
    }

    //endregion

    //region Comments

    public void getComments(CommunityType type, int itemId, int sortMode, WebCallback callback) {
        get("comments/" + type.name().toLowerCase() + "/" + itemId + "?sort=" + sortMode, callback);
    }

    public void getMoreComments(int discussionId, Integer page, int sortMode, Integer parentId, WebCallback callback) {
        get("discussions/" + discussionId + "?parent=" + parentId + "&sort=" + sortMode + "&page=" + page, callback);
    }

    public void addComment(int targetId, String text, int addCommentType, CommunityType type, int spoilerLevel, WebCallback callback) {
        // community takes the enum name in lower case, so it is either episodes or news.
        post("comments", fields("targetId", targetId, "text", text, "type", addCommentType,
                "community", type.name().toLowerCase(), "spoilerLevel", spoilerLevel), callback);
    }

    public void addEpisodeComment(int targetId, String text, int commentType, int spoilerLevel, WebCallback callback) {
        addComment(targetId, text, commentType, CommunityType.EPISODES, spoilerLevel, callback);
    }

    public void editComment(int commentId, String text, String title, int spoilerLevel, WebCallback callback) {
        put("comments/" + commentId, fields("text", text, "title", title, "spoilerLevel", spoilerLevel), callback);
    }

    public void deleteComment(int commentId, WebCallback callback) {
        delete("comments/" + commentId, callback);
    }

    public void performCommentAction(int commentId, int actionType, WebCallback callback) {
        post("comments/" + commentId + "/actions", fields("action", actionType), callback);
    }

    //endregion

    //region Notifications

    public void getNotifications(Integer page, WebCallback callback) {
        get("notifications?page=" + page, callback);
    }

    public void getUnreadNotificationCount(WebCallback callback) {
        get("notifications/unreadcount", callback);
    }

    public void markNotificationRead(String idn, WebCallback callback) {
        post("notifications/" + idn + "/read", null, callback);
    }

    public void markAllNotificationsRead(WebCallback callback) {
        post("notifications/read", null, callback);
    }

    public void deleteNotification(String idn, WebCallback callback) {
        delete("notifications/" + idn, callback);
    }

    public void clearNotifications(WebCallback callback) {
        delete("notifications", callback);
    }

    //endregion

    //region Account settings

    /** Checks a coupon; the answer is a number: -1 invalid, 2 credits, 3 a show, 5 a subscription. */
    public void verifyCoupon(String coupon, String showId, String episodeId, WebCallback callback) {
        post("coupons/verify", fields("coupon", coupon, "showId", showId, "episodeId", episodeId), callback);
    }

    /** Logs another device in with the PIN it shows. */
    public void validatePin(String pin, WebCallback callback) {
        // Goes through postSession, like the notification calls, instead of the plain post
        // wrapper.
        postSession("devices/pin", fields("pin", pin), callback);
    }

    //endregion
}

/*
 * Stand-in for the Wellelia backend server, which can't be had: a small working replacement on the JDK's HTTP
 * server, on a free loopback port, with its state in memory. Accounts have salted password hashes, access tokens
 * expire (a request with an expired one is answered 401) and are renewed with the refresh token. Accounts start
 * unpaid; only a test's own call (markPaid, own, lock, mute, addCoupon, holdMedia, expireAccessTokens...) changes
 * what a run can't.
 */
package com.wellelia.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class BackendStub {

    /** An account of the service. */
    public static class Account {
        public final String id = UUID.randomUUID().toString();
        public final String email;
        final byte[] salt = new byte[16];
        final byte[] passwordHash;
        public final Date created = new Date();
        public Date svodEnd = new Date(0);
        public boolean locked;
        /** A muted user reads comments but may not write them. */
        public boolean muted;
        public final String secret = UUID.randomUUID().toString().replace("-", "");
        public final List<String> devices = new ArrayList<>();
        public final java.util.Set<Integer> watchlist = ConcurrentHashMap.newKeySet();
        public final java.util.Set<Integer> ownedShows = ConcurrentHashMap.newKeySet();
        /** The seasons bought one by one; a bought show with none of them is bought whole. */
        public final java.util.Set<Integer> ownedSeasons = ConcurrentHashMap.newKeySet();
        /** Episode id to where the user stopped, in seconds, and to when it was last watched. */
        public final Map<Integer, Integer> progress = new ConcurrentHashMap<>();
        public final Map<Integer, Long> viewedAt = new ConcurrentHashMap<>();
        public final java.util.Set<Integer> hiddenFromContinue = ConcurrentHashMap.newKeySet();
        /** The user's notifications, the newest first. */
        public final List<Map<String, Object>> notifications = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** The devices logged in with a PIN. */
        public final List<String> linkedDevices = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Episode id to the size of the download the device reported finished. */
        public final Map<Integer, Long> completedDownloads = new ConcurrentHashMap<>();

        Account(String email, String password) {
            this.email = email;
            RANDOM.nextBytes(salt);
            passwordHash = hash(password, salt);
        }

        public boolean isPaid() {
            return svodEnd.after(new Date());
        }
    }

    static class Token {
        final Account account;
        long expiresAt;

        Token(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    /** A request as a route sees it. */
    public static class Call {
        final HttpExchange exchange;
        final Matcher path;
        final String body;
        Account account;

        Call(HttpExchange exchange, Matcher path, String body) {
            this.exchange = exchange;
            this.path = path;
            this.body = body;
        }

        int intParam(int group) {
            return Integer.parseInt(path.group(group));
        }

        JsonObject json() {
            return GSON.fromJson(body, JsonObject.class);
        }

        Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            return form;
        }

        String query(String name) {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals(name)) {
                        return kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                    }
                }
            }
            return null;
        }
    }

    /** What a route answers: an HTTP status and a body (JSON, or plain text). */
    public static class Reply {
        final int status;
        final String body;
        final String contentType;

        Reply(int status, String body) {
            this(status, body, "application/json; charset=utf-8");
        }

        Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    interface Handler {
        Reply handle(Call call) throws IOException;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final long ACCESS_TOKEN_LIFETIME = 3600_000L;
    static final long REFRESH_TOKEN_LIFETIME = 14 * 86_400_000L;

    private final HttpServer server;
    private final Map<String, Map<Pattern, Handler>> routes = new HashMap<>();
    private final Map<String, Pattern> authFree = new HashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    public final List<String> supportSessions = new ArrayList<>();
    final Catalogue catalogue = Catalogue.load();

    public BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        accountRoutes();
        homeRoutes();
        catalogueRoutes();
        communityRoutes();
        playerRoutes();
        accountExtrasRoutes();
    }

    public BackendStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base url the app's setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    //region Test controls

    public Account account(String email) {
        return accounts.get(email.toLowerCase(Locale.ROOT));
    }

    /** Creates an account as the register endpoint does. */
    public Account addAccount(String email, String password) {
        Account account = new Account(email, password);
        accounts.put(email.toLowerCase(Locale.ROOT), account);
        return account;
    }

    /** Gives the account a subscription for a month: only a test calls this. */
    public void markPaid(String email) {
        account(email).svodEnd = new Date(System.currentTimeMillis() + 30L * 86_400_000L);
    }

    /** Gives the account a show as if bought: only a test calls this. */
    public void own(String email, int showId) {
        account(email).ownedShows.add(showId);
    }

    /** Gives the account one season of a show as if bought, and not the show's other seasons: only a test calls this. */
    public void ownSeason(String email, int showId, int seasonId) {
        own(email, showId);
        account(email).ownedSeasons.add(seasonId);
    }

    /** The user watched an episode up to playTime seconds. */
    public void watch(String email, int episodeId, int playTime) {
        account(email).progress.put(episodeId, playTime);
        account(email).viewedAt.put(episodeId, System.nanoTime());
    }

    public float rating(int showId) {
        return catalogue.rating(catalogue.show(showId));
    }

    public void lock(String email) {
        account(email).locked = true;
    }

    public void expireAccessTokens() {
        for (Token token : accessTokens.values()) {
            token.expiresAt = 0;
        }
    }

    //endregion

    //region Server

    void route(String method, String path, Handler handler) {
        routes.computeIfAbsent(method, m -> new LinkedHashMap<>()).put(Pattern.compile(path), handler);
    }

    /** A route that needs no access token. */
    void publicRoute(String method, String path, Handler handler) {
        route(method, path, handler);
        authFree.put(method + " " + path, Pattern.compile(path));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            reply = new Reply(400, GSON.toJson(Map.of("error", String.valueOf(e))));
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(
                reply.contentType.startsWith("application/octet") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.status == 204 || reply.status == 304 ? -1 : bytes.length);
        if (reply.status != 204 && reply.status != 304) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (Map.Entry<Pattern, Handler> route : routes.getOrDefault(method, Map.of()).entrySet()) {
            Matcher matcher = route.getKey().matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            Call call = new Call(exchange, matcher, body);
            if (!authFree.containsKey(method + " " + route.getKey().pattern())) {
                call.account = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
                if (call.account == null) {
                    return new Reply(401, GSON.toJson(Map.of("message", "Authorization has been denied for this request.")));
                }
            }
            return route.getValue().handle(call);
        }
        return new Reply(404, GSON.toJson(Map.of("message", "No route for " + method + " " + path)));
    }

    private Account authenticate(String header) {
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        Token token = accessTokens.get(header.substring(7));
        return token != null && token.expiresAt > System.currentTimeMillis() ? token.account : null;
    }

    static Reply ok(Object value) {
        return new Reply(200, GSON.toJson(value));
    }

    static Reply status(int status, String message) {
        return new Reply(status, GSON.toJson(Map.of("message", message)));
    }

    static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static byte[] hash(String password, byte[] salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10_000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    //endregion

    //region Accounts and tokens

    private void accountRoutes() {
        publicRoute("POST", "token", this::token);
        publicRoute("POST", "account/register", call -> {
            JsonObject form = call.json();
            String email = form.get("email").getAsString();
            String password = form.get("password").getAsString();
            if (account(email) != null) {
                return ok(Map.of("status", "6", "messages", List.of("This email is already used")));
            }
            if (password.length() < 6 || !email.contains("@")) {
                return ok(Map.of("status", "7", "messages", List.of()));
            }
            addAccount(email, password);
            return ok(Map.of("status", "1", "messages", List.of()));
        });
        route("GET", "user", call -> ok(user(call.account, false)));
        route("GET", "user/info", call -> ok(user(call.account, true)));
        route("POST", "notifications/register", call -> {
            String device = call.json().get("installationId").getAsString();
            if (!call.account.devices.contains(device)) {
                call.account.devices.add(device);
            }
            return new Reply(204, null);
        });
        route("POST", "notifications/unregister", call -> {
            call.account.devices.remove(call.json().get("installationId").getAsString());
            return new Reply(204, null);
        });
        publicRoute("POST", "support/session", call -> {
            String session = "https://support.streaming.example/session/" + UUID.randomUUID();
            supportSessions.add(String.valueOf(call.json().get("DeviceId")));
            return new Reply(200, session);
        });
    }

    private Reply token(Call call) {
        Map<String, String> form = call.form();
        Account account;
        String refresh = UUID.randomUUID().toString();
        if ("password".equals(form.get("grant_type"))) {
            account = account(form.getOrDefault("username", ""));
            if (account == null || !java.security.MessageDigest.isEqual(account.passwordHash, hash(form.getOrDefault("password", ""), account.salt))) {
                return new Reply(400, GSON.toJson(Map.of("error", "invalid_grant", "error_description", "The user name or password is incorrect.")));
            }
            if (account.locked) {
                return new Reply(400, GSON.toJson(Map.of("error", "invalid_grant", "error_description", "locked_out")));
            }
            refreshTokens.put(refresh, new Token(account, System.currentTimeMillis() + REFRESH_TOKEN_LIFETIME));
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            refresh = form.getOrDefault("refresh_token", "");
            Token token = refreshTokens.get(refresh);
            if (token == null || token.expiresAt < System.currentTimeMillis() || token.account.locked) {
                return new Reply(400, GSON.toJson(Map.of("error", "invalid_grant", "error_description", "Invalid refresh token.")));
            }
            account = token.account;
        } else {
            return new Reply(400, GSON.toJson(Map.of("error", "unsupported_grant_type")));
        }
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(account, System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME));
        Map<String, Object> token = new HashMap<>();
        token.put("access_token", access);
        token.put("token_type", "bearer");
        token.put("expires_in", ACCESS_TOKEN_LIFETIME / 1000);
        token.put("refresh_token", refresh);
        token.put("user_id", account.id);
        return ok(token);
    }

    Map<String, Object> user(Account account, boolean withSecret) {
        Map<String, Object> user = new HashMap<>();
        user.put("userId", account.id);
        user.put("accountType", account.isPaid() ? 2 : 1);
        user.put("isSVODAvailable", account.isPaid());
        user.put("SVODEndDateUtc", utc(account.svodEnd));
        user.put("displayName", account.email.substring(0, account.email.indexOf('@')));
        user.put("avatar", "default");
        user.put("createdDate", utc(account.created));
        user.put("isModerator", false);
        user.put("userHasBought", !account.ownedShows.isEmpty());
        user.put("isLocked", account.locked);
        user.put("IsTrialAvailable", !account.isPaid());
        if (withSecret) {
            user.put("secret", account.secret);
        }
        return user;
    }

    //endregion

    //region Home feed and watchlist

    private void homeRoutes() {
        route("GET", "home/continuewatching", call -> {
            List<Catalogue.Episode> list = new ArrayList<>();
            for (Catalogue.Show show : catalogue.shows) {
                Catalogue.Episode next = catalogue.nextToSee(show, call.account);
                if (next != null && !call.account.hiddenFromContinue.contains(show.id)) {
                    list.add(next);
                }
            }
            list.sort((a, b) -> Long.compare(lastViewed(call.account, b), lastViewed(call.account, a)));
            return ok(episodes(list, call.account));
        });
        route("GET", "home/latestepisodes", call -> ok(episodes(catalogue.latest(false), call.account)));
        route("GET", "home/latestfreeepisodes", call -> ok(episodes(catalogue.latest(true), call.account)));
        route("GET", "home/latestshows", call -> {
            List<Catalogue.Show> list = new ArrayList<>(catalogue.shows);
            list.sort((a, b) -> Integer.compare(b.year, a.year));
            return ok(shows(list, call.account));
        });
        route("GET", "home/mostpopular", call -> {
            List<Catalogue.Show> list = new ArrayList<>(catalogue.shows);
            list.sort((a, b) -> Float.compare(catalogue.rating(b), catalogue.rating(a)));
            return ok(shows(list, call.account));
        });
        route("GET", "playlists/curated", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Catalogue.Playlist playlist : catalogue.playlists.subList(0, Math.min(catalogue.playlists.size(), Integer.parseInt(call.query("count"))))) {
                List<Catalogue.Show> series = new ArrayList<>();
                for (int id : playlist.shows) {
                    series.add(catalogue.show(id));
                }
                list.add(Map.of("id", playlist.id, "name", playlist.name, "series", shows(series, call.account)));
            }
            return ok(list);
        });
        route("GET", "watchlist", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Catalogue.Show show : catalogue.shows) {
                if (call.account.watchlist.contains(show.id)) {
                    Catalogue.Episode next = catalogue.nextToSee(show, call.account);
                    list.add(catalogue.smallEpisodeJson(next != null ? next : show.seasons.get(0).episodes.get(0), call.account));
                }
            }
            return ok(list);
        });
        route("POST", "watchlist/(\\d+)", call -> {
            call.account.watchlist.add(existingShow(call).id);
            return ok(true);
        });
        route("DELETE", "watchlist/(\\d+)", call -> ok(call.account.watchlist.remove(existingShow(call).id)));
        route("DELETE", "continuewatching/(\\d+)", call -> {
            call.account.hiddenFromContinue.add(existingShow(call).id);
            return ok(true);
        });
    }

    private Catalogue.Show existingShow(Call call) {
        Catalogue.Show show = catalogue.show(call.intParam(1));
        if (show == null) {
            throw new IllegalArgumentException("No show " + call.intParam(1));
        }
        return show;
    }

    private long lastViewed(Account account, Catalogue.Episode episode) {
        long last = 0;
        for (Catalogue.Episode other : catalogue.episodesOf(episode.season.show)) {
            last = Math.max(last, account.viewedAt.getOrDefault(other.id, 0L));
        }
        return last;
    }

    private List<Map<String, Object>> episodes(List<Catalogue.Episode> list, Account account) {
        List<Map<String, Object>> json = new ArrayList<>();
        for (Catalogue.Episode episode : list) {
            json.add(catalogue.extendedEpisodeJson(episode, account));
        }
        return json;
    }

    private List<Map<String, Object>> shows(List<Catalogue.Show> list, Account account) {
        List<Map<String, Object>> json = new ArrayList<>();
        for (Catalogue.Show show : list) {
            json.add(catalogue.showJson(show, account));
        }
        return json;
    }

    //endregion

    //region Catalogue, collection and reviews

    private void catalogueRoutes() {
        route("GET", "catalogue", call -> ok(shows(catalogue.shows, call.account)));
        route("GET", "catalogue/shows/(\\d+)", call -> ok(catalogue.fullShowJson(existingShow(call), call.account)));
        route("GET", "collection", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Catalogue.Show show : catalogue.shows) {
                if (call.account.ownedShows.contains(show.id)) {
                    list.add(catalogue.collectionJson(show, call.account));
                }
            }
            return ok(list);
        });
        route("GET", "collection/(\\d+)", call -> call.account.ownedShows.contains(call.intParam(1))
                ? ok(catalogue.collectionJson(existingShow(call), call.account)) : status(403, "Not bought"));
        route("GET", "playlists/similar/(\\d+)", call -> {
            Catalogue.Show show = existingShow(call);
            List<Catalogue.Show> similar = new ArrayList<>();
            for (Catalogue.Show other : catalogue.shows) {
                boolean shared = false;
                for (int genre : other.genres) {
                    for (int own : show.genres) {
                        shared |= genre == own;
                    }
                }
                if (other != show && shared && similar.size() < Integer.parseInt(call.query("count"))) {
                    similar.add(other);
                }
            }
            return ok(List.of(Map.of("id", 0, "name", "Similar shows", "series", shows(similar, call.account))));
        });
        route("GET", "reviews/(\\d+)", call -> {
            Catalogue.Show show = existingShow(call);
            Catalogue.Review review = catalogue.reviews.getOrDefault(show.id, Map.of()).get(call.account.id);
            return review == null ? ok(null) : ok(reviewJson(show, review));
        });
        route("POST", "reviews/(\\d+)", call -> {
            Catalogue.Show show = existingShow(call);
            JsonObject form = call.json();
            Catalogue.Review review = new Catalogue.Review();
            review.story = form.get("noteStory").getAsInt();
            review.music = form.get("noteMusic").getAsInt();
            review.characters = form.get("noteCharacters").getAsInt();
            review.animation = form.get("noteAnimation").getAsInt();
            review.text = form.get("text").getAsString();
            catalogue.reviews.computeIfAbsent(show.id, id -> new ConcurrentHashMap<>()).put(call.account.id, review);
            return ok(reviewJson(show, review));
        });
    }

    /** PublicReviews: the user's notes, and the show's rating with them. */
    private Map<String, Object> reviewJson(Catalogue.Show show, Catalogue.Review review) {
        Map<String, Object> json = new HashMap<>();
        json.put("idShowItem", show.id);
        json.put("message", review.text);
        json.put("ratingStory", review.story);
        json.put("ratingMusic", review.music);
        json.put("ratingCharacter", review.characters);
        json.put("ratingAnimation", review.animation);
        json.put("noteOverall", catalogue.rating(show));
        return json;
    }

    //endregion

    //region Episodes, comments and news

    /** A comment: on an episode or a news item, or a reply to another comment. */
    public static class Post {
        public final long id;
        final Discussion discussion;
        final Post parent;
        final Account author;
        public String text;
        int spoilerLevel;
        final Date created = new Date();
        Date updated = created;
        public final java.util.Set<String> likes = ConcurrentHashMap.newKeySet();
        final java.util.Set<String> dislikes = ConcurrentHashMap.newKeySet();
        /** Account id and the action type of each report. */
        public final Map<String, Integer> reports = new ConcurrentHashMap<>();

        Post(long id, Discussion discussion, Post parent, Account author) {
            this.id = id;
            this.discussion = discussion;
            this.parent = parent;
            this.author = author;
        }
    }

    /** The comments of an episode or a news item. */
    public static class Discussion {
        final int id;
        final int relatedId;
        public final List<Post> posts = new java.util.concurrent.CopyOnWriteArrayList<>();

        Discussion(int id, int relatedId) {
            this.id = id;
            this.relatedId = relatedId;
        }
    }

    /** Discussions by "community/item id". */
    public final Map<String, Discussion> discussions = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicLong ids = new java.util.concurrent.atomic.AtomicLong(100);

    public void mute(String email) {
        account(email).muted = true;
    }

    public Discussion discussion(String community, int itemId) {
        return discussions.computeIfAbsent(community + "/" + itemId, key -> new Discussion((int) ids.incrementAndGet(), itemId));
    }

    /** Writes a comment as a user would, for a test's setup. */
    public Post comment(String email, String community, int itemId, String text) {
        return addPost(discussion(community, itemId), null, account(email), text, 0);
    }

    private Post addPost(Discussion discussion, Post parent, Account author, String text, int spoilerLevel) {
        Post post = new Post(ids.incrementAndGet(), discussion, parent, author);
        post.text = text;
        post.spoilerLevel = spoilerLevel;
        discussion.posts.add(post);
        return post;
    }

    private Post post(long id) {
        for (Discussion discussion : discussions.values()) {
            for (Post post : discussion.posts) {
                if (post.id == id) {
                    return post;
                }
            }
        }
        return null;
    }

    private void communityRoutes() {
        route("GET", "episodes/(\\d+)", call -> {
            Catalogue.Episode episode = catalogue.episodes.get(call.intParam(1));
            return episode == null ? status(404, "No episode") : ok(catalogue.extendedEpisodeJson(episode, call.account));
        });
        route("GET", "comments/(\\w+)/(\\d+)", call -> {
            Discussion discussion = discussion(call.path.group(1), call.intParam(2));
            return ok(discussionJson(discussion, null, "1".equals(call.query("sort")), 0, call.account));
        });
        route("GET", "discussions/(\\d+)", call -> {
            for (Discussion discussion : discussions.values()) {
                if (discussion.id == call.intParam(1)) {
                    String parent = call.query("parent");
                    Post parentPost = parent == null || parent.equals("null") ? null : post(Long.parseLong(parent));
                    return ok(discussionJson(discussion, parentPost, "1".equals(call.query("sort")), Integer.parseInt(call.query("page")), call.account));
                }
            }
            return status(404, "No discussion");
        });
        route("POST", "comments", call -> {
            JsonObject form = call.json();
            if (call.account.muted) {
                return status(403, "Muted");
            }
            String text = form.get("text").getAsString().trim();
            if (text.isEmpty()) {
                return status(400, "Empty comment");
            }
            int target = form.get("targetId").getAsInt();
            Post parent = form.get("type").getAsInt() == 0 ? null : post(target);
            Discussion discussion = parent != null ? parent.discussion : discussion(form.get("community").getAsString(), target);
            return ok(postJson(addPost(discussion, parent, call.account, text, form.get("spoilerLevel").getAsInt()), call.account));
        });
        route("PUT", "comments/(\\d+)", call -> {
            Post post = post(call.intParam(1));
            if (post == null) {
                return new Reply(204, null);
            }
            if (call.account.muted || post.author != call.account) {
                return status(403, "Not allowed");
            }
            post.text = call.json().get("text").getAsString();
            post.spoilerLevel = call.json().get("spoilerLevel").getAsInt();
            post.updated = new Date();
            return ok(postJson(post, call.account));
        });
        route("DELETE", "comments/(\\d+)", call -> {
            Post post = post(call.intParam(1));
            if (post == null) {
                return new Reply(304, null);
            }
            if (post.author != call.account) {
                return status(403, "Not allowed");
            }
            post.discussion.posts.removeIf(other -> other == post || other.parent == post);
            return ok(true);
        });
        route("POST", "comments/(\\d+)/actions", call -> {
            Post post = post(call.intParam(1));
            if (post == null) {
                return new Reply(204, null);
            }
            int action = call.json().get("action").getAsInt();
            if (action == 1 || action == 10) {
                java.util.Set<String> votes = action == 1 ? post.likes : post.dislikes;
                if (!votes.remove(call.account.id)) {
                    votes.add(call.account.id);
                    (action == 1 ? post.dislikes : post.likes).remove(call.account.id);
                }
            } else {
                post.reports.put(call.account.id, action);
            }
            return ok(postJson(post, call.account));
        });
        route("GET", "news", call -> {
            int page = Integer.parseInt(call.query("page"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Catalogue.News news : catalogue.news.subList(Math.min(page * 10, catalogue.news.size()), Math.min(page * 10 + 10, catalogue.news.size()))) {
                Map<String, Object> json = new HashMap<>();
                json.put("idArticle", news.id);
                json.put("title", news.title);
                json.put("summary", news.summary);
                json.put("article", news.article);
                json.put("imageUrl", "news-" + news.id + ".jpg");
                json.put("utcDateCreated", utc(new Date(System.currentTimeMillis() - news.daysAgo * 86_400_000L)));
                json.put("active", true);
                json.put("typeactu", Map.of("idTypeActu", 1, "name", "News"));
                list.add(json);
            }
            return ok(list);
        });
    }

    /** PublicDiscussion: the comments of an item (parent null) or the replies to one, ten a page, top or recent first. */
    private Map<String, Object> discussionJson(Discussion discussion, Post parent, boolean recent, int page, Account account) {
        List<Post> posts = new ArrayList<>();
        for (Post post : discussion.posts) {
            if (post.parent == parent) {
                posts.add(post);
            }
        }
        posts.sort(recent ? (a, b) -> b.created.compareTo(a.created) : (a, b) -> b.likes.size() - a.likes.size());
        Map<String, Object> json = new HashMap<>(discussionSummary(discussion));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post post : posts.subList(Math.min(page * 10, posts.size()), Math.min(page * 10 + 10, posts.size()))) {
            list.add(postJson(post, account));
        }
        json.put("discussionPosts", list);
        return json;
    }

    private Map<String, Object> discussionSummary(Discussion discussion) {
        int top = 0;
        for (Post post : discussion.posts) {
            top += post.parent == null ? 1 : 0;
        }
        return Map.of("id", discussion.id, "relatedId", discussion.relatedId, "postsCount", top, "replyCount", discussion.posts.size() - top);
    }

    /** PublicDiscussionPost, with the caller's own actions on it. */
    private Map<String, Object> postJson(Post post, Account account) {
        Map<String, Object> json = new HashMap<>();
        json.put("id", post.id);
        json.put("raw", post.text);
        json.put("cooked", post.text);
        json.put("createdDate", utc(post.created));
        json.put("updatedDate", utc(post.updated));
        json.put("author", user(post.author, false));
        json.put("level", post.parent == null ? 0 : 1);
        json.put("rootPostId", post.parent == null ? null : post.parent.id);
        json.put("likeCount", post.likes.size());
        int replies = 0;
        for (Post other : post.discussion.posts) {
            replies += other.parent == post ? 1 : 0;
        }
        json.put("replyCount", replies);
        json.put("spoilerLevel", post.spoilerLevel);
        json.put("containSpoiler", post.spoilerLevel > 0);
        json.put("discussion", discussionSummary(post.discussion));
        List<Map<String, Object>> actions = new ArrayList<>();
        if (post.likes.contains(account.id)) {
            actions.add(Map.of("type", 1, "mine", true, "canAct", true, "idPost", post.id, "userId", account.id));
        }
        if (post.dislikes.contains(account.id)) {
            actions.add(Map.of("type", 10, "mine", true, "canAct", true, "idPost", post.id, "userId", account.id));
        }
        json.put("actions", actions);
        return json;
    }

    //endregion

    //region Playing and streams

    private void playerRoutes() {
        route("GET", "episodes/(\\d+)/streaming", call -> {
            Catalogue.Episode episode = catalogue.episodes.get(call.intParam(1));
            if (episode == null || !catalogue.mayWatch(episode, call.account)) {
                return status(403, "Not allowed to watch this episode");
            }
            Map<String, Object> json = catalogue.extendedEpisodeJson(episode, call.account);
            String stream = baseUrl() + "streams/" + episode.id + (episode.season.show.drm
                    ? "/manifest.mpd?token=" + call.exchange.getRequestHeaders().getFirst("Authorization").replace("Bearer ", "Bearer=") + "&kid=" + kid(episode)
                    : "/master.m3u8");
            json.put("episodeFreeStreaming", stream);
            json.put("episodeSVODStreaming", stream);
            json.put("episodePremiumStreaming", stream);
            json.put("subtitles", List.of(Map.of("url", baseUrl() + "streams/" + episode.id + "/fr.vtt", "lang", "fr", "format", "vtt", "isDefault", true)));
            return ok(json);
        });
        route("POST", "episodes/(\\d+)/reactivate", call -> {
            Catalogue.Episode episode = catalogue.episodes.get(call.intParam(1));
            return episode != null && catalogue.mayWatch(episode, call.account) ? ok(true) : status(403, "Nothing to reactivate");
        });
        route("GET", "episodes/(\\d+)/(next|previous)", call -> {
            Catalogue.Episode episode = catalogue.episodes.get(call.intParam(1));
            Catalogue.Episode other = episode == null ? null : catalogue.sibling(episode, call.path.group(2).equals("next") ? 1 : -1);
            return other == null || !other.isReleased() ? new Reply(204, null) : ok(catalogue.smallEpisodeJson(other, call.account));
        });
        route("PUT", "episodes/(\\d+)/progress", call -> {
            Catalogue.Episode episode = catalogue.episodes.get(call.intParam(1));
            call.account.progress.put(episode.id, call.json().get("playTime").getAsInt());
            call.account.viewedAt.put(episode.id, System.nanoTime());
            call.account.hiddenFromContinue.remove(episode.season.show.id);
            return ok(true);
        });
        route("POST", "downloads/completed", call -> {
            JsonObject report = call.json();
            call.account.completedDownloads.put(report.get("EpisodeId").getAsInt(), report.get("TotalSize").getAsLong());
            return ok(true);
        });
        publicRoute("GET", "streams/(\\d+)/([\\w.]+)", call -> media(call.intParam(1), call.path.group(2)));
    }

    private volatile java.util.concurrent.CountDownLatch mediaGate = new java.util.concurrent.CountDownLatch(0);

    /** Holds the media files back until releaseMedia(), so a test sees a download under way. */
    public void holdMedia() {
        mediaGate = new java.util.concurrent.CountDownLatch(1);
    }

    public void releaseMedia() {
        mediaGate.countDown();
    }

    static String kid(Catalogue.Episode episode) {
        return UUID.nameUUIDFromBytes(("episode-" + episode.id).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The files of an episode's stream: HLS playlists and segments, a DASH manifest and its media, subtitles. */
    private Reply media(int episodeId, String file) {
        Catalogue.Episode episode = catalogue.episodes.get(episodeId);
        if (episode == null) {
            return status(404, "No episode");
        }
        StringBuilder text = new StringBuilder();
        if (file.equals("master.m3u8")) {
            text.append("#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"jpn\",URI=\"audio.m3u8\"\n");
            for (int height : new int[]{540, 1080}) {
                text.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(height * 1500).append(",RESOLUTION=").append(height * 16 / 9)
                        .append('x').append(height).append(",AUDIO=\"aud\"\n").append(height).append(".m3u8\n");
            }
        } else if (file.endsWith(".m3u8")) {
            text.append("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            for (int i = 0; i < 3; i++) {
                text.append("#EXTINF:10.0,\n").append(file.replace(".m3u8", "")).append('_').append(i).append(".ts\n");
            }
            text.append("#EXT-X-ENDLIST\n");
        } else if (file.equals("manifest.mpd")) {
            text.append("<MPD xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\"><Period><AdaptationSet>")
                    .append("<ContentProtection cenc:default_KID=\"").append(kid(episode)).append("\"/>")
                    .append("<Representation id=\"v540\" mimeType=\"video/mp4\" bandwidth=\"800000\" width=\"960\" height=\"540\">")
                    .append("<BaseURL>v540.mp4</BaseURL></Representation>")
                    .append("<Representation id=\"a\" mimeType=\"audio/mp4\" bandwidth=\"128000\"><BaseURL>audio.mp4</BaseURL></Representation>")
                    .append("</AdaptationSet></Period></MPD>");
        } else if (file.endsWith(".vtt")) {
            text.append("WEBVTT\n\n00:00:01.000 --> 00:00:04.000\n").append(episode.title).append('\n');
        } else if (file.endsWith(".ts") || file.endsWith(".mp4")) {
            try {
                mediaGate.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // media bytes: made from the file's name, 16 KB a segment
            byte[] bytes = new byte[16 * 1024];
            new java.util.Random((episodeId + "/" + file).hashCode()).nextBytes(bytes);
            return new Reply(200, new String(bytes, StandardCharsets.ISO_8859_1), "application/octet-stream");
        } else {
            return status(404, "No file " + file);
        }
        return new Reply(200, text.toString(), file.endsWith(".mpd") ? "application/dash+xml" : "application/vnd.apple.mpegurl");
    }

    //endregion

    //region Notifications, agenda, device PINs and coupons

    /** PINs a TV shows while it waits to be logged in, to the device's name. */
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    /** Coupon codes a test added, to what they give: 2 credits, 3 a show (a run never gains a subscription). */
    private final Map<String, Integer> coupons = new ConcurrentHashMap<>();
    public final List<String> redeemedCoupons = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A notification for the user, as the service sends them (a new episode, a reply...). */
    public Map<String, Object> notify(String email, String heading, String url) {
        Map<String, Object> notification = new ConcurrentHashMap<>();
        String idn = String.valueOf(ids.incrementAndGet());
        notification.put("id", idn);
        notification.put("idn", idn);
        notification.put("heading", heading);
        notification.put("content", heading);
        notification.put("formattedText", heading);
        notification.put("url", url);
        notification.put("type", "stdMessage");
        notification.put("lastupdatedat", utc(new Date()));
        notification.put("unSeen", true);
        notification.put("isNew", true);
        account(email).notifications.add(0, notification);
        return notification;
    }

    /** A TV shows this PIN and waits for a user to enter it. */
    public void showPin(String pin, String device) {
        pins.put(pin, device);
    }

    public void addCoupon(String code, int kind) {
        coupons.put(code, kind);
    }

    private void accountExtrasRoutes() {
        route("GET", "notifications", call -> {
            int page = Integer.parseInt(call.query("page"));
            List<Map<String, Object>> all = call.account.notifications;
            return ok(all.subList(Math.min((page - 1) * 10, all.size()), Math.min(page * 10, all.size())));
        });
        route("GET", "notifications/unreadcount", call -> {
            int unread = 0;
            for (Map<String, Object> notification : call.account.notifications) {
                unread += Boolean.TRUE.equals(notification.get("unSeen")) ? 1 : 0;
            }
            return new Reply(200, String.valueOf(unread));
        });
        route("POST", "notifications/read", call -> {
            call.account.notifications.forEach(notification -> notification.put("unSeen", false));
            return ok(true);
        });
        route("POST", "notifications/(\\d+)/read", call -> {
            call.account.notifications.stream().filter(n -> n.get("idn").equals(call.path.group(1))).forEach(n -> n.put("unSeen", false));
            return ok(true);
        });
        route("DELETE", "notifications", call -> {
            call.account.notifications.clear();
            return ok(true);
        });
        route("DELETE", "notifications/(\\d+)", call -> ok(call.account.notifications.removeIf(n -> n.get("idn").equals(call.path.group(1)))));
        route("GET", "agenda", call -> {
            long start = java.time.LocalDate.parse(call.query("startDate")).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
            long end = java.time.LocalDate.parse(call.query("endDate")).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
            List<Map<String, Object>> events = new ArrayList<>();
            for (Catalogue.Episode episode : catalogue.episodes.values()) {
                long released = episode.released().getTime();
                if (released >= start && released < end) {
                    Map<String, Object> event = new HashMap<>(catalogue.episodeJson(episode, call.account));
                    event.put("dateUtc", utc(episode.released()));
                    event.put("episodeId", episode.id);
                    event.put("showId", episode.season.show.id);
                    event.put("showName", episode.season.show.name);
                    event.put("episodeNumber", episode.number);
                    event.put("episodeTitle", episode.title);
                    event.put("hasFree", episode.free);
                    event.put("hasSVOD", true);
                    events.add(event);
                }
            }
            return ok(events);
        });
        route("POST", "devices/pin", call -> {
            String device = pins.remove(call.json().get("pin").getAsString());
            if (device == null) {
                return status(400, "Unknown PIN");
            }
            call.account.linkedDevices.add(device);
            return ok(true);
        });
        route("POST", "coupons/verify", call -> {
            String code = call.json().get("coupon").getAsString();
            Integer kind = coupons.remove(code);
            if (kind != null) {
                redeemedCoupons.add(code);
            }
            return new Reply(200, String.valueOf(kind == null ? -1 : kind));
        });
    }

    //endregion
}

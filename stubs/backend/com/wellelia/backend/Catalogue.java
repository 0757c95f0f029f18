/*
 * Part of the backend server's stand-in: the catalogue of shows, seasons and episodes read from catalogue.json,
 * the reviews users write, and the JSON the app's models parse, built per user (watchlist, progress, purchases).
 * Release dates are days before today, so the newest episodes and the agenda stay current.
 */
package com.wellelia.backend;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Catalogue {

    static class Genre {
        int id;
        String name;
    }

    static class Show {
        /** Streamed in DASH with a Widevine licence; the others in HLS without one. */
        boolean drm;
        int id, year, popularity;
        String name, synopsis, image;
        int[] genres;
        /** V2_Classification: for everyone, or the minimum age's name. */
        Map<String, Object> classification;
        List<Season> seasons;
    }

    static class Season {
        int id;
        String name;
        List<Episode> episodes;
        transient Show show;
    }

    static class Episode {
        int id, number, duration, daysAgo;
        String title;
        boolean free;
        transient Season season;

        Date released() {
            return new Date(System.currentTimeMillis() - daysAgo * 86_400_000L);
        }

        boolean isReleased() {
            return daysAgo >= 0;
        }
    }

    static class Playlist {
        int id;
        String name;
        int[] shows;
    }

    /** A user's review of a show, notes out of 5. */
    static class Review {
        int story, music, characters, animation;
        String text;

        float overall() {
            return (story + music + characters + animation) / 4f;
        }
    }

    static class News {
        int id, daysAgo;
        String title, summary, article;
    }

    List<Genre> genres;
    List<News> news;
    List<Show> shows;
    List<Playlist> playlists;
    transient Map<Integer, Episode> episodes;
    /** Show id, then account id. */
    transient Map<Integer, Map<String, Review>> reviews;

    static Catalogue load() {
        Catalogue catalogue = BackendStub.GSON.fromJson(new InputStreamReader(
                Catalogue.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8), Catalogue.class);
        catalogue.episodes = new LinkedHashMap<>();
        catalogue.reviews = new ConcurrentHashMap<>();
        for (Show show : catalogue.shows) {
            for (Season season : show.seasons) {
                season.show = show;
                for (Episode episode : season.episodes) {
                    episode.season = season;
                    catalogue.episodes.put(episode.id, episode);
                }
            }
        }
        return catalogue;
    }

    Show show(int id) {
        for (Show show : shows) {
            if (show.id == id) {
                return show;
            }
        }
        return null;
    }

    List<Episode> episodesOf(Show show) {
        List<Episode> list = new ArrayList<>();
        for (Season season : show.seasons) {
            list.addAll(season.episodes);
        }
        return list;
    }

    /** The episode after this one in its show, or before it (step -1); null at either end. */
    Episode sibling(Episode episode, int step) {
        List<Episode> list = episodesOf(episode.season.show);
        int index = list.indexOf(episode) + step;
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Released episodes, the newest first. */
    List<Episode> latest(boolean freeOnly) {
        List<Episode> list = new ArrayList<>();
        for (Episode episode : episodes.values()) {
            if (episode.isReleased() && (!freeOnly || episode.free)) {
                list.add(episode);
            }
        }
        list.sort(Comparator.comparingInt(e -> e.daysAgo));
        return list;
    }

    float rating(Show show) {
        Map<String, Review> showReviews = reviews.getOrDefault(show.id, Map.of());
        if (showReviews.isEmpty()) {
            return show.popularity / 20f;
        }
        float sum = 0;
        for (Review review : showReviews.values()) {
            sum += review.overall();
        }
        return sum / showReviews.size();
    }

    boolean mayWatch(Episode episode, BackendStub.Account account) {
        return episode.free || account.isPaid() || account.ownedShows.contains(episode.season.show.id);
    }

    /** The episode the user goes on with: the last one watched, or the next once it is nearly over. */
    Episode nextToSee(Show show, BackendStub.Account account) {
        Episode last = null;
        long lastTime = 0;
        for (Episode episode : episodesOf(show)) {
            Long time = account.viewedAt.get(episode.id);
            if (time != null && time >= lastTime) {
                last = episode;
                lastTime = time;
            }
        }
        if (last != null && account.progress.getOrDefault(last.id, 0) >= last.duration * 0.95) {
            last = sibling(last, 1);
        }
        return last != null && last.isReleased() ? last : null;
    }

    //region JSON views

    Map<String, Object> showJson(Show show, BackendStub.Account account) {
        Map<String, Object> json = new HashMap<>();
        json.put("idShowItem", show.id);
        json.put("name", show.name);
        json.put("originalName", show.name);
        json.put("imageUrl", show.image);
        json.put("smallSummary", show.synopsis);
        json.put("yearBroadcasting", show.year);
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(show.year, Calendar.JANUARY, 1);
        json.put("startProduction", BackendStub.utc(start.getTime()));
        json.put("rating", rating(show));
        json.put("followedByMe", account.watchlist.contains(show.id));
        json.put("active", true);
        json.put("availableWithSVOD", true);
        json.put("classification", show.classification);
        List<Map<String, Object>> showGenres = new ArrayList<>();
        for (int id : show.genres) {
            for (Genre genre : genres) {
                if (genre.id == id) {
                    showGenres.add(Map.of("id", genre.id, "name", genre.name, "active", true, "quantity", 0));
                }
            }
        }
        json.put("genres", showGenres);
        return json;
    }

    Map<String, Object> fullShowJson(Show show, BackendStub.Account account) {
        Map<String, Object> json = showJson(show, account);
        List<Map<String, Object>> seasons = new ArrayList<>();
        for (Season season : show.seasons) {
            Map<String, Object> seasonJson = seasonJson(season);
            List<Map<String, Object>> episodes = new ArrayList<>();
            for (Episode episode : season.episodes) {
                episodes.add(episodeJson(episode, account));
            }
            seasonJson.put("episodes", episodes);
            seasons.add(seasonJson);
        }
        json.put("seasons", seasons);
        json.put("nbSeasons", seasons.size());
        json.put("synopsis", show.synopsis);
        Episode next = nextToSee(show, account);
        json.put("isContinueWatching", next != null);
        if (next != null) {
            json.put("nextEpisodeToSee", smallEpisodeJson(next, account));
            int playTime = account.progress.getOrDefault(next.id, 0);
            json.put("isContinueWatchingNextEpisode", playTime == 0);
            json.put("progressNextEpisode", playTime * 100 / next.duration);
        }
        return json;
    }

    /** A season's own fields, without its episodes. */
    Map<String, Object> seasonJson(Season season) {
        Map<String, Object> json = new HashMap<>();
        json.put("idSeason", season.id);
        json.put("name", season.name);
        json.put("shortName", season.name);
        json.put("startDate", BackendStub.utc(season.episodes.get(0).released()));
        json.put("active", true);
        json.put("isARealSeason", true);
        json.put("numberEpisodes", season.episodes.size());
        json.put("isDtrAvailable", true);
        return json;
    }

    /** CatalogueEpisodeItem. */
    Map<String, Object> episodeJson(Episode episode, BackendStub.Account account) {
        Map<String, Object> json = new HashMap<>();
        Episode next = sibling(episode, 1);
        Episode previous = sibling(episode, -1);
        json.put("id", episode.id);
        json.put("numero", episode.number);
        json.put("title", episode.title);
        json.put("metaTitle", episode.title);
        json.put("imageUrl", "episode-" + episode.id + ".jpg");
        json.put("duration", episode.duration);
        json.put("playTime", account.progress.getOrDefault(episode.id, 0));
        json.put("alreadyViewed", account.viewedAt.containsKey(episode.id));
        json.put("plannedBroadcastingUTC", BackendStub.utc(episode.released()));
        // availability windows: free for the free episodes, with a subscription for all, never without ads or to buy
        Date never = new Date(0), forever = new Date(4102444800000L);
        window(json, "Free", episode.free ? episode.released() : never, episode.free ? forever : never);
        window(json, "SVOD", episode.released(), forever);
        window(json, "PassNoAd", never, never);
        window(json, "Premium", never, never);
        json.put("active", episode.isReleased());
        json.put("isVisibleForEndUser", episode.isReleased());
        json.put("enableStreaming", true);
        json.put("haveFree", episode.free);
        json.put("haveSVOD", true);
        json.put("alreadyBought", account.ownedShows.contains(episode.season.show.id));
        json.put("isDtrAvailable", true);
        json.put("nextEpisodeId", next != null && next.isReleased() ? next.id : null);
        json.put("previousEpisodeId", previous != null ? previous.id : null);
        json.put("tags", List.of(Map.of("name", "VOSTFR", "text", "VOSTFR", "active", true, "isIcon", false)));
        json.put("parsedLeaps", List.of(Map.of("start", 60, "end", 150, "type", 1)));
        json.put("subtitles", List.of());
        return json;
    }

    private static void window(Map<String, Object> json, String name, Date start, Date end) {
        json.put("available" + name + "StartUTC", BackendStub.utc(start));
        json.put("available" + name + "EndUTC", BackendStub.utc(end));
    }

    /** CatalogueEpisodeItemExtendedInformation. */
    Map<String, Object> extendedEpisodeJson(Episode episode, BackendStub.Account account) {
        Map<String, Object> json = episodeJson(episode, account);
        json.put("show", showJson(episode.season.show, account));
        json.put("season", seasonJson(episode.season));
        return json;
    }

    /** SmallEpisodeViewModel. */
    Map<String, Object> smallEpisodeJson(Episode episode, BackendStub.Account account) {
        Map<String, Object> full = extendedEpisodeJson(episode, account);
        Map<String, Object> json = new HashMap<>();
        json.put("episodeId", episode.id);
        json.put("showId", episode.season.show.id);
        json.put("episodeNumber", episode.number);
        for (String key : new String[]{"title", "imageUrl", "playTime", "duration", "tags", "show", "season", "isDtrAvailable", "alreadyBought", "haveFree", "haveSVOD"}) {
            json.put(key, full.get(key));
        }
        return json;
    }

    /** PublicCollectionModel: a show the user bought, with its seasons and episodes. */
    Map<String, Object> collectionJson(Show show, BackendStub.Account account) {
        Map<String, Object> json = new HashMap<>();
        json.put("show", fullShowJson(show, account));
        List<Map<String, Object>> seasons = new ArrayList<>();
        int count = 0;
        boolean wholeShow = show.seasons.stream().noneMatch(season -> account.ownedSeasons.contains(season.id));
        for (Season season : show.seasons) {
            Map<String, Object> seasonJson = seasonJson(season);
            if (!wholeShow && !account.ownedSeasons.contains(season.id)) {
                // a season not bought comes without its episodes
                seasonJson.put("nbTotalEpisodes", season.episodes.size());
                seasonJson.put("nbTotalEpisodesBought", 0);
                seasons.add(seasonJson);
                continue;
            }
            List<Map<String, Object>> episodes = new ArrayList<>();
            for (Episode episode : season.episodes) {
                Map<String, Object> item = episodeJson(episode, account);
                item.put("episodeId", episode.id);
                item.put("episodeNumber", episode.number);
                item.put("bought", true);
                episodes.add(item);
            }
            seasonJson.put("collectionEpisodes", episodes);
            seasonJson.put("alreadyBought", true);
            seasonJson.put("nbTotalEpisodes", episodes.size());
            seasonJson.put("nbTotalEpisodesBought", episodes.size());
            seasons.add(seasonJson);
            count += episodes.size();
        }
        json.put("seasons", seasons);
        json.put("nbSeasons", seasons.size());
        json.put("nbTotalEpisodes", count);
        json.put("nbTotalEpisodesBought", count);
        json.put("percentageComplete", 100);
        return json;
    }

    //endregion
}

/*
 * Checks the home feed and the watchlist on MainActivity against what the backend holds. feed
 * reaches the HomeFeedAdapter behind the main RecyclerView, and titles collects the EpisodeBadge
 * texts from its items in order. openEpisodeMenu scrolls a position into view, waits for a
 * carousel's pager to show its actions menu and taps it, after which choose picks a menu item. The
 * feed test also scrolls the whole list down and back to prove that each row binds; the other
 * tests follow, unfollow or hide shows and check the account's lists.
 */
package com.wellelia.wakanimapp.test.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellelia.backend.BackendStub;
import com.wellelia.wakanimapp.test.AppTestCase;
import com.wellelia.wakanimapp.test.MainActivity;
import com.wellelia.wakanimapp.test.downloadmenu.WatchlistAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import wakanimapp.presetool.R;

public class HomeAndWatchlistTest extends AppTestCase {

    private static HomeFeedAdapter feed(MainActivity main) {
        // The cast is unchecked, so the adapter must be a HomeFeedAdapter.
        return (HomeFeedAdapter) ((RecyclerView) main.findViewById(R.id.rcvGlobal)).getAdapter();
    }

    private static List<String> titles(HomeFeedAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Items that are not badges, such as episode lists and show holders, are skipped, so the
        // result holds only section titles in feed order.
        for (Object item : adapter.getItems()) {
            if (item instanceof EpisodeBadge) {
                titles.add(((EpisodeBadge) item).text);
            }
        }
        return titles;
    }

    /** Scrolls the feed to a carousel and opens the actions menu of its first episode. */
    private void openEpisodeMenu(MainActivity main, int position, EpisodePagerAdapter2 carousel) {
        ((RecyclerView) main.findViewById(R.id.rcvGlobal)).scrollToPosition(position);
        // The carousel's pager exists only once its row is bound after scrolling, so the menu view
        // is looked up only after this wait.
        waitUntil(() -> carousel.getPager() != null && carousel.getPager().findViewById(R.id.ll_actions_menu) != null);
        tap(carousel.getPager().findViewById(R.id.ll_actions_menu));
    }

    @Test
    public void homeFeedIsFilledFromTheBackend() {
        loggedIn("mio@example.com");
        backend.watch("mio@example.com", 2, 300);
        MainActivity main = openMain();
        HomeFeedAdapter adapter = feed(main);
        // "Feel good" is the last section title, so waiting for it means every section has loaded.
        waitUntil(() -> titles(adapter).contains("Feel good"));
        assertEquals(List.of("Continue watching", "Discover", "Latest free episodes", "Latest episodes", "Most popular",
                "Staff picks", "Feel good"), titles(adapter));
        // The item at index 2 must list the watched episode 2 first.
        assertEquals(2, ((ExtendedEpisodeList) adapter.getItems().get(2)).episodes.get(0).getId().intValue());
        // the newest release first, the best rated show first
        assertEquals("Night Shift", ((ExtendedEpisodeAdapter) adapter.getItems().get(8)).episodes.get(0).getTitle());
        assertEquals("Sky Pirates of Arcadia", ((ShowListHolder) adapter.getItems().get(10)).shows.get(0).getName());
        // a user scrolls the whole feed: every row is bound and laid out, each title shows its text
        RecyclerView list = main.findViewById(R.id.rcvGlobal);
        // The first row is shorter than the list, which leaves room for more rows below.
        assertTrue(list.getChildAt(0).getHeight() < list.getHeight());
        List<String> shown = new ArrayList<>();
        ListView popular = null;
        // Scrolls half a screen at a time and idles the main looper so new rows are laid out,
        // recording each TitleViewHolder text the first time it shows; the loop stops once the
        // list can't scroll further down.
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
                if (row instanceof TitleViewHolder && !shown.contains(((TitleViewHolder) row).getTitle().getText().toString())) {
                    shown.add(((TitleViewHolder) row).getTitle().getText().toString());
                } else if (row instanceof PopularViewHolder) {
                    popular = ((PopularViewHolder) row).getListView();
                }
            }
            if (!list.canScrollVertically(1)) {
                break;
            }
            list.scrollBy(0, list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The titles seen on screen must match the adapter's badges in the same order.
        assertEquals(titles(adapter), shown);
        // and back up to the top: the "Continue watching" row is bound again and shown
        while (list.canScrollVertically(-1)) {
            list.scrollBy(0, -list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After scrolling back to the top, the row at adapter position 2 must be bound again and
        // shown.
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.isShown());
        // popular is set during the downward scroll; it stays null if no PopularViewHolder was
        // seen, and this line would then throw. Building row 0 directly shows the top show's name
        // and age rating.
        View top = popular.getAdapter().getView(0, null, popular);
        assertEquals("Sky Pirates of Arcadia", ((TextView) top.findViewById(R.id.titre_pop)).getText().toString());
        assertEquals("10+", ((TextView) top.findViewById(R.id.classif_pop)).getText().toString());
    }

    @Test
    public void aSubscriberFollowsThenUnfollowsAShowFromAnEpisodeMenu() {
        BackendStub.Account account = loggedIn("ren@example.com", true);
        MainActivity main = openMain();
        HomeFeedAdapter adapter = feed(main);
        waitUntil(() -> titles(adapter).contains("Latest episodes"));
        // Position 8 holds the carousel whose first episode belongs to show 6, so following adds 6
        // to the account's watchlist and unfollowing empties it.
        openEpisodeMenu(main, 8, adapter.getPagerAdapter());
        choose(R.id.action_add_watchlist);
        waitUntil(() -> account.watchlist.contains(6));
        openEpisodeMenu(main, 8, adapter.getPagerAdapter());
        choose(R.id.action_remove_watchlist);
        waitUntil(() -> account.watchlist.isEmpty());
    }

    @Test
    public void removingAShowFromContinueWatching() {
        BackendStub.Account account = loggedIn("sora@example.com");
        backend.watch("sora@example.com", 9, 600);
        MainActivity main = openMain();
        HomeFeedAdapter adapter = feed(main);
        waitUntil(() -> titles(adapter).contains("Continue watching"));
        openEpisodeMenu(main, 2, adapter.getShowRowAdapter());
        choose(R.id.action_remove_from_list);
        // Hiding is complete when the backend records show 2 and the row's adapter has no episodes
        // left.
        waitUntil(() -> account.hiddenFromContinue.contains(2) && adapter.getShowRowAdapter().getEpisodes().isEmpty());
    }

    @Test
    public void watchlistSectionListsFollowedShowsAndRemovesOne() {
        BackendStub.Account account = loggedIn("yui@example.com", true);
        account.watchlist.add(3);
        account.watchlist.add(5);
        // Episode 13 watched to 1400 s leads the watchlist to show episode 14 for that show, as
        // asserted below.
        backend.watch("yui@example.com", 13, 1400);
        MainActivity main = openMain();
        openSection(main, R.id.nav_watchlist);
        // The grid exists only after switching section, so the wait covers both its presence and a
        // count of 2 followed shows.
        waitUntil(() -> main.findViewById(R.id.gridView) != null && ((GridView) main.findViewById(R.id.gridView)).getCount() == 2);
        GridView grid = main.findViewById(R.id.gridView);
        // the next episode of a show nearly watched to the end
        assertEquals(14, ((WatchlistAdapter) grid.getAdapter()).getEpisodes().get(0).getEpisodeId().intValue());
        tap(grid.getChildAt(0).findViewById(R.id.ll_actions_menu));
        choose(R.id.action_remove_watchlist);
        waitUntil(() -> grid.getCount() == 1);
        // Removing the first card drops show 3 only; show 5 stays followed.
        assertFalse(account.watchlist.contains(3));
        assertTrue(account.watchlist.contains(5));
    }
}

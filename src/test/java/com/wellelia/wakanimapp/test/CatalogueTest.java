/*
 * Drives the app's catalogue, search and My collection screens under Robolectric and checks the
 * shows they list against expected names. The names helper reads the show list straight from the
 * grid's adapter, so a check sees the adapter's data and not only the tiles laid out on screen.
 * tapTile works the other way: it searches the laid-out tiles and scrolls until the named one
 * appears, then clicks it through the grid. sortBy makes the round trip through the sort screen by
 * hand: it takes the intent started for a result, builds that activity from it, lets the test
 * choose, and hands the result back to the main activity. Each test sets up its account, purchases
 * and viewing progress before it opens the screen it checks.
 */
package com.wellelia.wakanimapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.appcompat.widget.SearchView;

import com.wellelia.backend.BackendStub;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.test.q1.CatalogueShowAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import wakanimapp.presetool.R;

public class CatalogueTest extends AppTestCase {

    /**
     * Gives an empty list while the grid or its adapter is not there yet, so a polling condition
     * can call it before the screen has loaded without a null pointer.
     */
    private static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        AdapterView<?> grid = screen.findViewById(R.id.gridView);
        if (grid != null && grid.getAdapter() != null) {
            // A wrapping adapter, such as a list gets when it has header or footer views, would
            // fail the cast below, so the adapter it wraps is taken instead.
            Object adapter = grid.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter() : grid.getAdapter();
            List<CatalogueShow> shows = ((CatalogueShowAdapter) adapter).getShows();
            // A null show list counts as no shows.
            for (CatalogueShow show : shows != null ? shows : new ArrayList<CatalogueShow>()) {
                names.add(show.getName());
            }
        }
        return names;
    }

    /** Scrolls the grid to the tile that shows this name and taps it, as a touch on it reaches the grid. */
    private static void tapTile(Activity screen, String name) {
        // Only laid-out children can be found and clicked, so each pass searches the tiles now on
        // screen and scrolls down when the name is not among them.
        AbsListView grid = screen.findViewById(R.id.gridView);
        while (true) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View tile = grid.getChildAt(i);
                TextView text = tile.findViewById(R.id.textView);
                if (text != null && name.equals(text.getText().toString())) {
                    // The click goes to the grid's item click listener with the tile's adapter
                    // position, as a touch on it would, and passes 0 as the id.
                    grid.performItemClick(tile, grid.getPositionForView(tile), 0);
                    return;
                }
            }
            // Fails once the grid can scroll no further down and the name was never seen, instead
            // of looping for ever.
            assertTrue("no tile " + name, grid.canScrollList(1));
            // Half a screen per pass leaves a tile that was cut at the bottom edge fully shown in
            // a later pass; a grid 800 pixels high moves 400 each time.
            grid.scrollListBy(grid.getHeight() / 2);
            // Runs the queued main-looper work so that the scroll lays out the new children before
            // they are searched again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the sort screen from the catalogue, lets the test pick, and hands its result back. */
    /** Opens My collection and, from its tile, the page of a bought show. */
    private CollectionShowDetailActivity openFromCollection(String name) {
        MainActivity main = openMain();
        openSection(main, R.id.nav_collection);
        // The shown sort button is taken as the sign that the collection section is up before its
        // grid is searched.
        waitUntil(() -> main.findViewById(R.id.fab_sort).isShown());
        tapTile(main, name);
        return follow(CollectionShowDetailActivity.class);
    }

    /**
     * The sort screen is never started for real. The request is read from the main activity's
     * shadow and the activity is built from its intent, then receiveResult delivers the sort
     * screen's code and data to the main activity's onActivityResult, as a real return would.
     */
    private void sortBy(MainActivity main, java.util.function.Consumer<SortCatalogActivity> pick) {
        main.findViewById(R.id.fab_sort).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The main activity must ask with request code 99, or the test fails before any choice is
        // made.
        assertEquals(99, request.requestCode);
        SortCatalogActivity sort = Robolectric.buildActivity(SortCatalogActivity.class, request.intent).setup().get();
        pick.accept(sort);
        // The pick must have finished the sort screen, so the result code and data read below are
        // the ones it set.
        assertTrue(sort.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
    }

    @Test
    public void catalogueIsSortedAndFilteredFromTheSortScreen() {
        loggedIn("kai@example.com");
        MainActivity main = openMain();
        openSection(main, R.id.nav_catalogue);
        waitUntil(() -> names(main).size() == 6);
        assertEquals("Cafe Lumiere", names(main).get(0));
        // Sorting by popularity must reorder the same six shows into the order checked next.
        sortBy(main, sort -> tap(sort.findViewById(R.id.btn_sort_popular)));
        assertEquals(List.of("Sky Pirates of Arcadia", "Neon Ronin", "Iron Lotus", "Starlight Academy", "Cafe Lumiere", "The Quiet Forest"), names(main));
        sortBy(main, sort -> {
            ListView genres = sort.findViewById(R.id.lv_genres);
            // Scans the genre adapter for the item named Comedy. The loop has no bound of its own,
            // so it relies on that genre being in the list.
            int comedy = 0;
            while (!"Comedy".equals(((com.wellelia.wakanimapp.common.models.PublicGenre) genres.getAdapter().getItem(comedy)).getName())) {
                comedy++;
            }
            // The click reaches the list's item click listener with no view; both the position and
            // the id are the index found.
            genres.performItemClick(null, comedy, comedy);
        });
        // After the Comedy filter only these two of the six shows remain, in this order.
        assertEquals(List.of("Cafe Lumiere", "Starlight Academy"), names(main));
    }

    @Test
    public void searchNarrowsTheShowsAndAnEmptyQueryShowsNone() {
        loggedIn("noa@example.com");
        MainActivity main = openMain();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchResultActivity search = follow(SearchResultActivity.class);
        SearchView field = search.findViewById(R.id.search_view);
        // With submit false only the text-change callback runs, so the results have to follow the
        // typed text without a submit.
        field.setQuery("iron", false);
        waitUntil(() -> names(search).equals(List.of("Iron Lotus")));
        field.setQuery("", false);
        // Clearing the text must empty the results and show the start view again.
        waitUntil(() -> names(search).isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_start).getVisibility());
    }

    @Test
    public void myCollectionListsBoughtShowsAndTheirEpisodes() {
        loggedIn("eri@example.com");
        // Two shows are owned before My collection opens; of these only Iron Lotus is opened, and
        // its page must list four episode rows.
        backend.own("eri@example.com", 2);
        backend.own("eri@example.com", 3);
        CollectionShowDetailActivity detail = openFromCollection("Iron Lotus");
        waitUntil(() -> ((LinearLayout) detail.findViewById(R.id.fl_listEpisode)).getChildCount() == 4);
        assertEquals("Iron Lotus", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aShowBoughtInPartListsItsBoughtSeasonAndWhereTheUserStopped() {
        loggedIn("kai@example.com");
        // Only season 2 of show 1 is owned and episode 6 is marked watched up to 30 seconds, so
        // the page must list three rows and show the block for resuming.
        backend.ownSeason("kai@example.com", 1, 2);
        backend.watch("kai@example.com", 6, 30);
        CollectionShowDetailActivity detail = openFromCollection("Sky Pirates of Arcadia");
        waitUntil(() -> ((LinearLayout) detail.findViewById(R.id.fl_listEpisode)).getChildCount() == 3);
        assertTrue(detail.findViewById(R.id.ll_continuWatching).isShown());
    }

    @Test
    public void aShowWhoseFirstSeasonOnlyIsBoughtOffersToPlayIt() {
        loggedIn("lou@example.com");
        backend.ownSeason("lou@example.com", 1, 1);
        // The page is built straight from an intent carrying the show id, without going through My
        // collection.
        CollectionShowDetailActivity detail = Robolectric.buildActivity(CollectionShowDetailActivity.class,
                new Intent(app, CollectionShowDetailActivity.class).putExtra("idShowItem", 1)).setup().get();
        waitUntil(() -> ((LinearLayout) detail.findViewById(R.id.fl_listEpisode)).getChildCount() == 4);
        assertTrue(detail.findViewById(R.id.btn_resume_watching).isShown());
    }

    @Test
    public void aTappedTileOpensItsShowWhichASubscriberFollowsAndReviews() {
        BackendStub.Account account = loggedIn("ema@example.com", true);
        MainActivity main = openMain();
        openSection(main, R.id.nav_catalogue);
        waitUntil(() -> names(main).size() == 6);
        tapTile(main, "Sky Pirates of Arcadia");
        ShowDetailActivity detail = follow(ShowDetailActivity.class);
        waitUntil(() -> "Sky Pirates of Arcadia".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        LinearLayout episodes = detail.findViewById(R.id.fl_listEpisode);
        waitUntil(() -> episodes.getChildCount() > 1);
        // The row at child index 1, the second one, must carry the episode title Storm Line.
        assertEquals("Storm Line", ((TextView) episodes.getChildAt(1).findViewById(R.id.tv_episodeTitle)).getText().toString());
        assertTrue(detail.findViewById(R.id.btn_watchlist).isShown());
        detail.findViewById(R.id.btn_watchlist).performClick();
        // The watchlist button's effect is checked on the account's own watchlist set, which must
        // come to hold show 1.
        waitUntil(() -> account.watchlist.contains(1));

        RatingBar rating = detail.findViewById(R.id.ratingBar);
        assertEquals(5.0f, rating.getRating(), 0.01);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at the bar's origin, with no down before it, is the touch sent to open
        // the rating dialog.
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The dialog is found by its fragment tag, and its view is used only after that fragment
        // exists.
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("showRatingDialog") != null);
        View dialog = detail.getSupportFragmentManager().findFragmentByTag("showRatingDialog").getView();
        // All four criteria get 2 stars, so both the show's rating on the backend and the bar on
        // the page must then read 2.0 within 0.01.
        for (int id : new int[]{R.id.rb_story, R.id.rb_music, R.id.rb_characters, R.id.rb_animation}) {
            ((RatingBar) dialog.findViewById(id)).setRating(2);
        }
        dialog.findViewById(R.id.bt_save).performClick();
        // Save must dismiss the dialog and remove its fragment before the ratings are compared.
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("showRatingDialog") == null);
        assertEquals(2.0f, backend.rating(1), 0.01);
        assertEquals(2.0f, rating.getRating(), 0.01);
    }
}

/*
 * Drives episode playback from a show's detail page. tapEpisode builds ShowDetailActivity for a
 * show id, waits for the episode list to hold the requested row and taps its picture. player then
 * follows the VideoActivity that starts and waits for its player. The tests cover resuming a free
 * episode at the stored position and saving the new one, the subscription prompt for a
 * subscriber-only episode, moving on to the next episode, and the Cast options reached from the
 * collection page.
 */
package com.wellelia.wakanimapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;
import com.wellelia.backend.BackendStub;
import com.wellelia.wakanimapp.test.cast.expandedcontrols.ExpandedCustomControlsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import wakanimapp.presetool.R;

public class PlayerTest extends AppTestCase {

    /** Opens a show's page and taps the picture of one of its episodes. */
    private ShowDetailActivity tapEpisode(int showId, int index) {
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class,
                new Intent(app, ShowDetailActivity.class).putExtra("idShowItem", showId)).setup().get();
        LinearLayout episodes = detail.findViewById(R.id.fl_listEpisode);
        // Episode rows are filled in after loading, so index must be below the child count before
        // getChildAt returns a row.
        waitUntil(() -> episodes.getChildCount() > index);
        episodes.getChildAt(index).findViewById(R.id.rl_images).performClick();
        return detail;
    }

    private VideoActivity player() {
        VideoActivity video = follow(VideoActivity.class);
        // The player field is set after the activity is created, so callers get a VideoActivity
        // whose player is already non-null.
        waitUntil(() -> video.player != null);
        return video;
    }

    @Test
    public void aFreeUserPlaysAFreeEpisodeFromWhereTheyStoppedAndTheNewPositionIsStored() {
        BackendStub.Account account = loggedIn("ami@example.com");
        // Progress is stored in seconds: 300 here is expected as a 300_000 ms start position, and
        // the later seek to 700_000 ms is expected back as 700.
        backend.watch("ami@example.com", 8, 300);
        tapEpisode(2, 0);
        VideoActivity video = player();
        assertEquals(8, video.episodeId);
        assertEquals(300_000, video.player.getCurrentPosition());
        video.player.seekTo(700_000);
        // The stored progress must read 700 only after the followed activity is paused.
        followed.pause();
        waitUntil(() -> account.progress.get(8) == 700);
    }

    @Test
    public void aSubscriberOnlyEpisodeOffersTheSubscription() {
        loggedIn("bea@example.com");
        // Index 1 of show 2 is the subscriber-only episode, so for this free user the latest
        // dialog carries the subscription text.
        tapEpisode(2, 1);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertEquals(app.getString(R.string.svod_only_text_dialog), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aSubscriberGoesOnToTheNextEpisode() {
        loggedIn("cleo@example.com", true);
        tapEpisode(2, 0);
        VideoActivity video = player();
        // The next episode becomes available after playback starts, so the button is tapped only
        // once nextEpisode is set and the button is enabled.
        waitUntil(() -> video.nextEpisode != null && video.nextButton.isEnabled());
        video.nextButton.performClick();
        // The wait checks both the new episode id 9 and a non-null player before the title is
        // read.
        waitUntil(() -> video.episodeId == 9 && video.player != null);
        assertEquals("Cafe Lumiere 2", ((TextView) video.findViewById(R.id.tv_player_title)).getText().toString());
    }

    @Test
    public void castUsesTheAppsOptionsAndItsExpandedControls() {
        loggedIn("dina@example.com");
        backend.own("dina@example.com", 2);
        CollectionShowDetailActivity detail = Robolectric.buildActivity(CollectionShowDetailActivity.class,
                new Intent(app, CollectionShowDetailActivity.class).putExtra("idShowItem", 2)).setup().get();
        androidx.appcompat.widget.Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The media route item appears in the toolbar menu only after Cast setup; after that, the
        // shared CastContext's options name the app's expanded controls activity.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.media_route_menu_item) != null);
        assertEquals(ExpandedCustomControlsActivity.class.getName(),
                CastContext.getSharedInstance(app).getCastOptions().castMediaOptions.expandedControllerActivityClassName);
    }
}

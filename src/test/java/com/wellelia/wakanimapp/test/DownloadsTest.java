/*
 * Runs the app's episode downloads end to end against the backend and checks each one from several
 * sides. These are the download manager's record for the episode, the account's completed-download
 * reports, the files in the cache folder, the episode rows' icons and the ongoing notification.
 * Every test starts on a connected Wi-Fi network, set through the ConnectivityManager shadow, and
 * the network helper can switch it to any type and state. A download is started by tapping a row's
 * download view on a show page built straight from an intent, and the notification helpers find an
 * action by its label and send its pending intent. Calls to backend.holdMedia and releaseMedia
 * bracket the checks that need a download to stay under way.
 */
package com.wellelia.wakanimapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.offline.Download;
import com.wellelia.backend.BackendStub;
import com.wellelia.wakanimapp.common.models.DownloadsShow;
import com.wellelia.wakanimapp.test.downloads.ShowsAdapter;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.w1.ParamKeys;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import wakanimapp.presetool.R;

public class DownloadsTest extends AppTestCase {

    /**
     * Runs before every test, so each one starts on a connected Wi-Fi network; a test goes offline
     * with network(type, false).
     */
    @Before
    public void onWifi() {
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    private void network(int type, boolean connected) {
        // Sets the network that the ConnectivityManager shadow reports as active. Connected gives
        // the CONNECTED detailed state, the CONNECTED state and isConnected true, and disconnected
        // gives the DISCONNECTED states; the subtype is always 0.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Gives -1 when the manager holds no record for the episode, so a removed or never-started
     * download is told apart from every ExoPlayer download state, all of which are zero or above.
     */
    private static int state(int episodeId) {
        WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(episodeId);
        return data == null ? -1 : data.downloadState;
    }

    /** Taps the download button of an episode on its show's page. */
    private View startFromShowPage(int showId, int index) {
        // The show page is built from an intent carrying the show id, without passing through the
        // catalogue.
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class,
                new Intent(app, ShowDetailActivity.class).putExtra("idShowItem", showId)).setup().get();
        // Returns the tapped row, so a caller can reach its siblings through its parent or watch
        // its icon.
        return tapDownload(detail.findViewById(R.id.fl_listEpisode), index);
    }

    private View tapDownload(LinearLayout episodes, int index) {
        // Waits until the row at index is laid out: index 0 needs one child and index 1 needs two.
        waitUntil(() -> episodes.getChildCount() > index);
        View row = episodes.getChildAt(index);
        tap(row.findViewById(R.id.download_anim_view));
        return row;
    }

    /** Taps the action of the download notification that has this title. */
    private void tapNotificationAction(int title) {
        // The title is a string resource id, and actions are matched on its text in the app's
        // locale.
        String label = app.getString(title);
        waitUntil(() -> action(label) != null);
        try {
            // Sending the action's PendingIntent delivers it as tapping the button would; its
            // checked exception is rethrown as an assertion error so that the test fails.
            action(label).actionIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first action, across all posted notifications, whose title has the same
     * characters as the label, or null when none has. contentEquals lets a styled CharSequence
     * title match the plain String.
     */
    private Notification.Action action(String label) {
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // A notification without actions has a null array, which is treated as empty.
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                if (label.contentEquals(action.title)) {
                    return action;
                }
            }
        }
        return null;
    }

    /** A row of a show's page shows its episode as downloaded: the check icon, with no progress. */
    private static boolean downloaded(View row) {
        ImageView icon = row.findViewById(R.id.iv_dtr);
        // getCreatedFromResId tells which drawable resource the icon was loaded from, which the
        // Drawable itself does not expose.
        return icon.getVisibility() == View.VISIBLE && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_check
                && row.findViewById(R.id.pb_dtr).getVisibility() == View.GONE;
    }

    /**
     * True while any posted notification carries the ongoing flag, which the tests read as a
     * download still being shown as running.
     */
    private boolean downloadGoesOnInANotification() {
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSubscriberDownloadsTwoEpisodesListedUnderTheirShowThenPlaysOneOfflineFromTheCacheAndDeletesIt() {
        BackendStub.Account account = loggedIn("dl@example.com", true);
        // 720p asked: of the 540p and 1080p tracks, the closer one is downloaded
        app.getSharedPreferences(ParamKeys.versionPref, 0).edit().putInt(ParamKeys.videoQualityPref, 2).commit();
        View first = startFromShowPage(2, 0);
        // The second episode is started from the same episode list as the first, reached through
        // the first row's parent.
        View second = tapDownload((LinearLayout) first.getParent(), 1);
        // Both episodes, ids 8 and 9, must be completed in the manager and also reported to the
        // account, keyed by episode id.
        waitUntil(() -> state(8) == Download.STATE_COMPLETED && state(9) == Download.STATE_COMPLETED
                && account.completedDownloads.containsKey(8) && account.completedDownloads.containsKey(9));
        assertEquals(540, WakaDownloadManager.getInstance().findDownloadData(8).videoHeight);
        assertEquals("Rainy Afternoon", WakaDownloadManager.getInstance().findDownloadData(9).episodeTitle);
        // The downloaded files sit in a folder named after the episode id inside the manager's
        // internal cache folder. The same File is checked again at the end to be gone after
        // deletion.
        File files = new File(WakaDownloadManager.getInstance().getInternalCacheDir(), "8");
        assertTrue(files.list().length > 0);
        // Both rows must show the check icon with no progress, and no ongoing notification may
        // remain.
        waitUntil(() -> downloaded(first) && downloaded(second) && !downloadGoesOnInANotification());

        MainActivity main = openMain();
        openSection(main, R.id.nav_downloads);
        // Both downloaded episodes belong to show 2, and the downloads section must list a single
        // entry for it.
        waitUntil(() -> main.findViewById(R.id.lv_downloads) != null && ((ListView) main.findViewById(R.id.lv_downloads)).getCount() == 1);
        ListView shows = main.findViewById(R.id.lv_downloads);
        assertEquals("Cafe Lumiere", ((DownloadsShow) shows.getAdapter().getItem(0)).getTitle());

        // offline: the episode plays from the cache it was downloaded into
        network(ConnectivityManager.TYPE_WIFI, false);
        // With the network reported down and the backend stopped, there is no server left to
        // stream from.
        backend.stop();
        // The click reaches the list's item click listener for position 0, with no view passed.
        shows.performItemClick(null, 0, 0);
        waitUntil(() -> episodeRow(main) != null);
        // Clicking the episode row's status icon opens its actions, and play is picked from them.
        episodeRow(main).findViewById(R.id.iv_dtr).performClick();
        choose(R.id.dtr_action_play);
        VideoActivity video = follow(VideoActivity.class);
        // Leaving buffering can also mean an error or an idle player, so the checks that follow
        // require no error and the ready state.
        waitUntil(() -> video.player.getPlaybackState() != Player.STATE_BUFFERING);
        assertNull(video.player.getPlayerError());
        assertEquals(Player.STATE_READY, video.player.getPlaybackState());
        // The media item must point at the content URI stored with the download and carry stream
        // keys, which limit playback to the downloaded tracks of the manifest.
        assertEquals(Uri.parse(WakaDownloadManager.getInstance().findDownloadData(8).contentUri), video.player.getCurrentMediaItem().uri);
        assertFalse(video.player.getCurrentMediaItem().streamKeys.isEmpty());

        episodeRow(main).findViewById(R.id.iv_dtr).performClick();
        choose(R.id.dtr_action_delete_download);
        // Deleting must drop the manager's record and also remove the episode's folder.
        waitUntil(() -> state(8) == -1 && !files.exists());
    }

    @Test
    public void aDownloadUnderWayInThePhonesMemoryIsNotCopiedToAMemoryCardMountedMeanwhile() {
        loggedIn("card@example.com", true);
        // The media files are held back, so the download is still in the downloading state when
        // the card is mounted.
        backend.holdMedia();
        startFromShowPage(2, 0);
        waitUntil(() -> state(8) == Download.STATE_DOWNLOADING);
        // The storage state is set before the broadcast, so any code reacting to the broadcast
        // reads it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/card")));
        // The manager's flag must show that it noticed the card before the media is released and
        // the download can finish.
        waitUntil(() -> WakaDownloadManager.getInstance().externalStorageReady);
        backend.releaseMedia();
        waitUntil(() -> state(8) == Download.STATE_COMPLETED && !downloadGoesOnInANotification());
        // The finished files must stay under the episode id in the internal cache folder and must
        // not appear under the external storage folder.
        assertTrue(new File(WakaDownloadManager.getInstance().getInternalCacheDir(), "8").exists());
        assertFalse(new File(WakaDownloadManager.getInstance().getExternalStorageDir(), "8").exists());
    }

    @Test
    public void downloadsArePausedAndResumedFromTheirNotification() {
        loggedIn("pause@example.com", true);
        backend.holdMedia();
        startFromShowPage(2, 0);
        waitUntil(() -> state(8) == Download.STATE_DOWNLOADING);
        // The pause is checked on the manager while the media is still held back.
        tapNotificationAction(R.string.pause_all);
        waitUntil(() -> WakaDownloadManager.getInstance().isPaused());
        backend.releaseMedia();
        // Once the held media is released, the paused download must sit queued rather than
        // complete.
        waitUntil(() -> state(8) == Download.STATE_QUEUED);
        // Resuming through the notification must then let it complete.
        tapNotificationAction(R.string.resume_all);
        waitUntil(() -> state(8) == Download.STATE_COMPLETED);
    }

    @Test
    public void theLicenceOfADrmEpisodeIsRefusedAndTheErrorShows() {
        BackendStub.Account account = loggedIn("drm@example.com", true);
        // The first episode of show 3 is the one whose licence is refused, and its row's icon must
        // turn to the error drawable.
        View row = startFromShowPage(3, 0);
        ImageView icon = row.findViewById(R.id.iv_dtr);
        waitUntil(() -> icon.getVisibility() == View.VISIBLE
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_error);
        // A refused download may leave either no record or a failed one, and both pass.
        assertTrue(state(12) == -1 || state(12) == Download.STATE_FAILED);
        assertTrue(account.completedDownloads.isEmpty());
    }

    @Test
    public void anUnpaidAccountIsStoppedByTheAppsOwnCheck() {
        // This account is logged in without the true flag that the other tests pass, and show 2 is
        // put straight into its watchlist set.
        BackendStub.Account account = loggedIn("free@example.com");
        account.watchlist.add(2);
        MainActivity main = openMain();
        openSection(main, R.id.nav_watchlist);
        // The watchlist grid must hold exactly the one show added.
        waitUntil(() -> main.findViewById(R.id.gridView) != null && ((GridView) main.findViewById(R.id.gridView)).getCount() == 1);
        GridView grid = main.findViewById(R.id.gridView);
        View item = grid.getChildAt(0);
        tap(item.findViewById(R.id.download_anim_view));
        ImageView icon = item.findViewById(R.id.iv_dtr);
        waitUntil(() -> icon.getVisibility() == View.VISIBLE && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_error);
        // The app's check must stop the download before the manager records anything for episode
        // 8.
        assertNull(WakaDownloadManager.getInstance().findDownloadData(8));
    }

    /** The first episode of the downloads of a show, as its list shows it. */
    private static View episodeRow(MainActivity main) {
        // Returns null until the DownloadsEpisode fragment exists and has a view, so it can be
        // polled.
        Fragment episodes = main.getSupportFragmentManager().findFragmentByTag("DownloadsEpisode");
        if (episodes == null || episodes.getView() == null) {
            return null;
        }
        ListView list = episodes.getView().findViewById(R.id.lv_downloads);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Rows are made from the adapter with no view to recycle, not taken from laid-out
            // children, so a row is found even before the list lays out. The first row that has a
            // status icon is returned.
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.iv_dtr) != null) {
                return row;
            }
        }
        return null;
    }
}

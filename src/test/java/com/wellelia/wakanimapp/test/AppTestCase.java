package com.wellelia.wakanimapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.material.navigation.NavigationView;
import com.wellelia.backend.BackendStub;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadService;
import com.wellelia.wakanimapp.test.w1.ParamKeys;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.shared.storage.local.db.LocalDatabaseHelper;
import wakanimapp.presetool.R;

/**
 * Runs the app's screens against the backend stub on a loopback port, as the app's start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Created in startBackend and stopped in stopBackend, so every test gets its own stub.
     */
    protected BackendStub backend;
    protected Application app;
    /** The lifecycle of the screen follow() brought up. */
    protected ActivityController<?> followed;
    private ServiceController<WakaDownloadService> downloadService;

    @Before
    public void startBackend() throws Exception {
        // Clears the helper's static instance, so getInstance builds one for this test's
        // application instead of keeping the previous test's.
        Field instance = LocalDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Started before the preference below, which needs its base URL.
        backend = new BackendStub().start();
        app = RuntimeEnvironment.getApplication();
        // a device creates the manifest's content providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Points the app's API URL at the stub. commit() writes synchronously, so the value is
        // there before any screen starts.
        app.getSharedPreferences(ParamKeys.versionPref, 0).edit().putString(ParamKeys.apiUrlPref, backend.baseUrl()).commit();
        // the download engine lives as long as the app's process: each test's app starts a fresh one
        Field context = WakaDownloadManager.class.getDeclaredField("appContext");
        // appContext is set before the engine is built below, so both belong to this test's
        // application.
        context.setAccessible(true);
        context.set(null, app);
        Constructor<WakaDownloadManager> engine = WakaDownloadManager.class.getDeclaredConstructor();
        engine.setAccessible(true);
        // Replaces the holder's instance, so getInstance returns an engine built for this test and
        // not one left from an earlier test.
        Field engineInstance = Class.forName(WakaDownloadManager.class.getName() + "$InstanceHolder").getDeclaredField("instance");
        engineInstance.setAccessible(true);
        engineInstance.set(null, engine.newInstance());
    }

    /** Runs the services the app started, as the device would. */
    private void runServices() {
        // Drains every queued start. Only the first start creates the service; later intents go to
        // that same instance, as on a device.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (downloadService == null) {
                downloadService = Robolectric.buildService(WakaDownloadService.class, started).create();
            }
            downloadService.withIntent(started).startCommand(0, 1);
        }
    }

    @After
    public void stopBackend() {
        // Runs even when the test has already stopped the backend itself.
        backend.stop();
    }

    /** Runs the main thread until the condition holds: the web client answers from a worker thread. */
    protected void waitUntil(BooleanSupplier condition) {
        // A 10-second wall-clock limit. Each round moves the main looper 50 ms of simulated time,
        // runs any started services, then checks the condition.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            runServices();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds at the last
            // round still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short real pause lets the web client's worker threads make progress between
                // rounds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the app starts, checks it is the expected one, and brings it up with its intent. */
    protected <T extends Activity> T follow(Class<T> expected) {
        // Peek, not take: the intent stays queued until it is taken on the next line.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent must name a component; the screen it names must be the expected one.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views exist when it is
        // returned.
        followed = Robolectric.buildActivity(expected, intent).setup();
        return expected.cast(followed.get());
    }

    /** Starts the app for the logged-in user and waits for the main screen's landing section. */
    protected MainActivity openMain() {
        // The splash gets no intent. The screen it starts next must be MainActivity, or follow()
        // fails.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(MainActivity.class);
    }

    /** Opens a section from the navigation drawer. */
    protected void openSection(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    /** Taps a control as a finger would, once the screen is drawn: it is shown, with room to be tapped. */
    protected static void tap(View control) {
        // Runs pending main-thread work first, so a control that was just shown has been laid out.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertTrue(control.isShown());
        assertTrue(control.getWidth() > 0 && control.getHeight() > 0);
        control.performClick();
    }

    /** Picks an item of the popup menu the last click opened; it must be offered. */
    protected void choose(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        // The id must exist in the menu. An absent id gives null here and fails on isVisible().
        assertTrue(item.isVisible());
        // Calls the popup's listener directly with the item, as a tap on it would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /** Creates an account on the backend and logs this device into it, as the login form does. */
    protected BackendStub.Account loggedIn(String email) {
        return loggedIn(email, false);
    }

    /** The same, for an account this test made a subscriber on the backend first. */
    protected BackendStub.Account loggedIn(String email, boolean paid) {
        BackendStub.Account account = backend.addAccount(email, "secret-123");
        if (paid) {
            backend.markPaid(email);
        }
        WelleliaWebClient client = new WelleliaWebClient(app);
        // An array because the lambdas can only capture effectively final variables; its first
        // element is set from the callback.
        boolean[] done = new boolean[2];
        client.loginWithPassword(email, "secret-123", (status, message, body) -> {
            assertEquals(WelleliaWebClient.NetworkStatus.OK, status);
            // The user is fetched only once login has answered OK. The wait below ends on this
            // second answer.
            client.fetchUser((s, m, b) -> done[0] = true);
        });
        waitUntil(() -> done[0]);
        // fetchUser must have stored the account's user in the local database.
        assertNotNull(LocalDatabaseHelper.getInstance(app).getUserById(account.id));
        return account;
    }
}

/*
 * Covers what the app does from a cold start through SplashActivity, and the register and login
 * forms on RegisterLoginActivity. openForm starts from the splash, follows to the register/login
 * screen, taps register or login and waits for the form fragment. submit fills in email and
 * password and taps submit, while text and dialogMessage read what the form or the latest dialog
 * shows. Each test first seeds the backend or local state, then starts the splash and checks where
 * it lands: intro, main screen or catalog, the offline rules, form validation, login errors,
 * locked accounts and expired or revoked tokens.
 */
package com.wellelia.wakanimapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.wellelia.backend.BackendStub;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.shared.storage.local.db.LocalDatabaseHelper;
import wakanimapp.presetool.R;

public class StartAndLoginTest extends AppTestCase {

    private RegisterLoginActivity openForm(int button) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        RegisterLoginActivity screen = follow(RegisterLoginActivity.class);
        screen.findViewById(button).performClick();
        // The form fragment replaces the intro in content_frame after the click; returning earlier
        // would leave et_user and the other fields unfound.
        waitUntil(() -> current(screen) instanceof LoginRegisterFragment);
        return screen;
    }

    private static Fragment current(RegisterLoginActivity screen) {
        // The fragment in content_frame is how each test tells which step of the flow is showing.
        return screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void submit(RegisterLoginActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.et_user)).setText(email);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog must already have been shown; with none, getLatestDialog gives null and this
        // line throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void loggedOutStartShowsTheIntroSlidesWithRegisterAndLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        RegisterLoginActivity screen = follow(RegisterLoginActivity.class);
        assertTrue(current(screen) instanceof IntroFragment);
        // The intro carousel must report five slides through its page indicator.
        assertEquals(5, ((LoopingViewPager) screen.findViewById(R.id.ivp_intro)).getIndicatorCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_register).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void loggedInStartFetchesTheUserAndOpensTheMainScreen() {
        BackendStub.Account account = loggedIn("aki@example.com");
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(MainActivity.class);
        // After the main screen opens, the backend must hold exactly one device for the account.
        waitUntil(() -> account.devices.size() == 1);
    }

    @Test
    public void aBuyerWithoutASubscriptionStartsOnTheCollection() {
        loggedIn("ayu@example.com");
        backend.own("ayu@example.com", 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = follow(MainActivity.class);
        // An account that owns show 2 but has no subscription lands on CatalogFragment2 in
        // content_main.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof CatalogFragment2);
    }

    @Test
    public void offlineStartOpensTheAppOnlyForAPayingStoredUser() {
        BackendStub.Account account = loggedIn("aki@example.com");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the start run as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(app.getString(R.string.dialog_no_internet_desc), dialogMessage());
        // While the stored user is not paying, the no-internet dialog shows and no activity
        // starts.
        assertNull(shadowOf(app).getNextStartedActivity());

        LocalDatabaseHelper db = LocalDatabaseHelper.getInstance(app);
        User user = db.getUserById(account.id);
        user.setSVODAvailable(true);
        // Marks the stored user as a subscriber whose end date is one day ahead (86_400_000 ms),
        // and with that the next offline start reaches MainActivity.
        user.setSVODEndDateUtc(new Date(System.currentTimeMillis() + 86_400_000L));
        db.updateUser(user);
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(MainActivity.class);
    }

    @Test
    public void registeringLogsInAndShowsTheChoiceOfPlan() {
        RegisterLoginActivity screen = openForm(R.id.btn_register);
        submit(screen, "mika@example.com", "kaiju-2024");
        waitUntil(() -> current(screen) instanceof ChoosePlanFragment);
        assertTrue(backend.account("mika@example.com") != null);
        // Registering also logs in: the web client's user id equals the id of the new backend
        // account.
        assertEquals(backend.account("mika@example.com").id, new WelleliaWebClient(app).getUserId());
    }

    @Test
    public void registerFormChecksEmailAndPasswordBeforeSending() {
        RegisterLoginActivity screen = openForm(R.id.btn_register);
        // Each of the three submissions trips one check: "mika" without an @ gives the email
        // format error, a password containing the email gives the same-user error, and the
        // three-character "kai" gives the length error formatted with 6 and 100.
        submit(screen, "mika", "kaiju-2024");
        assertEquals(app.getString(R.string.register_email_bad_format), text(screen, R.id.tv_error_user));
        submit(screen, "mika@example.com", "my-mika@example.com");
        assertEquals(app.getString(R.string.register_password_same_user), text(screen, R.id.tv_error_password));
        submit(screen, "mika@example.com", "kai");
        assertEquals(String.format(app.getString(R.string.register_password_error_length), 6, 100), text(screen, R.id.tv_error_password));
        // None of the rejected submissions reached the backend, so it holds no account.
        assertTrue(backend.accounts.isEmpty());
    }

    @Test
    public void loginOpensTheMainScreen() {
        backend.addAccount("aki@example.com", "secret-123");
        RegisterLoginActivity screen = openForm(R.id.btn_login);
        submit(screen, "aki@example.com", "secret-123");
        follow(MainActivity.class);
        assertTrue(new WelleliaWebClient(app).isLoggedIn());
    }

    @Test
    public void loginErrorsShowOnTheForm() {
        backend.addAccount("aki@example.com", "secret-123");
        RegisterLoginActivity screen = openForm(R.id.btn_login);
        // An empty email is caught on the form at once, while the wrong password needs a server
        // round trip, hence the wait below.
        submit(screen, "", "secret-123");
        assertEquals(app.getString(R.string.error_login_empty), text(screen, R.id.tv_error_user));

        submit(screen, "aki@example.com", "wrong-pass");
        waitUntil(() -> text(screen, R.id.tv_error_user).equals(app.getString(R.string.error_login_fail)));
        assertFalse(new WelleliaWebClient(app).isLoggedIn());
    }

    @Test
    public void lockedAccountGetsTheLogoutDialog() {
        backend.addAccount("aki@example.com", "secret-123");
        backend.lock("aki@example.com");
        RegisterLoginActivity screen = openForm(R.id.btn_login);
        submit(screen, "aki@example.com", "secret-123");
        // The latest dialog is read repeatedly until it is showing and its message is the
        // locked-out text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && app.getString(R.string.locked_out_text).equals(dialogMessage()));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestSentAgain() {
        loggedIn("aki@example.com");
        // accessToken is static, so it can be read before the restart and compared afterwards.
        String oldToken = WelleliaWebClient.accessToken;
        backend.expireAccessTokens();
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(MainActivity.class);
        // Reaching MainActivity with a different token shows that the expired one was refreshed
        // and the request sent again.
        assertFalse(oldToken.equals(WelleliaWebClient.accessToken));
    }

    @Test
    public void sessionThatCantBeRenewedEndsOnTheLandingPage() {
        BackendStub.Account account = loggedIn("aki@example.com");
        backend.expireAccessTokens();
        // Overwrites the stored refresh token so that renewing the expired access token fails.
        app.getSharedPreferences(WelleliaWebClient.userTokenPrefsName, 0).edit().putString("refresh_token", "revoked").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(IntroActivity.class);
        assertEquals(app.getString(R.string.message_error_authentification), ShadowToast.getTextOfLatestToast());
        assertFalse(new WelleliaWebClient(app).isLoggedIn());
        // A failed renewal ends on IntroActivity with the authentication toast, logs out and
        // deletes the local user row.
        assertNull(LocalDatabaseHelper.getInstance(app).getUserById(account.id));
    }

    @Test
    public void accountLockedSinceLastStartIsLoggedOut() {
        BackendStub.Account account = loggedIn("aki@example.com");
        backend.lock("aki@example.com");
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        follow(RegisterLoginActivity.class);
        assertFalse(new WelleliaWebClient(app).isLoggedIn());
        assertTrue(account.devices.isEmpty());
    }
}

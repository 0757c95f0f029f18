/*
 * Exercises the plan choice shown after registration and the older login screen under Robolectric,
 * using the inherited backend both to seed accounts and to check what the app sent. planButtons
 * waits until both plan card fragments have views before it reads their buttons, so every test
 * that taps a plan goes through it. choosePlanScreen brings a logged-in user from the main screen
 * onto the plan screen. The last two tests drive LoginActivity directly: one signs in from the
 * intro menu, and the other fails a login so the live support link appears, then checks the
 * session URL and the dialog text built from it.
 */
package com.wellelia.wakanimapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wellelia.wakanimapp.test.x1.PlanCardFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import wakanimapp.presetool.R;

public class PlansAndLegacyLoginTest extends AppTestCase {

    /** The plan cards on screen: the subscription card first, then the free one. */
    private List<View> planButtons(RegisterLoginActivity screen) {
        // Plan fragments are added asynchronously, so the count of PlanCardFragments with a
        // created view must reach 2 before the list is built; reading earlier could return fewer
        // buttons or hit a null view in the loop below.
        waitUntil(() -> screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PlanCardFragment && f.getView() != null).count() == 2);
        List<View> buttons = new ArrayList<>();
        // Buttons come out in the fragment manager's order, and the tests rely on the subscription
        // card being at index 0 and the free card at index 1.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlanCardFragment) {
                buttons.add(fragment.getView().findViewById(R.id.btn_plan));
            }
        }
        return buttons;
    }

    private RegisterLoginActivity choosePlanScreen() {
        // The account is seeded as logged in before any activity is built.
        loggedIn("aki@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // startChoosePlan starts a new activity from main; follow picks up that
        // RegisterLoginActivity, and the assertion checks that the plan fragment fills
        // content_frame.
        WelleliaActivity.startChoosePlan(main);
        RegisterLoginActivity screen = follow(RegisterLoginActivity.class);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChoosePlanFragment);
        return screen;
    }

    @Test
    public void freePlanAfterRegisteringGoesOnIntoTheApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        RegisterLoginActivity screen = follow(RegisterLoginActivity.class);
        screen.findViewById(R.id.btn_register).performClick();
        // The register form is swapped in after the click, so its fields exist only once this wait
        // passes.
        waitUntil(() -> screen.findViewById(R.id.et_user) != null);
        ((TextView) screen.findViewById(R.id.et_user)).setText("mika@example.com");
        ((TextView) screen.findViewById(R.id.et_password)).setText("kaiju-2024");
        screen.findViewById(R.id.btn_submit).performClick();
        List<View> buttons = planButtons(screen);
        // The first card's button shows the trial call-to-action text, which confirms that index 0
        // is the subscription card.
        assertEquals(app.getString(R.string.sub_plan_cta_trial), ((TextView) buttons.get(0)).getText().toString());
        // Tapping the free card must lead on to the main screen.
        buttons.get(1).performClick();
        follow(MainActivity.class);
    }

    @Test
    public void subscriptionPurchaseIsRefusedAsUnpaid() {
        RegisterLoginActivity screen = choosePlanScreen();
        planButtons(screen).get(0).performClick();
        // Once the latest dialog is no longer showing, no activity has started and the backend
        // account is still unpaid.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(backend.account("aki@example.com").isPaid());
    }

    @Test
    public void landingPageLeadsToTheOlderLoginScreenWhichLogsIn() {
        backend.addAccount("aki@example.com", "secret-123");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        shadowOf(intro).clickMenuItem(R.id.action_sign_in);
        LoginActivity login = follow(LoginActivity.class);
        ((TextView) login.findViewById(R.id.txt_user)).setText("aki@example.com");
        ((TextView) login.findViewById(R.id.txt_password)).setText("secret-123");
        login.findViewById(R.id.btn_connection).performClick();
        follow(MainActivity.class);
    }

    @Test
    public void liveSupportFromTheLoginScreenShowsTheSessionAddress() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.txt_user)).setText("nobody@example.com");
        ((TextView) login.findViewById(R.id.txt_password)).setText("wrong");
        // The live support row stays hidden until a login attempt fails.
        assertEquals(View.GONE, login.findViewById(R.id.rl_liveSupport).getVisibility());
        login.findViewById(R.id.btn_connection).performClick();
        waitUntil(() -> login.findViewById(R.id.rl_liveSupport).getVisibility() == View.VISIBLE);

        login.findViewById(R.id.tv_liveSupport).performClick();
        // The pending URL is read only after isReady returns true.
        waitUntil(() -> ((WelleliaAndroidApplication) app).isReady());
        String url = ((WelleliaAndroidApplication) app).getPendingUrl();
        assertTrue(url.startsWith("https://support.streaming.example/session/"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog message is the resource format string with the session URL substituted, and
        // the backend must have recorded exactly one support session.
        assertEquals(String.format(app.getString(R.string.live_support_dialog_request_desc), url),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, backend.supportSessions.size());
    }
}

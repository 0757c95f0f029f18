/*
 * Runs a single Robolectric test that walks each started activity until none starts for two
 * seconds, then prints the last one's class and visible texts and stops the backend.
 */
package com.wellelia.wakanimapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellelia.backend.BackendStub;
import com.wellelia.wakanimapp.test.SplashActivity;
import com.wellelia.wakanimapp.test.w1.ParamKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, against the backend stub on a free loopback port, follows the screens it opens
 * and prints the one that shows with its texts. The host's part of the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStub backend = new BackendStub().start();
        Application app = RuntimeEnvironment.getApplication();
        // The Picasso content provider is set up before any activity is built.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Points the app's API URL preference at the backend before the splash starts, so its
        // first requests go there.
        app.getSharedPreferences(ParamKeys.versionPref, 0).edit().putString(ParamKeys.apiUrlPref, backend.baseUrl()).commit();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long quietSince = System.currentTimeMillis();
        // The loop ends after two seconds with no new activity; each started intent is built into
        // its activity class and resets the timer, and the 20 ms sleep between looper idles leaves
        // time for background work to post its results.
        while (System.currentTimeMillis() - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        System.out.println("Backend stub: " + backend.baseUrl());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        backend.stop();
    }

    private static void printTexts(View view) {
        // Hidden subtrees are skipped whole; only TextViews with non-empty text are printed,
        // depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

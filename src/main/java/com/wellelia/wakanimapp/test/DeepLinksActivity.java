/*
 * Reads the link from the "uriDeepLink" extra and chooses the next screen from it.
 */
package com.wellelia.wakanimapp.test;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opened by a push notification: opens the show or the episode its link names (/catalogue/show/{id}/,
 * /catalogue/episode/{id}/) for a logged-in user, and starts the app otherwise.
 */
public class DeepLinksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("uriDeepLink");
        // A missing extra becomes an empty string so the matchers can still be built; it then
        // matches nothing. find looks anywhere in the link, so a prefix or query around the path
        // does not matter.
        Matcher show = Pattern.compile("/catalogue/show/([0-9]+)/").matcher(link == null ? "" : link);
        Matcher episode = Pattern.compile("/catalogue/episode/([0-9]+)/").matcher(link == null ? "" : link);
        boolean loggedIn = new WelleliaWebClient(this).isLoggedIn();
        // The splash screen is the fallback for a logged-out user or a link with neither path.
        Intent next = new Intent(this, SplashActivity.class);
        // The show path is checked before the episode path. For example, ".../catalogue/show/42/"
        // opens ShowDetailActivity with idShowItem 42.
        if (loggedIn && show.find()) {
            next = new Intent(this, ShowDetailActivity.class).putExtra("idShowItem", Integer.parseInt(show.group(1)));
        } else if (loggedIn && episode.find()) {
            next = new Intent(this, EpisodeDetailActivity.class).putExtra("episodeId", Integer.parseInt(episode.group(1)));
        }
        startActivity(next);
        // Finishing removes this screen, so back does not return to it.
        finish();
    }
}

/*
 * Holds the app's navigation drawer and swaps one section fragment into the content area. The
 * section is chosen by a drawer item or by the launching intent. The intent's extras become the
 * arguments of each section shown, so the extras of whichever intent was set last reach every
 * section opened afterwards. setBackNavigationMode switches the toolbar between the drawer icon
 * and a back arrow for screens pushed over a section.
 */
package com.wellelia.wakanimapp.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import wakanimapp.presetool.R;

/**
 * The main screen: the app's sections in a navigation drawer. Home is the landing section, my collection the one of
 * a buyer without a subscription.
 */
public class MainActivity extends WelleliaActivity {
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's icon to the drawer. syncState matches the icon to the
        // drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // When the drawer indicator is off (back mode), the toolbar icon acts as the back button.
        drawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());
        navigation = findViewById(R.id.nav_view);
        // The drawer closes before the switch. Returning false for an unknown item leaves the
        // drawer's selection unchanged.
        navigation.setNavigationItemSelectedListener(item -> {
            drawer.closeDrawers();
            return showSection(item.getItemId());
        });
        // On recreation, the fragment manager restores the shown section, so the intent is only
        // read on a fresh start.
        if (savedInstanceState == null) {
            openIntentSection(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because showSection reads its arguments from getIntent(). Without
        // it, the new intent's extras would be ignored.
        setIntent(intent);
        openIntentSection(intent);
    }

    /** The section an intent asks for: the landing section unless a notification or a dialog names another. */
    private void openIntentSection(Intent intent) {
        // Priority: the download settings request, then a download notification, then a
        // "collectionList" extra (my collection), else home.
        if ("downloadSettings".equals(intent.getStringExtra("goto"))) {
            showSection(R.id.nav_settings);
        } else if (intent.getBooleanExtra("fromDtrNotif", false)) {
            showSection(R.id.nav_downloads);
            // This add must come after showSection. showSection clears the back stack, so adding
            // first would lose the show's downloads screen. With showId, the screen opens over the
            // downloads section and back returns to it.
            if (intent.hasExtra("dtrNotifShowId")) {
                Bundle args = new Bundle();
                args.putInt("showId", intent.getIntExtra("dtrNotifShowId", -1));
                Fragment showDownloads = new DownloadsFragment();
                showDownloads.setArguments(args);
                getSupportFragmentManager().beginTransaction().addToBackStack("DownloadsEpisode")
                        .add(R.id.content_main, showDownloads, "DownloadsEpisode").commit();
            }
        } else {
            showSection(intent.hasExtra("collectionList") ? R.id.nav_collection : R.id.nav_home);
        }
    }

    /** Shows the section of a navigation item; the main intent's extras are its arguments. */
    boolean showSection(int itemId) {
        Fragment section = null;
        if (itemId == R.id.nav_home) {
            section = new HomeFragment();
        } else if (itemId == R.id.nav_watchlist) {
            section = new WatchlistFragment();
        } else if (itemId == R.id.nav_catalogue) {
            section = new CatalogFragment();
        } else if (itemId == R.id.nav_collection) {
            section = new CatalogFragment2();
        } else if (itemId == R.id.nav_news) {
            section = new NewsListFragment();
        } else if (itemId == R.id.nav_diary) {
            section = new DiaryFragment();
        } else if (itemId == R.id.nav_downloads) {
            section = new DownloadsFragment2();
        } else if (itemId == R.id.nav_profile) {
            section = new ProfileFragment();
        } else if (itemId == R.id.nav_settings) {
            section = new SettingsFragment();
        }
        if (section == null) {
            return false;
        }
        // Each section gets its own copy of every extra, or an empty Bundle when the intent has
        // none.
        Bundle args = getIntent().getExtras();
        section.setArguments(args != null ? new Bundle(args) : new Bundle());
        // Clears any pushed screens, such as a show's downloads, before replacing the section, so
        // back does not bring them over the new one.
        getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, section).commit();
        navigation.setCheckedItem(itemId);
        return true;
    }

    /** A pushed screen (the downloads of a show) shows a back arrow in place of the menu. */
    public void setBackNavigationMode(boolean back) {
        // Back mode hides the drawer icon and shows the up arrow; false restores the drawer icon.
        drawerToggle.setDrawerIndicatorEnabled(!back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the home button first, to open or close the drawer.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer before leaving a section.
        if (drawer.isDrawerOpen(navigation)) {
            drawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}

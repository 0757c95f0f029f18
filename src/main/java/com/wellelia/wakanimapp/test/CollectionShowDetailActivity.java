/*
 * Screen that shows a show's details in ShowDetailFragment2, under a toolbar action bar with a
 * Cast button, a notification bell and a refresh action. onCreate builds the layout and inflates
 * the Cast mini controller when possible. It then either creates the fragment from the launch
 * extras or, after recreation, takes the restored one. On phones the toolbar darkens as the app
 * bar collapses. The refresh action spins an icon until the fragment's reload callback sets
 * callbackReceived, which the animation checks at each repeat.
 */
package com.wellelia.wakanimapp.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import app.core.base.callbacks.ActionCallback;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.wellelia.wakanimapp.test.cast.ColorCastUtil;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import wakanimapp.presetool.R;

public class CollectionShowDetailActivity extends WelleliaActivity {

    private ShowDetailFragment2 fragment;
    private SearchView searchView2;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private boolean callbackReceived = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with a slide-out-right animation; overridePendingTransition has to
        // follow finish for the transition to apply to this exit.
        finish();
        CollectionShowDetailActivity.this.overridePendingTransition(R.anim.stay, R.anim.right_out);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this call precedes
        // super.onCreate and setContentView; the overlay lets content sit under the action bar.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);


        // The listener does nothing on state changes; only the Cast icon drawable below is
        // prepared.
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) { }
        };
        castIndicatorDrawable = ColorCastUtil.getMediaRouteDrawable(this);

        AppUtils appUtils = new AppUtils(this);
        setContentView(R.layout.activity_show_detail);

        // Ajout [ActionBar Google Cast ] Debut
        boolean playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;

        ViewStub castControllerPlaceHolder = (ViewStub) findViewById(R.id.cast_minicontroller);
        // The mini controller stub is inflated only when Google Play Services reports SUCCESS and
        // the stub exists; otherwise it stays an empty placeholder.
        if (playServicesAvailable && castControllerPlaceHolder != null) {
            castControllerPlaceHolder.inflate();
        }
        // Ajout [ActionBar Google Cast ] Fin

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back);
        icon.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(icon);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // Only phones get the fading toolbar; on tablets the offset listener is never added.
        if (!appUtils.isTablet() )
        {
            // Change action bar transparency depending on scroll position
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    int maxScroll = appBarLayout.getTotalScrollRange();
                    // verticalOffset is 0 when expanded and negative while collapsing, so its
                    // absolute value over the total range gives the collapsed fraction. For
                    // example, offset -150 with range 300 gives 0.5 and an alpha of round(127.5) =
                    // 128, a half-transparent dark gray.
                    float percentage = (float)Math.abs(verticalOffset) / (float)maxScroll;
                    int alpha = Math.round(percentage * 255);
                    toolbar.setBackgroundColor(Color.argb(alpha, 23, 23, 23));

                }
            });
        }

        // A fresh start creates the fragment and passes the intent extras as its arguments. After
        // recreation the fragment manager has already restored the fragment, so it is fetched by
        // container id instead of adding a second copy.
        if (savedInstanceState == null) {
            final Bundle bundle = getIntent().getExtras();
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

            fragment = new ShowDetailFragment2();

            if (bundle != null) {
                fragment.setArguments(bundle);
            }

            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            trans.replace(R.id.content_main, fragment);
            trans.commit();
        } else {
            fragment = (ShowDetailFragment2) getSupportFragmentManager().findFragmentById(R.id.content_main);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.show_detail, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        item.setIcon(ContextCompat.getDrawable(this ,R.drawable.ic_search_white ));

        item = menu.findItem(R.id.action_update);
        item.setIcon(ContextCompat.getDrawable(this ,R.drawable.ic_update_white ));

        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                menu, R.id.media_route_menu_item);

        // set up notification bell
        final View bellItemView = menu.findItem(R.id.action_notifications).getActionView();
        // The bell uses a custom action view, whose clicks do not reach onOptionsItemSelected, so
        // this listener opens the notifications screen itself.
        bellItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handle click here
                Intent intent = new Intent(CollectionShowDetailActivity.this, NotificationsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.stay);
            }
        });
        notifBadge = (TextView)bellItemView.findViewById(R.id.notif_badge);
        refreshNotificationCount();

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // one that first launched the activity.
        setIntent(intent); // updates the intent
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
            CollectionShowDetailActivity.this.overridePendingTransition(R.anim.stay, R.anim.right_out);
            return true;
        } else if (itemId == R.id.action_notifications) {
            //
            // The user clicked the Notifications action.
            //
            startActivity(new Intent(this, NotificationsActivity.class));
            overridePendingTransition(R.anim.left_in, R.anim.stay);
            return true;
        } else if (itemId != R.id.action_update) {
            return super.onOptionsItemSelected(item);
        }
        //
        // Show the rotating refresh action and reload the show details.
        //
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageView iv = (ImageView) inflater.inflate(R.layout.update_action_view, null);

        final Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // With infinite repeats the animation never ends, so onAnimationRepeat is the only point
        // where the spinner can stop. It checks the flag once per turn and then removes the action
        // view, which stops the spin at a full turn.
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (MenuItemCompat.getActionView(item) != null) {
                    if (callbackReceived) {
                        MenuItemCompat.getActionView(item).clearAnimation();
                        MenuItemCompat.setActionView(item, null);
                    }
                }
            }
        });

        iv.startAnimation(rotation);
        // The flag is reset before the spinner is attached, so a true value left by an earlier
        // refresh does not stop this one on its first repeat.
        callbackReceived = false;
        MenuItemCompat.setActionView(item, iv);

        if (fragment != null) {
            // onComplete only sets the flag; the spinner is removed at the animation's next
            // repeat, not immediately.
            fragment.loadShowDetailWithRetry(new ActionCallback() {
                @Override
                public void onComplete() {
                    callbackReceived = true;
                }
            }, true);
        }

        return true;
    }

    @Override
    public void setSearchView(SearchView searchView) {
        this.searchView2 = searchView;
    }
}

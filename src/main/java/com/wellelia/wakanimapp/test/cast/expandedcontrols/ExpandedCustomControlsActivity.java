package com.wellelia.wakanimapp.test.cast.expandedcontrols;

import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widgets.ExpandedControllerActivity;

import wakanimapp.presetool.R;

/**
 * The full-screen controls of a cast episode, opened from the cast notification and mini controller, with the
 * media route button to leave the cast device.
 */
public class ExpandedCustomControlsActivity extends ExpandedControllerActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflated after the base menu, so its items are kept and the route button is added to
        // them.
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // Binds the menu item to the cast session, which is where the user disconnects from the
        // device.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        // Returning true is what makes the menu show.
        return true;
    }
}

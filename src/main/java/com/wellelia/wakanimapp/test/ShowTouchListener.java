/*
 * Opens the rating screen for the show when a finger lifts from the rating bar. Returning true
 * consumes every touch event, so the bar never changes its own value.
 */
package com.wellelia.wakanimapp.test;

import android.view.MotionEvent;
import android.view.View;

import com.wellelia.wakanimapp.common.models.FullShowExtended;

/**
 * Handles touches on the show rating bar.
 */
class ShowTouchListener implements View.OnTouchListener
{

    final ShowDetailResponseHandler handler;

    final FullShowExtended show;

    ShowTouchListener( ShowDetailResponseHandler handler, FullShowExtended show )
    {
        this.handler = handler;
        this.show = show;
    }

    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Only ACTION_UP triggers the call, so one tap opens the screen once, passing the
            // show's item id.
            this.handler.fragment.openShowRating(this.show.getIdShowItem());
        }
        return true;
    }

}

/*
 * Opens the rating dialog for the show when a finger lifts off the rating bar. Returning true for
 * every event consumes all touches, so the bar never handles them itself and dragging does not
 * change its displayed rating.
 */
package com.wellelia.wakanimapp.test;

import android.view.MotionEvent;
import android.view.View;

import com.wellelia.wakanimapp.common.models.FullShowExtended;

class PosterTouchListener implements View.OnTouchListener
{
    final ShowDetailCallback showDetailCallback;
    final FullShowExtended fShow;

    PosterTouchListener(ShowDetailCallback showDetailCallback, FullShowExtended fShow) {
        this.showDetailCallback = showDetailCallback;
        this.fShow = fShow;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            showDetailCallback.fragment.showRatingDialog(fShow.getIdShowItem());
        }
        return true;
    }
}

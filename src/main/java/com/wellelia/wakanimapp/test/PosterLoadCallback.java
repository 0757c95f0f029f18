/*
 * Fallback for the show header image. When Picasso fails to load the high-quality poster into
 * headerImage, onError loads the regular image URL into the same view, fitted, with the portrait
 * placeholder shown meanwhile. On success nothing more is needed.
 */
package com.wellelia.wakanimapp.test;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wellelia.wakanimapp.common.models.FullShowExtended;

import wakanimapp.presetool.R;

class PosterLoadCallback implements Callback {
    final ShowDetailCallback showDetailCallback;
    final FullShowExtended fShow;

    PosterLoadCallback(ShowDetailCallback showDetailCallback, FullShowExtended fShow) {
        this.showDetailCallback = showDetailCallback;
        this.fShow = fShow;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {
        // No callback is passed here, so a failure of this second load ends without another
        // attempt.
        Picasso.get().load(fShow.getTrueImageUrl())
                .fit().placeholder(ContextCompat.getDrawable(showDetailCallback.fragment.activity, R.drawable.ic_placeholder_portrait))
                .into(showDetailCallback.fragment.headerImage);
    }
}

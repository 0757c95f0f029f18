package com.wellelia.wakanimapp.test;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wellelia.wakanimapp.common.models.FullShowExtended;

import wakanimapp.presetool.R;

/**
 * Falls back to the regular show image when the
 * high quality poster fails to load.
 */
class CollectionPosterLoadCallback implements Callback
{

    final ShowDetailResponseHandler handler;

    final FullShowExtended show;

    CollectionPosterLoadCallback( ShowDetailResponseHandler handler, FullShowExtended show )
    {
        this.handler = handler;
        this.show = show;
    }

    @Override
    public void onError( Exception e )
    {
        // Falls back to getTrueImageUrl in the same header image, with the portrait placeholder
        // while loading. No callback is passed, so a second failure is not retried.
        Picasso.get()
                .load(show.getTrueImageUrl())
                .placeholder(ContextCompat.getDrawable(this.handler.fragment.activity,
                        R.drawable.ic_placeholder_portrait))
                .into(this.handler.fragment.headerImage);
    }

    @Override
    public void onSuccess()
    {
        // Nothing to do on success.
    }

}

package com.wellelia.wakanimapp.test;

import com.squareup.picasso.Callback;

/**
 * Callback de chargement de l'image de l'épisode
 */
class EpisodeDetailFragment2$EpisodeLoadCallback$ImageLoadCallback implements Callback {
    final EpisodeDetailFragment2$EpisodeLoadCallback owner;

    EpisodeDetailFragment2$EpisodeLoadCallback$ImageLoadCallback(EpisodeDetailFragment2$EpisodeLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception exc) {
    }

    @Override
    public void onSuccess() {
    }
}

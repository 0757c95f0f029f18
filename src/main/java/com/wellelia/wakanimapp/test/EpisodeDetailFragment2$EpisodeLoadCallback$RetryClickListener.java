package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class EpisodeDetailFragment2$EpisodeLoadCallback$RetryClickListener implements DialogInterface.OnClickListener {
    final EpisodeDetailFragment2$EpisodeLoadCallback owner;

    EpisodeDetailFragment2$EpisodeLoadCallback$RetryClickListener(EpisodeDetailFragment2$EpisodeLoadCallback owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.fragment.loadEpisode(this.owner.callback);
        dialogInterface.dismiss();
    }
}

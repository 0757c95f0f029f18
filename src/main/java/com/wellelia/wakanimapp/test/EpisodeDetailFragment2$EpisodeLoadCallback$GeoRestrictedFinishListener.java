package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class EpisodeDetailFragment2$EpisodeLoadCallback$GeoRestrictedFinishListener implements DialogInterface.OnClickListener {
    final EpisodeDetailFragment2$EpisodeLoadCallback owner;

    EpisodeDetailFragment2$EpisodeLoadCallback$GeoRestrictedFinishListener(EpisodeDetailFragment2$EpisodeLoadCallback owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (this.owner.fragment.getActivity() != null) {
            this.owner.fragment.getActivity().finish();
        }
    }
}

/*
 * Subscribe button of the subscription offer. It logs a subscribe click tagged with the show
 * detail source, then opens plan choice through WelleliaActivity.
 */
package com.wellelia.wakanimapp.test;

import android.content.Context;
import android.content.DialogInterface;

import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;

class SubscriptionDialogPositiveListener implements DialogInterface.OnClickListener
{
    final PlayEpisodeClickListener listener;

    SubscriptionDialogPositiveListener(PlayEpisodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = listener.episodeListPopulator.fragment.getContext();
        // Nothing happens unless the fragment's context is a WelleliaActivity that is neither
        // finishing nor destroyed. A click arriving during teardown therefore neither logs nor
        // navigates.
        if (context instanceof WelleliaActivity) {
            WelleliaActivity activity = (WelleliaActivity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            AnalyticsEvents.logSubscribeClick("show_detail");

            WelleliaActivity.startChoosePlan(listener.episodeListPopulator.fragment.getActivity());
        }
    }
}

/*
 * Starts playback from the show detail header. When clicked, it hands one episode's id, saved play
 * time, duration, tags and access flags to the hosting WelleliaActivity's playEpisodeOrPrompt,
 * which decides whether to play or to prompt.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import com.wellelia.wakanimapp.common.models.CatalogueEpisodeItem;
import com.wellelia.wakanimapp.common.models.FullShowExtended;

class ContinueWatchingClickListener implements View.OnClickListener {
    final ShowDetailCallback showDetailCallback;
    final FullShowExtended fShow;
    final CatalogueEpisodeItem firstEpisodeItem;

    ContinueWatchingClickListener(ShowDetailCallback showDetailCallback, FullShowExtended fShow, CatalogueEpisodeItem firstEpisodeItem) {
        this.showDetailCallback = showDetailCallback;
        this.fShow = fShow;
        this.firstEpisodeItem = firstEpisodeItem;
    }

    @Override
    public void onClick(View v) {
        // The show's next episode to see takes priority. Only when it is null does the click fall
        // back to the first active, visible episode that ShowDetailCallback picked. That caller
        // hides the button when both are null, so one of the two is present here.
        if(fShow.getNextEpisodeToSee() != null){
            ((WelleliaActivity)showDetailCallback.fragment.getActivity()).playEpisodeOrPrompt(showDetailCallback.fragment.getActivity(), fShow.getNextEpisodeToSee().getEpisodeId(),
                    fShow.getNextEpisodeToSee().getPlayTime(), fShow.getNextEpisodeToSee().getDuration(), fShow.getNextEpisodeToSee().getTags(), fShow.getNextEpisodeToSee().isAlreadyBought(),
                    fShow.getNextEpisodeToSee().isHaveFree(), fShow.getNextEpisodeToSee().isHaveSVOD());
        }else{
            ((WelleliaActivity)showDetailCallback.fragment.getActivity()).playEpisodeOrPrompt(showDetailCallback.fragment.getActivity(), firstEpisodeItem.getId(),
                    firstEpisodeItem.getPlayTime(), firstEpisodeItem.getDuration(), firstEpisodeItem.getTags(), firstEpisodeItem.isAlreadyBought(),
                    firstEpisodeItem.isHaveFree(), firstEpisodeItem.isHaveSVOD());
        }
    }
}

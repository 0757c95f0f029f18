/*
 * Starts playback of one episode when the resume button is tapped. It prefers the show's next
 * episode to see and otherwise falls back to the episode item given at construction. In either
 * case it copies the episode id, play position, duration, tags and the bought, free and SVOD
 * flags, then hands them to the host WelleliaActivity's playEpisodeOrPrompt. That method decides
 * whether to play the episode or show a prompt.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.wellelia.wakanimapp.common.models.FullShowExtended;
import com.wellelia.wakanimapp.common.models.PublicCollectionEpisodeItem;
import com.wellelia.wakanimapp.common.models.Tags;

import java.util.ArrayList;

/**
 * Manage resume button click.
 */
class ResumeButtonClickListener implements View.OnClickListener
{

    /**
     * Supplies the fragment whose activity receives the playback request.
     */
    final ShowDetailResponseHandler handler;

    /**
     * The fallback episode. ShowDetailResponseHandler passes its first available episode and
     * attaches this listener only when that episode or the next episode is present, so this value
     * is non-null whenever the next episode is null.
     */
    final PublicCollectionEpisodeItem item;

    final FullShowExtended show;

    ResumeButtonClickListener( ShowDetailResponseHandler handler, FullShowExtended show, PublicCollectionEpisodeItem item )
    {
        this.handler = handler;
        this.show = show;
        this.item = item;
    }

    @Override
    public void onClick( View v )
    {
        WelleliaActivity welleliaActivity = null;
        FragmentActivity fragmentActivity = null;
        int idVideo = 0;
        int playTime = 0;
        int duration = 0;
        ArrayList<Tags> tags = null;
        boolean isAlreadyBought = false;
        boolean isHaveFree = false;
        boolean isHaveSVOD = false;
        // The next episode is read again at click time, so the data captured when the listener was
        // built decides which episode plays.
        if (this.show.getNextEpisodeToSee() != null)
        {
            welleliaActivity = (WelleliaActivity) this.handler.fragment.getActivity();
            fragmentActivity = this.handler.fragment.getActivity();
            idVideo = this.show.getNextEpisodeToSee().getEpisodeId();
            playTime = this.show.getNextEpisodeToSee().getPlayTime();
            duration = this.show.getNextEpisodeToSee().getDuration();
            tags = this.show.getNextEpisodeToSee().getTags();
            isAlreadyBought = this.show.getNextEpisodeToSee().isAlreadyBought();
            isHaveFree = this.show.getNextEpisodeToSee().isHaveFree();
            isHaveSVOD = this.show.getNextEpisodeToSee().isHaveSVOD();
        }
        else
        {
            welleliaActivity = (WelleliaActivity) this.handler.fragment.getActivity();
            fragmentActivity = this.handler.fragment.getActivity();
            idVideo = this.item.getEpisodeId();
            playTime = this.item.getPlayTime();
            duration = this.item.getDuration();
            tags = this.item.getTags();
            isAlreadyBought = this.item.isAlreadyBought();
            isHaveFree = this.item.isHaveFree();
            isHaveSVOD = this.item.isHaveSVOD();

        }


        // The host activity must be a WelleliaActivity because of the cast above; the same
        // activity is also passed as the FragmentActivity argument.
        welleliaActivity.playEpisodeOrPrompt(fragmentActivity, idVideo, playTime,
                duration, tags, isAlreadyBought, isHaveFree, isHaveSVOD);
    }

}

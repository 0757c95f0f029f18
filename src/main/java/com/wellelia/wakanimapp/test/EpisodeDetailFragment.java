/*
 * Reuses the parent comments fragment unchanged, adding only an analytics event each time the
 * screen resumes; view creation and setup both pass straight through to the parent.
 */
package com.wellelia.wakanimapp.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;

public class EpisodeDetailFragment extends CommentsFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view;
        view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Logged on every resume, so coming back to this screen from another one counts again, not
        // just the first display.
        AnalyticsEvents.logCommentsScreenDefault();
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }


}

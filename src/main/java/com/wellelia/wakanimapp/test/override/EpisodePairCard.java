/*
 * Builds one horizontal row holding a banner view for each episode in the list. Each view gets
 * zero width and weight 1, so two episodes share the width in halves and three in thirds.
 */
package com.wellelia.wakanimapp.test.override;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;

import java.util.ArrayList;

/**
 * A page of the episode banner on tablets: its episodes side by side.
 */
public class EpisodePairCard {
    private final Context context;
    private final ArrayList<SmallEpisodeViewModel> episodes;

    public EpisodePairCard(Context context, ArrayList<SmallEpisodeViewModel> episodes) {
        this.context = context;
        this.episodes = episodes;
    }

    public View getView() {
        // Each call builds a new row and new banner views; nothing is kept between calls, and an
        // empty list gives an empty row.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (SmallEpisodeViewModel episode : episodes) {
            row.addView(new EpisodeBannerView(context, episode).getView(),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}

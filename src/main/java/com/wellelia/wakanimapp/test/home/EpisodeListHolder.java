/*
 * Plain holder exposing a public, mutable list of small episode models.
 */
package com.wellelia.wakanimapp.test.home;

import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;

import java.util.ArrayList;

public class EpisodeListHolder {
    public ArrayList<SmallEpisodeViewModel> episodes;
}

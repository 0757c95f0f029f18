/*
 * Holds one diary release. The ids, show name, title and tags are kept as given. The time is
 * formatted once, at construction, with the device's time format from the given context, so a
 * later change to the 12/24-hour setting does not update it.
 */
package com.wellelia.wakanimapp.test.diary;

import android.content.Context;
import android.text.format.DateFormat;

import com.wellelia.wakanimapp.common.models.Tags;

import java.util.ArrayList;
import java.util.Date;

/**
 * A release in the diary: the episode, its show and its time.
 */
public class DiaryEntry implements ListItem {
    private final int episodeId;
    private final int showId;
    private final String showName;
    private final String time;
    private final String title;
    private final ArrayList<Tags> tags;

    public DiaryEntry(int episodeId, int showId, String showName, Date date, String title, ArrayList<Tags> tags, Context context) {
        this.episodeId = episodeId;
        this.showId = showId;
        this.showName = showName;
        // The date must be non-null. For example, 18:30 shows as "18:30" on a 24-hour device and
        // as "6:30 PM" on a 12-hour one.
        this.time = DateFormat.getTimeFormat(context).format(date);
        this.title = title;
        this.tags = tags;
    }

    public int getEpisodeId() {
        return episodeId;
    }

    /**
     * Boxed from the int field, so it is never null.
     */
    public Integer getShowId() {
        return showId;
    }

    public String getShowName() {
        return showName;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Tags> getTags() {
        return tags;
    }

    @Override
    public int getViewType() {
        // 0 is the view type that DiaryAdapter enables for clicks.
        return 0;
    }
}

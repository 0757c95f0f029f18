/*
 * Handles taps on the diary list. The position indexes the fragment adapter's items, and a row of
 * view type 0 is treated as a diary entry: the tap logs an analytics event and opens that show's
 * details.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;
import android.widget.AdapterView;

import com.wellelia.wakanimapp.test.diary.DiaryEntry;
import com.wellelia.wakanimapp.test.diary.ListItem;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;

class EventItemClickListener implements AdapterView.OnItemClickListener {

    /* final */ final EventsCallback callback;

    /*default*/ EventItemClickListener(EventsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem current = callback.fragment.adapter.getItems().get(position);

        // Rows of any other view type, such as section headers, do nothing.
        if (current.getViewType() == 0) {
            DiaryEntry item = (DiaryEntry) current;
            AnalyticsEvents.logDiaryItemView(item.getEpisodeId(), item.getTitle());
            callback.fragment.openShowDetail(item);
        }
    }
}

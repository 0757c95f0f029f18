/*
 * Turns an agenda response into list rows for DiaryFragment, or reacts to its failure. On success
 * the JSON array is read with a UTC date adapter, sorted by date and grouped by local day in
 * first-seen order. Each day is added to the adapter as a section header followed by its entries,
 * and page 0 clears the list first. A georestriction shows a dialog that finishes the activity.
 * Other failures, except bad requests, show a toast on refresh or a retry/finish dialog otherwise.
 * Past the activity check, every path ends both indicators.
 */
package com.wellelia.wakanimapp.test;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ui.toast.Toaster;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellelia.wakanimapp.common.adapter.GsonUTCDateAdapter;
import com.wellelia.wakanimapp.common.models.EpisodeEvent;
import com.wellelia.wakanimapp.test.diary.DiaryEntry;
import com.wellelia.wakanimapp.test.diary.ListItem;
import com.wellelia.wakanimapp.test.diary.SectionHeader;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import wakanimapp.presetool.R;

class EventsCallback implements WebCallback {

    /* final */ final DiaryFragment fragment;
    /* final */ final boolean refresh;
    /* final */ final Integer page;

    /*default*/ EventsCallback(DiaryFragment fragment, boolean refresh, Integer page) {
        this.fragment = fragment;
        this.refresh = refresh;
        this.page = page;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String caller, String msg) {
        // Returns before touching any view when the activity is gone or finishing.
        if(fragment.getActivity() == null || fragment.getActivity().isFinishing()){
            return;
        }
        // Whatever the status, the loader started by loadEvents gives way to the message and retry
        // button.
        fragment.loaderView.setVisibility(View.GONE);
        fragment.messageView.setVisibility(View.VISIBLE);
        fragment.retryButton.setVisibility(View.VISIBLE);

        if ( status == WelleliaWebClient.NetworkStatus.OK) {
            try {
                if (page == 0) {
                    // clear old data or items are duplicated
                    fragment.adapter.getItems().clear();
                }
                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonUTCDateAdapter()
                ).create();
                // Any parse failure goes to the catch below, which skips the rest of this block.
                EpisodeEvent[] events = gson.fromJson(msg.toString(), EpisodeEvent[].class);
                // An empty result replaces the preloaded call-error text with the empty-agenda
                // text.
                if(events.length <= 0 && fragment.messageView != null){
                    fragment.messageView.setText(fragment.getString(R.string.agenda_empty_text));

                }
                if(events.length > 0) {
                    fragment.events = new ArrayList<EpisodeEvent>(Arrays.asList(events));
                    Collections.sort(fragment.events, new EventDateComparator(this));
                    // Day keys keep insertion order, which is chronological after the sort. Events
                    // whose formatted dates match share one key, so two events on the same local
                    // day get a single header.
                    LinkedHashMap<String, ArrayList<EpisodeEvent>> groupedEvents = new LinkedHashMap<String, ArrayList<EpisodeEvent>>();
                    for(EpisodeEvent event : fragment.events){
                        Date eventDate = event.getDateUtc();

                        // Formats the UTC instant in the default time zone and locale as day, full
                        // month name and year. An event near a UTC day boundary can therefore fall
                        // under a neighbouring local day.
                        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", java.util.Locale.getDefault());
                        String formattedDate = sdf.format(eventDate);
                        if(!groupedEvents.containsKey(formattedDate)){
                            groupedEvents.put(formattedDate, new ArrayList<EpisodeEvent>());
                        }
                        groupedEvents.get(formattedDate).add(event);

                    }
                    for (Map.Entry<String, ArrayList<EpisodeEvent>> e : groupedEvents.entrySet()) {
                        String date = e.getKey();
                        ArrayList<EpisodeEvent> episodeEvents = e.getValue();

                        // Each day appends one header row followed by its entries, after any rows
                        // from earlier pages.
                        ListItem header = new SectionHeader(date);
                        fragment.adapter.getItems().add(header);

                        for(EpisodeEvent episodeEvent: episodeEvents){

                            DiaryEntry diaryEntry = new DiaryEntry(episodeEvent.getEpisodeId(), episodeEvent.getShowId(), episodeEvent.getShowName(), episodeEvent.getDateUtc(), episodeEvent.getEpisodeTitle(), episodeEvent.getTagList(), fragment.getContext());
                            fragment.adapter.getItems().add(diaryEntry);
                        }


                    }

                }
                fragment.headerView.setLastUpdateTimeRelateObject(fragment.getActivity());
                // Each successful response sets a fresh click listener, replacing the previous
                // one.
                fragment.listView.setOnItemClickListener(new EventItemClickListener(this));
                fragment.adapter.notifyDataSetChanged();
                // Paging advances only when events came back, so an empty month is fetched again
                // on the next load-more.
                if(events.length>0) {
                    fragment.page = page + 1;
                }
            } catch (Exception e) {
                // Any exception from parsing or filling the list is recorded to Crashlytics unless
                // AppFlags.DEFAULT_FALSE is true. The indicators below still end.
                if(!AppFlags.DEFAULT_FALSE) FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (status != WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST) {

            // A bad request gets no message. A georestricted status shows a dialog whose button
            // finishes the activity.
            if ( status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED ) {
                AlertDialog.Builder builder = AppUtils.createGeoRestrictedDialog(fragment.getActivity(), new FinishGeorestrictedListener(this));
                builder.show();
            }
            else {
                // Loads from pull, load-more or the retry button pass refresh as true and only
                // toast. loadPage passes false and gets a dialog offering to retry the same page
                // or finish the activity.
                if ( refresh ) {
                    Toaster.getInstance().show(fragment.getContext(), fragment.getContext().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
                }
                else {
                    AlertDialog.Builder builder = AppUtils.createRequestFailDialog(fragment.getActivity(), new RetryListener(this), new FinishGeorestrictedListener(this));
                    builder.show();
                }
            }
        }

        // Runs after every status, so neither the load-more nor the pull-to-refresh indicator is
        // left running.
        fragment.loadMoreContainer.loadMoreFinish(false, true);
        fragment.pullToRefreshLayout.refreshComplete();
    }
}

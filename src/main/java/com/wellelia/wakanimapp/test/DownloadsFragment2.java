/*
 * Shows the user's downloads as one row per show, built from the download manager's entries and
 * sorted by title. populateList rebuilds the rows from the manager. A load callback registered
 * with the manager either triggers that rebuild or rewrites the status texts of visible rows in
 * place. The lifecycle methods detach and reattach that callback, with listenerDetached recording
 * which of the two happened last. A modal multi-choice action mode deletes selected shows or
 * everything, and tapping a row opens that show's episodes in a new fragment on the back stack.
 */
package com.wellelia.wakanimapp.test;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.wellelia.wakanimapp.common.models.DownloadsShow;
import com.wellelia.wakanimapp.test.downloads.DownloadStatusFormatter;
import com.wellelia.wakanimapp.test.downloads.ShowsAdapter;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.downloads.WakaDownloadManager;
import com.wellelia.wakanimapp.test.downloads.DownloadsLoadCallback;
import com.wellelia.wakanimapp.test.override.RefreshHeaderView;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import app.ui.toast.Toaster;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import wakanimapp.presetool.R;

public class DownloadsFragment2 extends Fragment {

    private LottieAnimationView loaderView;
    private AppUtils contextHelper;
    private ListView listView;
    private TextView emptyMessageView;
    private ShowsAdapter adapter;
    private ImageView emptyImageView;
    private RefreshHeaderView refreshHeader;
    private PtrClassicFrameLayout pullToRefreshFrame;
    /**
     * Created once per view in onCreateView and reused by every add and remove call, so the
     * manager sees the same instance each time.
     */
    private DownloadsLoadCallback downloadsListener;
    /**
     * Guards against adding or removing the callback twice: onPause and onStop clear it only if it
     * is attached, and onResume re-adds it only if it was detached.
     */
    private boolean listenerDetached = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View toReturn = inflater.inflate(R.layout.downloads_fragment, container, false);
        this.contextHelper = new AppUtils(getActivity());
        listView = toReturn.findViewById(R.id.lv_downloads);
        pullToRefreshFrame = toReturn.findViewById(R.id.rotate_header_grid_view_frame);

        //custom header for the pull-to-refresh layout
        refreshHeader = new RefreshHeaderView(this.getContext());
        pullToRefreshFrame.setHeaderView(refreshHeader);
        pullToRefreshFrame.addPtrUIHandler(refreshHeader);
        refreshHeader.setLastUpdateTimeRelateObject(this);

        // Because checkCanDoRefresh returns false, the frame never starts a refresh, so
        // onRefreshBegin has nothing to do and the header is only shown by the drag.
        pullToRefreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout refreshFrame) {}

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) { return false; }

        });

        pullToRefreshFrame.setResistance(1.7f);
        pullToRefreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        pullToRefreshFrame.setDurationToClose(200);
        pullToRefreshFrame.setDurationToCloseHeader(1000);
        pullToRefreshFrame.setPullToRefresh(false);
        pullToRefreshFrame.setKeepHeaderWhenRefresh(true);
        pullToRefreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 100);

        LinearLayout emptyView = toReturn.findViewById(R.id.ll_empty);
        emptyMessageView = toReturn.findViewById(R.id.tv_message_empty);
        loaderView = toReturn.findViewById(R.id.lav_loader_empty);
        emptyImageView = toReturn.findViewById(R.id.iv_empty_dtr);
        listView.setEmptyView(emptyView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        // Keys are list positions. Walking from the highest index down means
                        // removing a row never shifts the positions of rows still to be visited.
                        SparseBooleanArray selectedIds = adapter.getCheckedShows();
                        for (int i = selectedIds.size() - 1; i >= 0; i--) {
                            if (selectedIds.valueAt(i)) {
                                DownloadsShow show = (DownloadsShow) adapter.getItem(selectedIds.keyAt(i));
                                if (show != null) {
                                    //delete show
                                    WakaDownloadManager.getInstance().removeShowDownloads(show.getId());
                                }
                                //remove show entry from adapter list
                                adapter.remove(show);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Finishing the mode triggers onDestroyActionMode, which resets the
                        // adapter's own checked flags.
                        mode.finish();
                        return true;

                    case R.id.delete_all:
                        // The rows are cleared before the manager removes the files, so the list
                        // is already empty even if a load callback arrives during the removal.
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        WakaDownloadManager.getInstance().removeAllDownloads();
                        mode.finish();
                        return true;

                    default:
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode,Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.listview_menu, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode( ActionMode mode) {
                adapter.clearChecked();
            }

            @Override
            public void onItemCheckedStateChanged( ActionMode mode, int position,long id, boolean checked) {
                // getCheckedItemCount already includes this change. For example, checking a third
                // row titles the bar "3 Selected".
                mode.setTitle(DownloadsFragment2.this.listView.getCheckedItemCount() + " Selected");
                // The adapter keeps its own checked set, which is separate from the ListView's
                // choices. The delete case reads it through getCheckedShows.
                adapter.toggleChecked(position);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
        adapter = new ShowsAdapter(getContext(),new ArrayList<DownloadsShow>());
        listView.setAdapter(adapter);
        this.downloadsListener = new DownloadsLoadCallback() {
            @Override
            public void onDataLoaded(WakaDownloadData[] downloadData, @Nullable Throwable exception) {
                // Only a failure whose message contains the no-space error text produces a toast.
                // Other errors, or errors without a message, are ignored here.
                if(exception != null && exception.getMessage() != null && exception.getMessage().contains("ENOSPC (No space left on device)")) Toaster.getInstance().show(getContext(), getContext().getResources().getString(R.string.not_enough_space), Toast.LENGTH_SHORT);

                // When any entry has state 18, the whole list is rebuilt once. populateList drops
                // entries in that state, so the row set itself changes.
                for(WakaDownloadData value : downloadData) {
                    if(value != null && value.downloadState == 18) {
                        //a download reached state 18, rebuild the whole list
                        DownloadsFragment2.this.populateList();
                        break;
                    }
                }

                //if there are no shows in the list don't update anything
                ArrayList<DownloadsShow> items = adapter.getShows();
                if(items.isEmpty()) return;

                View v;
                TextView progressDetail;
                int index = 0;
                //look if item exists in list
                for(WakaDownloadData value : downloadData) {
                    // Index counts only the shows that did not match before the break, so on a
                    // match it equals the show's list position. If nothing matches, showData stays
                    // null and the entry is skipped.
                    index = 0;
                    DownloadsShow showData = null;
                    for (DownloadsShow show : items) {
                        if (show.getId() == value.showId) {
                            showData = show;
                            break;
                        }
                        index++;
                    }

                    // Only rows currently on screen have child views, so off-screen shows are left
                    // to be redrawn by the adapter when they scroll in.
                    if (showData != null && ((index >= DownloadsFragment2.this.listView.getFirstVisiblePosition()) && (index <= DownloadsFragment2.this.listView.getLastVisiblePosition()))) {

                        // child views are indexed from the first visible position
                        v = DownloadsFragment2.this.listView.getChildAt(index - DownloadsFragment2.this.listView.getFirstVisiblePosition());
                        progressDetail = v.findViewById(R.id.tv_status);
                        String format = DownloadStatusFormatter.formatStatus(getActivity(),showData.getId());
                        // An empty status string hides the status line instead of leaving a blank
                        // gap.
                        if (format.length() <= 0) {
                            progressDetail.setVisibility(View.GONE);
                        } else progressDetail.setVisibility(View.VISIBLE);
                        progressDetail.setText(format);
                        progressDetail = v.findViewById(R.id.tv_nb_ep);
                        String count = "";
                        String items2 = DownloadStatusFormatter.formatSummary(getActivity(),showData);
                        // The summary is appended after " | " only when non-empty. So three
                        // episodes with a summary become the plural text for 3, then " | ", then
                        // the summary.
                        if(items2.length() > 0) count += (" | "+items2);
                        progressDetail.setText(getActivity().getResources().getQuantityString(R.plurals.nb_episode, showData.getDownloadsEpisodesIdList().size(), showData.getDownloadsEpisodesIdList().size()) + count);
                    }
                }
            }
        };
        // The callback is attached as soon as the view exists, and listenerDetached is reset to
        // match.
        WakaDownloadManager.getInstance().addListener(this.downloadsListener);
        this.listenerDetached = false;
        return toReturn;
    }

    @Override
    public void onPause() {
        // Detaching on pause stops the callback from touching views while the fragment is not in
        // the foreground.
        if(!this.listenerDetached) {
            WakaDownloadManager.getInstance().removeListener(this.downloadsListener);
            this.listenerDetached = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        AnalyticsEvents.logNewsView();
        super.onResume();
        if(getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setTitle(R.string.menu_downloads);
            // The callback is re-attached only while the activity is alive. populateList still
            // runs below either way.
            if(this.listenerDetached) {
                WakaDownloadManager.getInstance().addListener(this.downloadsListener);
                this.listenerDetached = false;
            }
        }
        this.populateList();
    }

    @Override
    public void onStop() {
        if(getActivity() != null && !getActivity().isFinishing()) {
            // Both the callback and the selection are cleared only when the activity is not
            // finishing.
            if(!this.listenerDetached) {
                WakaDownloadManager.getInstance().removeListener(this.downloadsListener);
                this.listenerDetached = true;
            }
            if(listView != null) {
                listView.clearChoices();
                // Switching to NONE and back finishes any open selection action mode and drops its
                // choices, while keeping modal selection available on return.
                listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            }
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.menu_downloads);
    }

    //Rebuilds the adapter from the download manager's entries
     protected void populateList() {
        // Clearing and notifying first empties the list on screen before the new rows are
        // computed.
        adapter.clear();
        adapter.notifyDataSetChanged();
        WakaDownloadData[] downloads = WakaDownloadManager.getInstance().getAllDownloads();
        ArrayList<DownloadsShow> showList = new ArrayList<DownloadsShow>();

        //group downloads by show, skipping states 18 and 5:
        for(WakaDownloadData datum : downloads) {
            boolean showFound = false;
            for(DownloadsShow show : showList) {
                // Puts shows in one row
                if(show.getId() == datum.showId) {
                    // For a match in state 18 or 5, showFound stays false. The second switch below
                    // skips those states too, so no duplicate row is created.
                    switch(datum.downloadState) {
                        case 18:
                        case 5:
                            break;
                        default:
                            show.getDownloadsEpisodesIdList().add(datum.episodeId);
                            showFound = true;
                    }
                    break;
                }
            }
            if(!showFound) {
                // Build a new show entry if not found
                ArrayList<Integer> list = new ArrayList<Integer>();
                switch(datum.downloadState) {
                    case 18:
                    case 5:
                        break;
                    default:
                        list.add(datum.episodeId);
                        showList.add(new DownloadsShow(datum.showTitle, datum.showImageFileName, datum.showId,list));
                }
            }
        }

        // The empty message text is set on every rebuild, but it becomes visible only through the
        // delayed step below.
        if(emptyMessageView != null) emptyMessageView.setText(getString(R.string.download_list_empty_text));
        // After one second the loader is replaced by the empty message and image. The check
        // prevents touching views once the activity is gone or closing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(getActivity() == null || getActivity().isFinishing()) return;
                loaderView.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyImageView.setVisibility(View.VISIBLE);
            }
        }, 1000);

        //adds downloads to the listview
        if(!showList.isEmpty()) {
            Collections.sort(showList, new Comparator<DownloadsShow>() {
                @Override
                public int compare(DownloadsShow anime1, DownloadsShow anime2) {
                    // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                    return anime1.getTitle().compareTo(anime2.getTitle());
                }
            });

            // Shows are appended through getShows, and the single notifyDataSetChanged at the end
            // redraws them all at once.
            for(DownloadsShow show : showList) adapter.getShows().add(show);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                    FragmentTransaction ft;
                    Fragment newFrag = new DownloadsFragment();
                    ft = getFragmentManager().beginTransaction();
                    Bundle b = new Bundle();
                    // The row's show id is passed as the "showId" argument to the episodes
                    // fragment.
                    b.putInt("showId", ((DownloadsShow) adapter.getItem(position)).getId());
                    newFrag.setArguments(b);
                    ft.setCustomAnimations(R.anim.left_in,R.anim.stay,R.anim.stay,R.anim.right_out);
                    ft.addToBackStack("DownloadsEpisode");
                    ft.add(R.id.content_main,newFrag,"DownloadsEpisode");
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity has saved its state, at the cost of losing it if that state is
                    // later restored.
                    ft.commitAllowingStateLoss();
                    getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                        @Override
                        public void onBackStackChanged() {
                            // Restores this screen's title whenever the back stack changes, for
                            // example after the episodes fragment is popped, while the activity is
                            // alive.
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().setTitle(R.string.menu_downloads);
                            }
                        }
                    });
                }
            });
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Backs a list of downloaded episodes grouped under season headers, each row being an episode
 * (type 0) or a header (type 1). getView builds each episode row and asks WakaDownloadManager for
 * the matching record, which the DownloadActionListener uses to draw the row's progress bar and
 * icon. Tapping the icon clears the selection and opens showPopupMenu, whose actions
 * MenuClickListener carries out. Removals come back through removeItem, which also drops a header
 * left empty and then fires RefreshListener. Row selection is kept by position in a
 * SparseBooleanArray.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.offline.Download;
import com.wellelia.wakanimapp.common.models.DownloadsEpisode;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import wakanimapp.presetool.R;

public class DownloadsAdapter extends ArrayAdapter<DownloadItem> {
    /**
     * Keyed by adapter position and holding only checked rows, since unchecking deletes the key,
     * so size() is the checked count. clearChecked swaps in a new array, so a reference taken
     * earlier from getCheckedItems stops tracking changes.
     */
    private SparseBooleanArray checkedItems;

    /**
     * The same list passed to ArrayAdapter, so changes made to it here appear once
     * notifyDataSetChanged runs.
     */
    private ArrayList<DownloadItem> items;
    /**
     * Package-visible because MenuClickListener and the renewal callbacks call it to redraw a row
     * after an action.
     */
    DownloadActionListener downloadListener;
    private RefreshListener refreshListener;
    private MenuOpenListener menuListener;

    public DownloadsAdapter(Context ctx, ArrayList<DownloadItem> items, DownloadActionListener downloadListener, RefreshListener refreshListener, MenuOpenListener menuListener) {
        super(ctx, R.layout.item_downloads_episode, items);
        this.items = items;
        this.downloadListener = downloadListener;
        this.refreshListener = refreshListener;
        this.menuListener = menuListener;
        this.checkedItems = new SparseBooleanArray();
    }

    public ArrayList<DownloadItem> getItems() {
        return items;
    }

    public SparseBooleanArray getCheckedItems() {
        return checkedItems;
    }

    /**
     * Reveals actions that fit the episode's current state, looked up by id. The menu listener is
     * told first, even in the states below that return without showing a menu. The record,
     * possibly null, is captured by MenuClickListener, so its actions use the state as it was when
     * the menu opened.
     */
    public void showPopupMenu(View v, DownloadItem item, DownloadsEpisode episode, ProgressBar progressBar, ImageView imageView) {
        menuListener.onMenuOpen();

        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.getMenuInflater().inflate(R.menu.dtr_actions, popup.getMenu());

        MenuItem actionItem;
        WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(episode.getId());
        if (data != null) {
            // status 2: the licence has to be renewed
            if (data.getLicenseExpirationStatus() == 2) {
                // A licence needing renewal takes priority over downloadState: only renew and
                // delete are revealed.
                actionItem = popup.getMenu().findItem(R.id.dtr_action_renew_licence);
                actionItem.setVisible(true);

                actionItem = popup.getMenu().findItem(R.id.dtr_action_delete_download);
                actionItem.setVisible(true);
            }
            else {
                switch (data.downloadState) {
                    // Queued downloads offer resume-all while the manager is paused and pause-all
                    // otherwise, plus cancel.
                    case Download.STATE_QUEUED:
                        if (WakaDownloadManager.getInstance().isPaused()) {
                            actionItem = popup.getMenu().findItem(R.id.dtr_action_resume_all);
                            actionItem.setVisible(true);
                        }
                        else {
                            actionItem = popup.getMenu().findItem(R.id.dtr_action_pause_all);
                            actionItem.setVisible(true);
                        }

                        actionItem = popup.getMenu().findItem(R.id.dtr_action_cancel_download);
                        actionItem.setVisible(true);
                        break;
                    case Download.STATE_DOWNLOADING:
                        actionItem = popup.getMenu().findItem(R.id.dtr_action_pause_all);
                        actionItem.setVisible(true);

                        actionItem = popup.getMenu().findItem(R.id.dtr_action_cancel_download);
                        actionItem.setVisible(true);
                        break;
                    case Download.STATE_FAILED:
                        actionItem = popup.getMenu().findItem(R.id.dtr_action_try_again);
                        actionItem.setVisible(true);

                        actionItem = popup.getMenu().findItem(R.id.dtr_action_cancel_download);
                        actionItem.setVisible(true);
                        break;
                    case Download.STATE_COMPLETED:
                        actionItem = popup.getMenu().findItem(R.id.dtr_action_play);
                        actionItem.setVisible(true);

                        actionItem = popup.getMenu().findItem(R.id.dtr_action_delete_download);
                        actionItem.setVisible(true);
                        break;
                    // These states, and any other value, return before a click listener is set, so
                    // no popup appears.
                    case Download.STATE_REMOVING:
                    case Download.STATE_STOPPED:
                    case Download.STATE_RESTARTING:
                    default:
                        return;
                }
            }
        }
        else {
            // With no record for the episode, only try again is revealed.
            actionItem = popup.getMenu().findItem(R.id.dtr_action_try_again);
            actionItem.setVisible(true);
        }

        popup.setOnMenuItemClickListener(new MenuClickListener(this, data, progressBar, imageView, episode, item));
        popup.show();
    }

    /**
     * Removes the first episode row whose id matches item's, then the header above it if no
     * episodes remain under it. A header passed as item matches nothing.
     */
    public void removeItem(DownloadItem item) {
        int index = 0;
        for (DownloadItem i : items) {
            if (i.getType() == 0) {
                if (item.getType() == 0) {
                    if (((DownloadsEpisode)i).getId() == ((DownloadsEpisode)item).getId())
                        break;
                }
            }
            index++;
        }

        // index is the matching position, or items.size() when nothing matched, in which case the
        // remove below is skipped.
        if (index != -1) {
            if (index < items.size()) {
                items.remove(index);
            }
            // drop the season header left without episodes
            if (items.get(index - 1).getType() == 1) {
                // After the removal, index points at the row that followed the episode. With [H1,
                // E1, H2, E2], removing E2 at index 3 leaves [H1, E1, H2]; index 3 is past the end
                // and H2 precedes it, so H2 goes. Removing E1 instead leaves [H1, H2, E2];
                // position 1 is a header, so H1 goes.
                if (index >= items.size() || items.get(index).getType() == 1) {
                    if (index - 1 < items.size()) {
                        items.remove(items.get(index - 1));
                    }
                }
            }
            // The adapter is redrawn before the owner's refresh runs, so that callback sees the
            // shortened list.
            notifyDataSetChanged();
            refreshListener.onRefresh();
        }
    }

    public void clearChecked() {
        checkedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setChecked(int pos, boolean checked) {
        if (checked) {
            checkedItems.put(pos, checked);
        }
        else {
            checkedItems.delete(pos);
        }

        notifyDataSetChanged();
    }

    @Override public int getCount(){
        if (items == null || items.isEmpty())
            return 0;
        return items.size();
    }

    /**
     * An absent key reads as false, so toggling an unselected row checks it.
     */
    public void toggleChecked(int pos) {
        setChecked(pos, !checkedItems.get(pos));
    }

    /**
     * Inflates a fresh row on every call, ignoring convertView, and picks the layout from the
     * item's type. The casts to WelleliaActivity for the typeface require the adapter's context to
     * be that activity.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row_view;
        final DownloadItem _item = getItem(position);

        if (_item.getType() == 0) {
            final DownloadsEpisode item = (DownloadsEpisode)_item;
            row_view = LayoutInflater.from(getContext()).inflate(R.layout.item_downloads_episode, parent, false);
            // The final setTag below replaces this holder with a position string, so the holder is
            // used only within this call.
            EpisodeViewHolder viewHolder = (EpisodeViewHolder)row_view.getTag();
            if(viewHolder == null){
                viewHolder = new EpisodeViewHolder();
                viewHolder.layout = (FrameLayout) row_view.findViewById(R.id.layout_downloads_episode);
                viewHolder.title = (TextView) row_view.findViewById(R.id.tv_title);
                viewHolder.duration = (TextView) row_view.findViewById(R.id.tv_duration_length);
                viewHolder.thumbnail = (ImageView) row_view.findViewById(R.id.iv_img);
                viewHolder.downloadIcon = (ImageView) row_view.findViewById(R.id.iv_dtr);
                viewHolder.downloadProgress = (ProgressBar) row_view.findViewById(R.id.pb_dtr);
                viewHolder.playProgress = (ProgressBar) row_view.findViewById(R.id.progressWatchingBar);
                viewHolder.noProgressBar = (LinearLayout) row_view.findViewById(R.id.layout_noProgressBar);
                row_view.setTag(viewHolder);
            }

            final ProgressBar progressBar = viewHolder.downloadProgress;
            final ImageView downloadIcon = viewHolder.downloadIcon;

            viewHolder.title.setText(item.getTitle());
            viewHolder.title.setTypeface(((WelleliaActivity) getContext()).mediumTypeface);

            // Size
            String filesizeText = "";
            // At most one decimal, so 1.53 GB shows as 1.5.
            DecimalFormat df = new DecimalFormat("##.#");
            double filesize = item.getFilesize();
            // Picks the largest unit whose value exceeds 1, dividing by 2^30, 2^20 and 2^10.
            // 734003200 bytes is about 0.68 GB, so it shows 700 MB; exactly 1073741824 bytes also
            // falls through to 1024 MB. A size of zero or less shows no size at all.
            double sizeGb = (double) filesize / 1073741824;
            filesizeText = " | " + df.format(sizeGb) + getContext().getString(R.string.gb_length_symb);
            if (sizeGb <= 1) {
                double sizeMb = (double) filesize / 1048576;
                filesizeText = " | " + df.format(sizeMb) + getContext().getString(R.string.mb_length_symb);
                if (sizeMb <= 1) {
                    double sizeKb = (double) filesize / 1024;
                    filesizeText = " | " + df.format(sizeKb) + getContext().getString(R.string.kb_length_symb);
                    if (sizeKb <= 0) {
                        filesizeText = "";
                    }
                }
            }

            String timeText = "";
            if (item.getDuration() != 0) {
                // Whole minutes, truncated and zero-padded: 1425 seconds gives 23 min and 90
                // seconds gives 01 min, while a zero duration is written as 0 min.
                timeText = String.format("%02d min", TimeUnit.SECONDS.toMinutes(item.getDuration()));
            } else {
                timeText = "0 min";
            }
            viewHolder.duration.setText(timeText + filesizeText);

            // loadBitmap returns the image directly; a null result falls back to the portrait
            // placeholder.
            BitmapLoader bitmapLoader = new BitmapLoader(getContext());
            Bitmap bitmap = bitmapLoader.loadBitmap(getContext(), item.getImageFileName());
            if (bitmap != null)
                viewHolder.thumbnail.setImageBitmap(bitmap);
            else
                viewHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_placeholder_portrait));

            // Starts the bar at 0 before the listener below draws the real state.
            viewHolder.downloadProgress.setProgress(0);

            // Clearing the selection first means no position-keyed selection survives a removal
            // made from that menu.
            viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearChecked();
                    if (progressBar != null && downloadIcon != null) {
                        showPopupMenu(v, _item, item, progressBar, downloadIcon);
                    }
                }
            });

            // Watching progress bar - display only if played time is different than 0
            Integer playTime = item.getPlayTime();
            if (playTime != 0 && item.getDuration() != 0) {
                // Integer percent, with play time and duration in the same unit: 600 of 1425 gives
                // 60000 / 1425 = 42. A zero duration takes the else branch, so there is no
                // division by zero.
                int progress = (playTime * 100) / item.getDuration();
                viewHolder.playProgress.setProgress(progress);
                viewHolder.playProgress.setVisibility(View.VISIBLE);
                viewHolder.noProgressBar.setVisibility(View.GONE);
            } else {
                viewHolder.playProgress.setVisibility(View.GONE);
                viewHolder.noProgressBar.setVisibility(View.VISIBLE);
            }

            // The record may be null; the listener receives it as is.
            WakaDownloadData data = WakaDownloadManager.getInstance().findDownloadData(item.getId());
            downloadListener.onDownloadAction(data, viewHolder.downloadProgress, viewHolder.downloadIcon);
        } else {
            SeasonHeaderItem _item_section = (SeasonHeaderItem)_item;
            row_view = LayoutInflater.from(getContext()).inflate(R.layout.item_downloads_episode_season, parent, false);
            // Headers are disabled and have no click handlers, so tapping them does nothing.
            row_view.setEnabled(false);
            row_view.setOnClickListener(null);
            row_view.setOnLongClickListener(null);
            SectionViewHolder viewHolder = (SectionViewHolder)row_view.getTag();
            if (viewHolder == null) {
                viewHolder = new SectionViewHolder();
                viewHolder.sectionTitle = (TextView) row_view.findViewById(R.id.tv_section);
                row_view.setTag(viewHolder);
            }
            viewHolder.sectionTitle.setText(_item_section.getTitle());
            viewHolder.sectionTitle.setTypeface(((WelleliaActivity) getContext()).mediumTypeface);
        }

        // Labels the row by position, for example download-item-3, replacing the holder tag.
        row_view.setTag("download-item-"+position);
        return row_view;
    }

    private class EpisodeViewHolder {
        public FrameLayout layout;
        public TextView title;
        public TextView duration;
        public ImageView thumbnail;
        public ImageView downloadIcon;
        public ProgressBar downloadProgress;
        public ProgressBar playProgress;
        public LinearLayout noProgressBar;
    }

    private class SectionViewHolder {
        public TextView sectionTitle;
    }

    /**
     * Draws a row's download state into its progress bar and icon; getView may pass a null record.
     */
    public interface DownloadActionListener {
        void onDownloadAction(WakaDownloadData data, ProgressBar progressBar, ImageView imageView);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Fires before the state check that can skip showing the menu.
     */
    public interface MenuOpenListener {
        void onMenuOpen();
    }
}

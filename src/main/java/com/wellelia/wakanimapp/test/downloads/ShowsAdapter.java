/*
 * Backs the list of downloaded shows, one row per show with its title, episode count, summary,
 * status line and poster. The summary and status text come from DownloadStatusFormatter. Rows and
 * their view holders are reused through convertView and the view tag. Selection is kept by
 * position in a SparseBooleanArray that holds only checked rows.
 */
package com.wellelia.wakanimapp.test.downloads;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wellelia.wakanimapp.common.models.DownloadsShow;
import com.wellelia.wakanimapp.test.WelleliaActivity;

import java.util.ArrayList;

import wakanimapp.presetool.R;

public class ShowsAdapter extends ArrayAdapter<DownloadsShow> {
    /**
     * clearChecked swaps in a new array, so references taken earlier from getCheckedShows stop
     * tracking changes.
     */
    private SparseBooleanArray checkedShows;
    /**
     * The same list passed to ArrayAdapter, so changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<DownloadsShow> shows;

    public ShowsAdapter(Context ctx, ArrayList<DownloadsShow> shows) {
        super(ctx, R.layout.item_downloads_show, shows);
        this.shows = shows;
        this.checkedShows = new SparseBooleanArray();
    }

    public ArrayList<DownloadsShow> getShows() {
        return shows;
    }

    public SparseBooleanArray getCheckedShows() {
        return checkedShows;
    }

    public void clearChecked() {
        checkedShows = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setChecked(int pos, boolean checked) {
        if (checked) {
            checkedShows.put(pos, checked);
        }
        else {
            checkedShows.delete(pos);
        }

        notifyDataSetChanged();
    }

    /**
     * An absent key reads as false, so the first toggle checks the row.
     */
    public void toggleChecked(int pos) {
        boolean checked = checkedShows.get(pos);
        setChecked(pos, !checked);
    }

    @Override public int getCount(){
        if (shows == null || shows.isEmpty())
            return 0;
        return shows.size();
    }

    /**
     * Requires the adapter's context to be a WelleliaActivity, which is cast for the typeface and
     * the status text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WakaDownloadManager dlm = WakaDownloadManager.getInstance();
        View v = null;
        // check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_downloads_show, parent, false);
        } else
            v = convertView;
        // get item for position
        DownloadsShow item = getItem(position);

        // A reused row already carries its holder in the tag, so the view lookups happen only for
        // newly inflated rows.
        ShowViewHolder viewHolder = (ShowViewHolder)v.getTag();
        if(viewHolder == null){
            viewHolder = new ShowViewHolder();
            viewHolder.layout = (FrameLayout)v.findViewById(R.id.layout_downloads_show);
            viewHolder.title = (TextView)v.findViewById(R.id.tv_title);
            viewHolder.episodeCount = (TextView)v.findViewById(R.id.tv_nb_ep);
            viewHolder.status = (TextView)v.findViewById(R.id.tv_status);
            viewHolder.poster = (ImageView)v.findViewById(R.id.iv_img);
            viewHolder.arrow = (ImageView)v.findViewById(R.id.iv_arrow);
            v.setTag(viewHolder);
        }
        // template for the list items
        String _more = DownloadStatusFormatter.formatSummary(getContext(), item);
        // The separator is added only when a summary exists, so an empty summary leaves just the
        // episode count.
        if (_more.length() > 0)
            _more = " | " + _more;
        // The size of the episode id list picks the plural form and also fills in its number.
        viewHolder.episodeCount.setText(getContext().getResources().getQuantityString(R.plurals.nb_episode, item.getDownloadsEpisodesIdList().size(), item.getDownloadsEpisodesIdList().size()) + _more);
        viewHolder.title.setText(item.getTitle());
        viewHolder.title.setTypeface(((WelleliaActivity)getContext()).mediumTypeface);

        String statusText = DownloadStatusFormatter.formatStatus(((WelleliaActivity)getContext()), item.getId());

        // The status line is shown again when non-empty, because a reused row may have hidden it.
        if(statusText.length() <= 0){
            viewHolder.status.setVisibility(View.GONE);
        }else{
            viewHolder.status.setVisibility(View.VISIBLE);
        }

        viewHolder.status.setText(statusText);

        BitmapLoader bitmapLoader = new BitmapLoader(getContext());
        Bitmap bitmap = bitmapLoader.loadBitmap(getContext(), item.getImageFileName());
        // A null bitmap falls back to the portrait placeholder, which also replaces any poster
        // left on a reused row.
        if (bitmap != null)
            viewHolder.poster.setImageBitmap(bitmap);
        else
            viewHolder.poster.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_placeholder_portrait));

        return v;
    }

    /**
     * Views of one show row, kept in the row tag for reuse.
     */
    public class ShowViewHolder {
        public FrameLayout layout;
        public TextView title;
        public TextView episodeCount;
        public TextView status;
        public ImageView poster;
        public ImageView arrow;
    }

}

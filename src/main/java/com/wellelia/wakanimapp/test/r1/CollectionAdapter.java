/*
 * Feeds a grid of public collection entries, drawing each cell from the show returned by
 * getShow(): a cover image, a bold name and a rating bar. getCount and getView read shows, and the
 * Filter searches allShows, which stays the list given to the constructor. The Filter keeps
 * entries whose show name or original name contains the constraint, ignoring case. publishResults
 * then replaces shows and notifies the grid, while filterShows swaps in a caller's list directly.
 */
package com.wellelia.wakanimapp.test.r1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.wellelia.wakanimapp.common.models.PublicCollectionModel;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import java.util.ArrayList;

import wakanimapp.presetool.R;

public class CollectionAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private AppUtils displayHelper;
    private ArrayList<PublicCollectionModel> shows;
    /**
     * The Filter always scans this list and never the current shows, so each new constraint starts
     * from the full data.
     */
    private ArrayList<PublicCollectionModel> allShows;
    private String filterText;
    private int gridWidth;
    private boolean compact;

    public CollectionAdapter(Context c, ArrayList<PublicCollectionModel> cs, boolean compact) {
        context = c;
        shows = cs;
        allShows = cs;
        this.compact = compact;
    }

    public ArrayList<PublicCollectionModel> getShows() {
        return shows;
    }

    /**
     * When filterText is non-empty, this keeps the entries whose lowercased show name or original
     * name contains it. Otherwise shows simply becomes s.
     */
    public void filterShows(ArrayList<PublicCollectionModel> s) {
        if (filterText != null && !filterText.isEmpty()) {
            shows = new ArrayList<>();
            for(PublicCollectionModel collection : s) {
                if(collection.getShow().getName().toLowerCase().contains(filterText.toString()) || collection.getShow().getOriginalName().toLowerCase().contains(filterText.toString())) {
                    shows.add(collection);
                }
            }
        }
        else shows = s;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the grid stays empty after a cleared filter
        // publishes null.
        if (shows != null && !shows.isEmpty()) {
            return shows.size();
        }
        else return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                ArrayList<PublicCollectionModel> tempList = new ArrayList<>();
                //constraint is the result from text you want to filter against.
                //allShows is the data set to filter from
                if(constraint != null && constraint.length() > 0) {
                    if(allShows != null && allShows.size() > 0) {
                        for(PublicCollectionModel item : allShows) {
                            if(item.getShow().getName().toLowerCase().contains(constraint.toString().toLowerCase()) || item.getShow().getOriginalName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                tempList.add(item);
                            }
                        }
                    }

                    filterResults.values = tempList;
                } else {
                    // A null or empty constraint yields null rather than a list.
                    filterResults.values = null;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the UI thread once filtering finishes. Assigning before
                // notifyDataSetChanged makes the grid rebind against the new list.
                shows = (ArrayList<PublicCollectionModel>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The context must be an Activity, since each call casts it to create an AppUtils for the
     * screen width. A recycled cell is reused, but its sizes, image and text are all reapplied.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup view) {
        // Instantiate AppUtils for getting screen size
        displayHelper = new AppUtils((Activity)context);
        // Compute cover size
        gridWidth = displayHelper.getScreenWidthExcludingNav(compact);

        View v = convertView;
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (v == null) {
            v = vi.inflate(R.layout.catalog_grid_item, null);
        }

        LinearLayout catalogGridItemLayout = v.findViewById(R.id.catalogGridItemLayout);
        catalogGridItemLayout.setOrientation(LinearLayout.VERTICAL);

        int itemPerRow = 3;
        if(displayHelper.isTablet()) {
            itemPerRow = 4;
        }
        // Take 10% of the grid width for padding
        double availableWidth = gridWidth * 0.1;
        // Compute the margin width depending on the number of columns and the grid width
        int margins = (int)Math.round((availableWidth / (((double)((itemPerRow * 2) + 2)))));
        // Compute the item width with margins
        int itemWidth = Math.round(((float)(((gridWidth - (margins * ((itemPerRow * 2) + 2))) / itemPerRow))));
        // The height keeps a 24:35 ratio to the width
        int itemHeight = Math.round(((itemWidth * 35) / 24));

        // A 720 px phone grid gives margins = round(72 / 8) = 9, itemWidth = (720 - 72) / 3 = 216
        // and itemHeight = 216 * 35 / 24 = 315. A 1200 px tablet grid with four columns gives 12,
        // 270 and 393, because the height division truncates. The cell width is fixed, and its
        // height wraps the content.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        catalogGridItemLayout.setLayoutParams(layoutParams);

        ImageView imageView = v.findViewById(R.id.imageView);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(imageLayoutParams);
        // The cover comes from the wrapped show, and the portrait placeholder stays visible until
        // Picasso finishes the asynchronous load.
        Picasso.get().load(shows.get(position).getShow().getTrueImageUrl()).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_placeholder_portrait)).into(imageView);

        TextView textView = v.findViewById(R.id.textView);

        int textSize = 11;
        if(displayHelper.isTablet()) {
            textSize = 18;
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(Color.BLACK);
        textView.setText(shows.get(position).getShow().getName());

        // Set popularity
        RatingBar ratingBar = v.findViewById(R.id.rating_pop);
        ratingBar.setRating(shows.get(position).getShow().getRating());

        return v;
    }
}

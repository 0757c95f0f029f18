/*
 * List adapter that shows news items, each row with a date-and-type header, a title and an image.
 * getView reuses recycled rows and caches their child views in a ViewHolder stored as the row's
 * tag. It then fills the text and loads the image with Glide. The context must be a
 * WelleliaActivity, because its medium typeface is read for the title.
 */
package com.wellelia.wakanimapp.test.v1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.wellelia.wakanimapp.test.WelleliaActivity;

import java.util.ArrayList;

import wakanimapp.presetool.R;

public class NewsAdapter extends ArrayAdapter<NewsItem> {
    private ArrayList<NewsItem> items;

    /**
     * Caches the row's child views, so findViewById runs only when a row is first built.
     */
    private class ViewHolder {
        public LinearLayout layout;
        public TextView titleView;
        public TextView labelView;
        public ImageView imageView;
        public ImageView arrowView;
    }

    public NewsAdapter(Context context, ArrayList<NewsItem> dataItems) {
        super(context, R.layout.item_news, dataItems);
        items = dataItems;
    }

    public ArrayList<NewsItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows instead of failing.
        return null != items && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_news, parent, false);

        NewsItem item = getItem(position);
        // A freshly inflated row has no tag yet, so its holder is built and attached below; a
        // recycled row reuses its holder.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.layout = convertView.findViewById(R.id.layout_news);
            viewHolder.titleView = convertView.findViewById(R.id.tv_title);
            viewHolder.labelView = convertView.findViewById(R.id.tv_label);
            viewHolder.imageView = convertView.findViewById(R.id.iv_img);
            viewHolder.arrowView = convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(viewHolder);
        }

        viewHolder.labelView.setText(item.getFormattedHeader());
        viewHolder.titleView.setText(item.getTitle());

        // The cast throws if the adapter was created with any context other than a
        // WelleliaActivity.
        viewHolder.titleView.setTypeface(((WelleliaActivity)getContext()).mediumTypeface);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_placeholder_land)
                .priority(Priority.HIGH);

        // Every bind starts a new load into the same ImageView, so a recycled row's earlier
        // request is replaced and it shows the placeholder until the new image arrives.
        Glide.with(getContext())
                .load(item.getImageUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(viewHolder.imageView);

        return convertView;
    }

}

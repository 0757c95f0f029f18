/*
 * Binds catalogue shows into ranked list rows. Each row gets a rank of position plus one, an
 * alternating background, a title wrapped onto lines of at most about 30 characters, and a
 * classification with a default text. It also sets a rating and a poster loaded through Glide.
 * Rows are recycled through convertView, and their child views are cached in a PopularShowHolder
 * tag, so lookups run only once per inflated row.
 */
package com.wellelia.wakanimapp.test.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import java.util.ArrayList;

import jp.shts.android.library.TriangleLabelView;

import wakanimapp.presetool.R;

public class PopularShowAdapter extends ArrayAdapter<CatalogueShow> {
    /**
     * Same list reference given to ArrayAdapter, kept so callers can reach it through getItems.
     */
    private ArrayList<CatalogueShow> items;

    public PopularShowAdapter(Context context, ArrayList<CatalogueShow> items) {
        super(context, R.layout.item_home_pop, items);
        this.items = items;
    }

    public ArrayList<CatalogueShow> getItems() {
        return items;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_pop, parent, false);
        }

        // Odd positions get colorPrimary and even ones colorBackground. The color is set on every
        // bind because a recycled row keeps its old color.
        if (i % 2 == 1) {
            convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBackground));
        }

        // The cast requires the adapter's context to be an Activity; the created object is not
        // kept.
        new AppUtils((Activity) getContext());

        // A freshly inflated row has no tag yet, so the holder is built and attached only then.
        PopularShowHolder holder = (PopularShowHolder) convertView.getTag();

        if (holder == null) {
            holder = new PopularShowHolder();
            holder.rankLabel = (TriangleLabelView) convertView.findViewById(R.id.classement_num_pop);
            holder.titleText = (TextView) convertView.findViewById(R.id.titre_pop);
            holder.classificationText = (TextView) convertView.findViewById(R.id.classif_pop);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_pop);
            holder.posterImage = (ImageView) convertView.findViewById(R.id.image_pop);
            convertView.setTag(holder);
        }

        CatalogueShow catalogueShow = getItem(i);
        String posterImageUrl = catalogueShow.getTrueImageUrl();
        String classificationText = catalogueShow.getClassification().getName();
        Float ratingFloat = catalogueShow.getRating();
        //Les string comprennent également des \n car des retours à la ligne sont nécessaires.
        String title;

        // The rank label may be missing from the layout, hence the null check. Position 0 shows
        // rank "1".
        if (holder.rankLabel != null) holder.rankLabel.setPrimaryText(Integer.toString(i + 1));
        title = catalogueShow.getName();

        // Wrapping walks back from each 30-character limit to the nearest space. For example, a
        // 45-character title with a space at index 20 gives line one from 0 to 20, and since 20 +
        // 30 >= 45, the trimmed rest becomes line two.
        if (title.length() > 30) {
            int startIndex = 0, endIndex = startIndex + 30;
            String strToSet = "";

            while (true) {
                // The length check above guarantees index 30 exists on the first pass, and the
                // nextEndIndex check keeps later indexes inside the title.
                while (title.charAt(endIndex) != ' ' && endIndex > startIndex) {
                    endIndex--;
                }

                // If the window holds no space, the word is cut at exactly 30 characters.
                if (endIndex == startIndex) {
                    endIndex = startIndex + 30;
                }

                strToSet += title.substring(startIndex, endIndex).trim();

                strToSet += "\n";

                int nextEndIndex = endIndex + 30;

                // Stops once the text after the current break fits within 30 characters, appending
                // it as the last line.
                if (nextEndIndex >= title.length()) {
                    strToSet += title.substring(endIndex).trim();
                    break;
                }

                startIndex = endIndex;
                endIndex = nextEndIndex;
            }

            //Si le titre est trop long, il est découpé en plusieurs lignes.
            title = strToSet;
        }

        holder.titleText.setText(title);

        // getClassification() itself must be non-null; only a null name falls back to the default
        // string.
        if (classificationText == null) {
            holder.classificationText.setText(getContext().getResources().getString(R.string.classification_default));
        } else {
            holder.classificationText.setText(classificationText);
        }

        // The Float is unboxed here, so the show's rating must be non-null.
        holder.ratingBar.setRating(ratingFloat);

        // The portrait placeholder shows while the poster loads, and the request is queued at high
        // priority.
        RequestOptions options = new RequestOptions()
                .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.ic_placeholder_portrait))
                .priority(Priority.HIGH);

        Glide.with(getContext())
                .load(posterImageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(holder.posterImage);

        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    private class PopularShowHolder {
        public TriangleLabelView rankLabel;
        public TextView titleText;
        public TextView classificationText;
        public RatingBar ratingBar;
        public ImageView posterImage;
    }
}

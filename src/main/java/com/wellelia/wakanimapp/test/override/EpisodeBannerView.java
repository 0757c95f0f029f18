/*
 * Builds a clickable banner for one episode by inflating a layout and filling it from the episode
 * model passed to the constructor. The class itself is not drawn; callers construct it with the
 * episode and call getView, which returns the inflated layout. That method sizes the artwork to
 * the screen width, loads it with Glide, shows the episode number, a watch-progress bar and the
 * show name, then turns the episode's tags into text and icon views. A click hands the episode's
 * id, times, tags and purchase flags to the hosting activity, so the context must be a
 * WelleliaActivity.
 */
package com.wellelia.wakanimapp.test.override;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.common.models.Tags;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

import jp.shts.android.library.TriangleLabelView;

import wakanimapp.presetool.R;

public class EpisodeBannerView extends View {

    /**
     * Set once in the constructor and read both while building the view and later when the banner
     * is clicked.
     */
    private SmallEpisodeViewModel episode;

    public EpisodeBannerView(Context context, SmallEpisodeViewModel episodeViewModel) {
        super(context);
        this.episode = episodeViewModel;
    }

    public View getView() {
        // The context is cast to Activity here and to WelleliaActivity below, so any other context
        // fails with a ClassCastException.
        AppUtils appUtils = new AppUtils((Activity) getContext());

        Integer screenWidth = appUtils.getScreenWidth();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.banner_slider_view, null);
        // The activity receives every value it needs from the episode; this view keeps no playback
        // state of its own.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WelleliaActivity) getContext()).playEpisodeOrPrompt(
                        (Activity) getContext(),
                        episode.getEpisodeId(),
                        episode.getPlayTime(),
                        episode.getDuration(),
                        episode.getTags(),
                        episode.isAlreadyBought(),
                        episode.isHaveFree(),
                        episode.isHaveSVOD());
            }
        });

        episode.getTrueImageUrl();

        ImageView imageView = v.findViewById(R.id.iv_episode);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        layoutParams.width = screenWidth;
        // Height follows the width at a fixed ratio: a 1080 px wide screen gives 1080 * 0.556 =
        // 600.48, truncated to 600 px.
        layoutParams.height = (int) (screenWidth * 0.556);

        RequestOptions SLIDER_REQUEST_OPTIONS = new RequestOptions()
                .placeholder(R.drawable.ic_placeholder_land)
                .priority(Priority.HIGH);

        // Glide loads asynchronously, showing the placeholder until the image arrives and then
        // cross-fading to it.
        Glide.with(getContext())
                .load(episode.getTrueImageUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(SLIDER_REQUEST_OPTIONS)
                .into(imageView);

        TriangleLabelView tv_episodeNum = v.findViewById(R.id.tv_episodeNum);
        tv_episodeNum.setPrimaryText(Integer.toString(episode.getEpisodeNumber()));

        ProgressBar progressWatchingBar = v.findViewById(R.id.progressWatchingBar);
        Integer playTime = episode.getPlayTime();
        // Both zero checks keep the bar hidden for an unstarted episode and prevent a division by
        // zero; playTime 300 and duration 1200 give 30000 / 1200 = 25 percent.
        if (playTime != 0 && episode.getDuration() != 0) {
            progressWatchingBar.setProgress((int) (playTime * 100 / episode.getDuration()));
            progressWatchingBar.setVisibility(View.VISIBLE);
        } else {
            progressWatchingBar.setVisibility(View.GONE);
        }

        TextView tv_episodeTitle = v.findViewById(R.id.tv_episodeTitle);
        tv_episodeTitle.setText(episode.getShow().getName());
        tv_episodeTitle.setTypeface(((WelleliaActivity) getContext()).mediumTypeface);

        LinearLayout layout_tags = v.findViewById(R.id.layout_tags);

        List<Drawable> drawables = new ArrayList<>();
        ArrayList<TextView> textViews = new ArrayList<>();
        ArrayList<ImageView> imageViews = new ArrayList<>();

        List<Tags> tags = episode.getTags();
        float scale = getContext().getResources().getDisplayMetrics().density;
        // On a density of 2.0 this gives 30 px of right margin after each tag.
        int tagMiniMargin = (int) (15 * scale); //convert dp to px

        // Passed straight to LayoutParams, so icons are 40 px tall whatever the screen density,
        // unlike the margin above.
        int iconSize = 40;

        // Without tags the banner is returned early with the tag row hidden.
        if (tags == null || tags.isEmpty()) {
            layout_tags.setVisibility(View.GONE);
            return v;
        }

        // Reused across iterations; the final else resets icon so an unknown code never reuses the
        // previous tag's drawable.
        int icon = 0;
        Drawable drawable = null;

        for (Tags t : tags) {
            // A tag with no name is skipped entirely, even a text tag whose text would otherwise
            // be shown.
            if (t.getName() == null) continue;
            if (t.isIcon()) {
                // Only these five icon codes map to drawables; any other code leaves icon at 0 and
                // the tag adds nothing.
                if (t.getIcon().contentEquals("20")) icon = R.drawable.ic_icon_20;
                else if (t.getIcon().contentEquals("51")) icon = R.drawable.ic_icon_51;
                else if (t.getIcon().contentEquals("hd")) icon = R.drawable.ic_icon_hd;
                else if (t.getIcon().contentEquals("720")) icon = R.drawable.ic_icon_720;
                else if (t.getIcon().contentEquals("4k")) icon = R.drawable.ic_icon_4k;
                else icon = 0;

                if (icon != 0) {
                    drawable = ContextCompat.getDrawable(getContext(), icon);
                    // MULTIPLY tints the icon with the same colour used for the text tags.
                    drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.show_detail_text), PorterDuff.Mode.MULTIPLY);
                    ImageView imageView1 = new ImageView(getContext());
                    // Width wraps content and setAdjustViewBounds lets the icon keep its aspect
                    // ratio at the fixed height.
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, iconSize);
                    layoutParams1.setMargins(0, 0, tagMiniMargin, 0);
                    imageView1.setLayoutParams(layoutParams1);
                    imageView1.setImageDrawable(drawable);
                    imageView1.setAdjustViewBounds(true);
                    imageViews.add(imageView1);
                }
            } else {
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textLayoutParams.setMargins(0, 0, tagMiniMargin, 0);
                textView.setLayoutParams(textLayoutParams);
                textView.setText(t.getText());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.show_detail_text));
                textViews.add(textView);
            }
        }

        // All text tags are added before all icons, so the row does not keep the tags' original
        // order.
        for (TextView textView: textViews) {
            layout_tags.addView(textView);
        }

        for (ImageView imageView2: imageViews) {
            layout_tags.addView(imageView2);
        }

        // Tags are shown only when both text and icon tags are present
        if (!textViews.isEmpty() && !imageViews.isEmpty()) {
            layout_tags.setVisibility(View.VISIBLE);
        } else {
            // A row with only one kind of tag stays hidden even though its views were already
            // added.
            layout_tags.setVisibility(View.GONE);
        }

        return v;
    }
}

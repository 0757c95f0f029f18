/*
 * Binds intro slides for the looping pager adapter. inflateView creates each slide from
 * item_intro_view. bindView fills the illustration, title and description from the IntroSlideItem
 * at that position and applies the bundled medium and regular fonts. On screens with density below
 * 2 and no permanent menu key, the illustration is hidden and the title is recolored.
 */
package com.wellelia.wakanimapp.test.x1;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import wakanimapp.presetool.R;

import com.asksira.loopingviewpager.LoopingPagerAdapter;

import java.util.ArrayList;

public class IntroPagerAdapter extends LoopingPagerAdapter<IntroSlideItem> {
    private Context context;

    public IntroPagerAdapter(Context context, ArrayList<IntroSlideItem> itemList,
                             boolean isInfinite) {
        super(context, itemList, isInfinite);
        this.context = context;
    }

    @Override
    protected void bindView(View convertView, int position, int viewType) {
        // Both typefaces are loaded from assets on every bind, so each bound slide reads the font
        // files again.
        Typeface tfBold = Typeface.createFromAsset(
                context.getAssets(), "fonts/geomanist-medium-webfont.ttf");
        Typeface tfRegular = Typeface.createFromAsset(
                context.getAssets(), "fonts/geomanist-regular-webfont.ttf");

        IntroSlideItem slideItem = itemList.get(position);
        ImageView imgViewIllustration = (ImageView) convertView.findViewById(R.id.icon);
        TextView tvSlideTitle = (TextView) convertView.findViewById(R.id.title);
        TextView tvSlideDesc = (TextView) convertView.findViewById(wakanimapp.presetool.R.id.desc);

        // The illustration is hidden only when both hold: no permanent menu key and density below
        // 2.0. For example, density 1.5 with no menu key hides it, while density 2.0 keeps it.
        boolean hasHardwareKeys = ViewConfiguration.get(super.context).hasPermanentMenuKey();
        float screenDensity = context.getResources()
                .getDisplayMetrics().density;
        if (!hasHardwareKeys && screenDensity < 2.0f) {
            imgViewIllustration.setVisibility(View.GONE);
            // The recolor is applied together with hiding the illustration; on other screens the
            // layout's title color stays.
            tvSlideTitle.setTextColor(context.getResources()
                    .getColor(wakanimapp.presetool.R.color.colorSubscriptionText));
        }

        imgViewIllustration.setImageDrawable(ContextCompat
                .getDrawable(context, slideItem.getIconRes()));
        tvSlideTitle.setTypeface(tfBold);
        tvSlideTitle.setText(slideItem.getTitle());
        tvSlideDesc.setTypeface(tfRegular);
        tvSlideDesc.setText(slideItem.getDescription());
    }

    @Override
    protected View inflateView(int viewType, ViewGroup viewGroup, int listPosition) {
        return LayoutInflater.from(super.context)
                .inflate(wakanimapp.presetool.R.layout.item_intro_view, viewGroup, false);
    }
}

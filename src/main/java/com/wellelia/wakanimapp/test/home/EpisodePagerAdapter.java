/*
 * Feeds an InfiniteViewPager with episode pages: one banner per episode on phones, and one card of
 * up to three episodes on tablets. setViewPager, setEpisodes and setPageWidth must all run before
 * the pager asks for pages. Positions from the effectively endless count are folded onto real
 * pages with a modulo, so swiping wraps around, and building each page also resizes the pager to
 * fit it.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellelia.wakanimapp.common.models.SmallEpisodeViewModel;
import com.wellelia.wakanimapp.test.override.EpisodeBannerView;
import com.wellelia.wakanimapp.test.override.EpisodePairCard;
import com.wellelia.wakanimapp.test.override.InfiniteViewPager;
import com.wellelia.wakanimapp.test.tools.AppUtils;

import java.util.ArrayList;

import wakanimapp.presetool.R;

public class EpisodePagerAdapter extends EpisodePagerBase {

    private Context context2;
    private LayoutInflater layoutInflater;
    private AppUtils helper;
    private ArrayList<SmallEpisodeViewModel> episodes;
    private InfiniteViewPager viewPager;
    private int width;

    public EpisodePagerAdapter(Context context) {
        super(context);
        this.context2 = context;
        helper = new AppUtils(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Tablets group three episodes per page, rounding up: 7 episodes give ceil(7 / 3) = 3 pages,
     * the last holding one episode.
     */
    public int countEpisodePages() {
        if (helper.isTablet()) {
            return (int) Math.ceil((double) episodes.size() / 3);
        }
        else {
            return episodes.size();
        }
    }

    public View createPageView(int position) {
        View view = null;
        int index = position % countEpisodePages();
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();

        // With width 1200 the margin is round(0.1 * 1200 / 8) = 15, and the tablet card width is
        // (1200 - 8 * 15) / 3 = 360, an integer division done before Math.round.
        int pageMargin = (int) Math.round(0.1 * (double)width / 8);
        int pageWidth = Math.round((width - (8 * pageMargin)) / 3);
        // Sizes the pager itself: the image height is 0.556 of the width, plus fixed text and bar
        // dimensions. Tablets override this below using the card width instead.
        layoutParams.width = width;
        layoutParams.height = (int)(layoutParams.width * 0.556 + context2.getResources().getDimension(R.dimen.banner_content_height) + context2.getResources().getDimension(R.dimen.banner_content_height) + context2.getResources().getDimension(R.dimen.wpb_height));

        if (helper.isTablet()) {
            layoutParams.width = width;
            layoutParams.height = (int)(pageWidth * 0.556 + context2.getResources().getDimension(R.dimen.banner_content_2_lines_height) + context2.getResources().getDimension(R.dimen.banner_content_height) + context2.getResources().getDimension(R.dimen.wpb_height));
            ArrayList<SmallEpisodeViewModel> pageData = new ArrayList<>();
            // For 7 episodes, page index 2 starts at 6, and the size check stops after one item.
            int start = index * 3;
            for (int i = start; (i < start + 3 && i < episodes.size()); i++) {
                pageData.add(episodes.get(i));
            }
            EpisodePairCard pair = new EpisodePairCard(context2, pageData);
            view = pair.getView();
        }
        else {
            SmallEpisodeViewModel item = episodes.get(position);
            EpisodeBannerView episode = new EpisodeBannerView(context2, item);
            view = episode.getView();
        }

        return view;
    }

    public void setViewPager(InfiniteViewPager pager) {
        viewPager = pager;
    }

    @Override
    public int getCount() {
        // Zero pages report zero so the pager never calls instantiateItem, whose modulo would
        // otherwise divide by zero.
        return (countEpisodePages() == 0 ? 0 : Integer.MAX_VALUE);
    }

    public void setEpisodes(ArrayList<SmallEpisodeViewModel> eps) {
        episodes = eps;
    }

    public void setPageWidth(int pageWidth) {
        this.width = pageWidth;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPageView(position % countEpisodePages());
        container.addView(view);
        return view;
    }
}

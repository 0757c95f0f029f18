/*
 * Builds the home screen as one RecyclerView whose rows come from a mixed list of plain Objects.
 * getItemViewType maps each object's runtime class to a row type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder sends the holder to a bind method that casts
 * the item back to its class and fills the views. Pager rows share one adapter per kind, all built
 * in the constructor: the banner, the two episode sliders and the extended list each reuse theirs
 * on every bind. Watchlist taps pass through toggleFollow and the web client, and download
 * progress from the pager adapters is handed on to the ProgressCallback.
 */
package com.wellelia.wakanimapp.test.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wellelia.wakanimapp.common.models.CatalogueShow;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.test.HomeFragment;
import com.wellelia.wakanimapp.test.ShowDetailActivity;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.downloads.models.WakaDownloadData;
import com.wellelia.wakanimapp.test.override.InfiniteViewPager;
import com.wellelia.wakanimapp.test.override.rd.PageIndicatorView;
import com.wellelia.wakanimapp.test.override.rd.animation.type.AnimationType;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.ArrayList;
import java.util.List;

import jp.shts.android.library.TriangleLabelView;

import wakanimapp.presetool.R;

/**
 * Registers itself as the DownloadListener of the pager adapters it creates, so their download
 * updates reach onDownloadUpdate and from there the fragment's ProgressCallback.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EpisodePagerAdapter2.DownloadListener {

    // PROPERTIES
    // Ints
    private final int TYPE_TITLE = 0, TYPE_BANNER = 1, TYPE_DISCOVER = 2, TYPE_RESUB = 3, TYPE_SLIDER = 4;
    private final int TYPE_POPULAR = 5;
    private final int TYPE_WHITE_TITLE = 6;
    private final int TYPE_GOLD_TITLE = 7;
    private final int TYPE_BIG_WHITE_TITLE = 8;
    private final int TYPE_FEATURED = 9;
    private final int TYPE_EXTENDED_LIST = 10;
    private final int TYPE_EPISODE_SLIDER = 11;
    private final int TYPE_EMPTY = 12;

    private int selectedPosition = -1;
    /**
     * Holds row models of different classes. Row order is list order, and a row's type is chosen
     * only from its object's class.
     */
    private List<Object> items;
    /**
     * Reset by each bindDiscover call. discoverCount ends as the number of discover cards divided
     * by three in integer arithmetic, so 7 cards give 2.
     */
    private int discoverCount, discoverIndex;

    // Booleans
    private boolean loading = false;
    /**
     * toggleFollow clears this before it sends a watchlist request and ignores taps while it is
     * false. So at most one follow or unfollow request starts until something sets it true again.
     */
    boolean clickEnabled = true;
    /** The watchlist changed here: the home lists are out of date. */
    boolean refreshNeeded = false;
    /** The user scrolled the feed since it was loaded. */
    private boolean scrolled = false;

    // Generic Objects
    RecyclerView recyclerView;
    private HomeFragment homeFragment;
    /**
     * Single banner adapter. If the feed holds several banner rows, the one bound last decides its
     * episodes and pager.
     */
    private EpisodePagerAdapter episodePagerAdapter;
    /**
     * Single adapter for TYPE_EXTENDED_LIST rows. It also reports page counts to the listener the
     * constructor receives.
     */
    private UserShowRow showRowAdapter;
    /**
     * extendedPagerAdapter serves TYPE_EPISODE_SLIDER rows and pagerAdapter serves TYPE_SLIDER
     * rows. Each is one shared instance, so two rows of the same type share its last-set episodes
     * and pager.
     */
    private UserListAdapter extendedPagerAdapter, pagerAdapter;
    private AppUtils appUtils;
    /**
     * The ListView of the most recently bound popular row.
     */
    private ListView popularList;
    Activity activity;
    private User user;
    /**
     * Read once in the constructor. Every width, margin and height in the bind methods is worked
     * out from it in pixels.
     */
    private int screenWidth;
    private WelleliaWebClient webClient;

    /**
     * These fields point at the pager views from the latest banner bind and the latest
     * extended-list bind.
     */
    private InfiniteViewPager bannerPager;
    private InfiniteViewPager sliderPager;
    /**
     * Public and replaced on each bindDiscover call, so it always points at the last bound
     * discover row's scroll view.
     */
    public HorizontalScrollView discoverScroll;


    /**
     * The fragment must already have an activity when this runs: that activity is cast to
     * FragmentActivity for the banner adapter and is handed to every shared adapter and the web
     * client. The pager adapters get this instance as their listener, which is how
     * onDownloadUpdate receives their updates.
     */
    public HomeFeedAdapter(List<Object> items, HomeFragment webReady, final ProgressCallback callback, User user, EpisodePagerAdapter2.PageCountListener homeScrollPosition) {
        this.items = items;
        homeFragment = webReady;
        activity = homeFragment.getActivity();
        this.user = user;
        episodePagerAdapter = new EpisodePagerAdapter((FragmentActivity) activity);
        pagerAdapter = new UserListAdapter(activity, this, user);
        extendedPagerAdapter = new UserListAdapter(activity, this, user);
        showRowAdapter = new UserShowRow(activity, this, user);
        showRowAdapter.setPageCountListener(homeScrollPosition);
        progressCallback = callback;
        webClient = new WelleliaWebClient(activity);

        appUtils = new AppUtils(activity);
        screenWidth = appUtils.getScreenWidth();
    }

    /**
     * Ignores a null item, and does nothing if the list is null. No notify method is called, so
     * the caller must tell the RecyclerView about the new row.
     */
    public void addItem(Object item) {
        if (items != null && item!= null) {
            items.add(item);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because the constructor accepts it without a check.
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {

        if (items.get(position) instanceof EpisodeBadge ) {

            // White, big white and gold badges each get their own title layout. Any other colour
            // falls through to the plain TYPE_TITLE.
            if (((EpisodeBadge) items.get(position)).getColor() == EpisodeBadge.BadgeColor.WHITE_COLOR ) {
                return TYPE_WHITE_TITLE;
            } else if (((EpisodeBadge) items.get(position)).getColor() == EpisodeBadge.BadgeColor.BIG_WHITE_COLOR ) {
                return TYPE_BIG_WHITE_TITLE;
            } else if (((EpisodeBadge) items.get(position)).getColor() == EpisodeBadge.BadgeColor.GOLD_COLOR ) {
                return TYPE_GOLD_TITLE;

            }

            return TYPE_TITLE;
        } else if (items.get(position) instanceof EpisodeListHolder) {
            return TYPE_BANNER;
        } else if (items.get(position) instanceof ShowList) {
            return TYPE_DISCOVER;
        } else if (items.get(position) instanceof TextHolder) {
            return TYPE_RESUB;
        } else if (items.get(position) instanceof ExtendedEpisodeListAdapter) {
            return TYPE_EPISODE_SLIDER;
        } else if (items.get(position) instanceof ExtendedEpisodeAdapter) {
            return TYPE_SLIDER;
        } else if (items.get(position) instanceof ShowListHolder) {
            return TYPE_POPULAR;
        } else if (items.get(position) instanceof Placeholder) {
            return TYPE_EMPTY;
        } else if (items.get(position) instanceof ExtendedEpisodeList) {
            return TYPE_EXTENDED_LIST;
        } else if (items.get(position) instanceof ShowContainer) {
            return TYPE_FEATURED;
        }

        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the RecyclerView this adapter is attached to, for other classes in the package to
        // reach through the package-visible field.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops any view animation on a row leaving the screen, so a recycled view doesn't resume
        // it under new data.
        holder.itemView.clearAnimation();
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater;
        RecyclerView.ViewHolder vh;
        View v;

        layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_TITLE:
                v = layoutInflater.inflate(R.layout.home_title_block, parent, false);
                vh = new TitleViewHolder(v);
                break;
            case TYPE_BIG_WHITE_TITLE:
                v = layoutInflater.inflate(R.layout.home_title_block_big_white_background, parent, false);
                vh = new TitleViewHolder(v);
                break;
            case TYPE_WHITE_TITLE:
                v = layoutInflater.inflate(R.layout.home_title_block_white_background, parent, false);
                vh = new TitleViewHolder(v);
                break;
            case TYPE_GOLD_TITLE:
                v = layoutInflater.inflate(R.layout.home_title_block_gold_background, parent, false);
                vh = new TitleViewHolder(v);
                break;
            case TYPE_BANNER:
                v = layoutInflater.inflate(R.layout.home_banner, parent, false);
                vh = new SliderViewHolder(v);
                break;
            case TYPE_DISCOVER:
                v = layoutInflater.inflate(R.layout.home_discover, parent, false);
                vh = new HorizontalShowHolder(v);
                break;
            case TYPE_RESUB:
                v = layoutInflater.inflate(R.layout.home_resub, parent, false);
                vh = new ResubscribeViewHolder(v);
                break;
            case TYPE_POPULAR:
                v = layoutInflater.inflate(R.layout.home_popul, parent, false);
                vh = new PopularViewHolder(v);
                break;
            case TYPE_EPISODE_SLIDER:
                v = layoutInflater.inflate(R.layout.home_slider_extended_ep, parent, false);
                vh = new SliderViewHolder2(v);
                break;
            case TYPE_EXTENDED_LIST:
                v = layoutInflater.inflate(R.layout.home_slider_extended_ep, parent, false);
                vh = new SliderViewHolder2(v);
                break;
            case TYPE_FEATURED:
                v = layoutInflater.inflate(R.layout.home_big_featured, parent, false);
                vh = new EpisodeViewHolder(v);
                break;
            case TYPE_SLIDER:
                v = layoutInflater.inflate(R.layout.home_slider_extended_ep, parent, false);
                vh = new SliderViewHolder2(v);
                break;
            case TYPE_EMPTY:
                v = layoutInflater.inflate(R.layout.home_empty, parent, false);
                vh = new BasicViewHolder(v);
                break;
            default:
                v = layoutInflater.inflate(R.layout.home_title_block, parent, false);
                vh = new TitleViewHolder(v);
                break;
        }
        return vh;
    }


    /**
     * Does nothing while a request is running or when the show id is 0. Otherwise it locks clicks
     * and sends a remove request if the show is already followed, or an add request if not. For
     * example, a followed show with id 42 sends removeFromWatchlist(42, FollowCallback). Both
     * callbacks receive this adapter, the button and the show, so they can update the icon once
     * the server replies.
     */
    final void toggleFollow(final Button button, final CatalogueShow show) {

        int showId = show.getIdShowItem();
        if (clickEnabled) {
            if (showId != 0) {
                clickEnabled = false;
                if (show.isFollowedByMe()) {
                    webClient.removeFromWatchlist(showId, new FollowCallback(this, button, show));
                } else {
                    webClient.addToWatchlist(showId, new FavoriteCallback(this, button, show));
                }
            }
        }
 }

    public EpisodePagerAdapter getEpisodePagerAdapter() {
        return episodePagerAdapter;
    }

    public UserShowRow getShowRowAdapter() {
        return showRowAdapter;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it change the
     * feed. The RecyclerView still has to be notified.
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * Only stores the flag; no bind method reads it.
     */
    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }

    public UserListAdapter getExtendedPagerAdapter() {
        return extendedPagerAdapter;
    }

    public UserListAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        switch (holder.getItemViewType()) {
            case TYPE_TITLE:
                bindTitle((TitleViewHolder) holder, position);
                break;
            case TYPE_FEATURED:
                bindBigFeatured((EpisodeViewHolder) holder, position);
                break;
            case TYPE_WHITE_TITLE:
                bindTitle((TitleViewHolder) holder, position);
                break;
            case TYPE_GOLD_TITLE:
                bindTitle((TitleViewHolder) holder, position);
                break;
            case TYPE_BIG_WHITE_TITLE:
                bindTitle((TitleViewHolder) holder, position);
                break;
            case TYPE_BANNER:
                bindBanner((SliderViewHolder) holder, position);
                break;
            case TYPE_DISCOVER:
                bindDiscover((HorizontalShowHolder) holder, position);
                break;
            case TYPE_POPULAR:
                bindPopular((PopularViewHolder) holder, position);
                break;
            case TYPE_RESUB:
                bindResub((ResubscribeViewHolder) holder, position);
                break;
            case TYPE_SLIDER:
                bindSlider((SliderViewHolder2) holder, position);
                break;
            case TYPE_EPISODE_SLIDER:
                bindPager((SliderViewHolder2) holder, position, true);
                break;
            case TYPE_EXTENDED_LIST:
                bindExtendedList((SliderViewHolder2) holder, position);
                break;
            case TYPE_EMPTY: {
                BasicViewHolder emptyHolder = (BasicViewHolder) holder;
                break;
            }
            default:
                bindTitle((TitleViewHolder) holder, position);
                break;
        }
    }

    /**
     * Fills a TYPE_EXTENDED_LIST row through the shared showRowAdapter. On phones the pager height
     * is 0.556 of the screen width plus two padded content heights and the indicator bar height.
     * On tablets it starts from itemWidth instead, about a third of the screen after margins, and
     * uses the two-line content height. For a 1080 px screen, pageMargin is round(13.5) = 14 and
     * itemWidth is (1080 - 112) / 3 = 322, so the image part is about 600 px on a phone and 179 px
     * on a tablet.
     */
    private void bindExtendedList(SliderViewHolder2 holder, int position) {
        EpisodeCollection eel = (ExtendedEpisodeList) items.get(position);
        if (eel != null) {

            sliderPager = holder.getViewPager();
            ViewGroup.LayoutParams viewPagerParams = sliderPager.getLayoutParams();
            int pageWidth = screenWidth;
            int pageMargin = (int) Math.round((double) screenWidth * 0.1 / 8);

            int itemWidth = Math.round((screenWidth - (pageMargin * 8)) / 3);

            // Changes the pager's existing LayoutParams object in place rather than setting new
            // params.
            viewPagerParams.width = screenWidth;
            viewPagerParams.height =  (int) ((screenWidth * 0.556) + activity.getResources().getDimension(R.dimen.banner_content_height_with_padding)
                    + activity.getResources().getDimension(R.dimen.banner_content_height_with_padding) + activity.getResources().getDimension(R.dimen.wpb_height));

            if (appUtils.isTablet()) {
                viewPagerParams.width = screenWidth;
                viewPagerParams.height =  (int) ((itemWidth * 0.556) + activity.getResources().getDimension(R.dimen.banner_content_2_lines_height_with_padding)
                    + activity.getResources().getDimension(R.dimen.banner_content_height_with_padding) + activity.getResources().getDimension(R.dimen.wpb_height));
            }
            PageIndicatorView pageIndicatorView = holder.getPageIndicator();

            // Episodes and the pager are given to the adapter before setAdapter, and the page
            // count is read after that. So the indicator counts pages for these episodes, not for
            // the previous bind.
            showRowAdapter.setEpisodes(eel.episodes);
            showRowAdapter.setPager(sliderPager);
            // Each page is the full screen width, not the smaller itemWidth, which only feeds the
            // tablet height.
            showRowAdapter.setItemWidth(pageWidth );

            sliderPager.setAdapter(showRowAdapter);

            pageIndicatorView.setSelectedColor(ContextCompat.getColor(activity, R.color.colorSecondary));
            pageIndicatorView.setUnselectedColor(ContextCompat.getColor(activity, R.color.news_arrow));
            pageIndicatorView.setAnimationType(AnimationType.SWAP);
            pageIndicatorView.setCount(showRowAdapter.getPageCount());
            // Only this row turns on dynamic count for its indicator; bindPager leaves that
            // setting unchanged.
            pageIndicatorView.setDynamicCount(true);

        }
    }

    /**
     * A popular row can hold a vertical ListView, a horizontal strip of ranked cards, or both.
     * Each part is filled only if the holder has it. Both parts use the same shows list, so list
     * position, card order and rank number all line up.
     */
    private void bindPopular(PopularViewHolder holder, int position) {
        final ShowListHolder slh = (ShowListHolder) items.get(position);
        if (slh != null) {
            popularList = holder.getListView();
            HorizontalScrollView scrollView = holder.getScrollView();
            final ArrayList<CatalogueShow> shows = slh.shows;
            if (popularList != null) {
                final PopularShowAdapter adapter = new PopularShowAdapter(activity, shows);
                popularList.setAdapter(adapter);
                // A list tap opens the show's own id, with no redirect check, unlike the card taps
                // below.
                popularList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle bundle = new Bundle();
                        Intent i = new Intent(activity, ShowDetailActivity.class);
                        i.putExtra("idShowItem", adapter.getItems().get(position).getIdShowItem());
                        i.putExtra("title", adapter.getItems().get(position).getName());
                        ((FragmentActivity) activity).startActivity(i);
                        ((FragmentActivity) activity).overridePendingTransition(R.anim.left_in, R.anim.stay);
                    }
                });
                // Gives the ListView an explicit height equal to all its rows. That way the whole
                // list is laid out inside the feed rather than scrolling in a small window.
                fixListViewHeight(popularList);
            }
            if (scrollView != null) {
                LinearLayout layout = scrollView.findViewById(R.id.linear_scroll);
                // Clears cards from a previous bind of this recycled row so they aren't added
                // twice.
                layout.removeAllViews();
                layout.setVerticalGravity(Gravity.TOP);

                int classementText = 1;
                for (final CatalogueShow show : shows) {
                    String img = show.getTrueImageUrl();
                    String categorie = show.getClassification().getName();
                    Float note = show.getRating();

                    LinearLayout ll = (LinearLayout) LayoutInflater.from(activity)
                            .inflate(R.layout.item_home_pop, null, true);

                    // Four cards fit, plus 0.3 of a fifth, with ten gaps making up 10% of the
                    // width. For a 1080 px screen, itemGap is round(108 / 10) = 11 and itemWidth
                    // is round((1080 - 110) / 4.3) = 226.
                    int itemCount = 4;
                    int gap_count = itemCount * 2 + 2;
                    int itemGap = (int) Math.round((double) screenWidth * 0.10 / (double) gap_count);
                    int itemWidth = (int) Math.round((screenWidth - (itemGap * gap_count)) / (itemCount + 0.3));
                    int itemHeight = Math.round(itemWidth * 35 / 24);

                    // the ranking starts at 1, the position in the row at 0
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The first card gets a double left margin and the last a double right margin,
                    // so the strip has wider outer edges. With one show only the first branch
                    // runs, so that card gets the wide left edge alone.
                    if (classementText - 1 == 0) {
                        lp.setMargins(itemGap * 2, 0, itemGap, 0);
                    } else if (classementText - 1 == shows.size() - 1) {
                        lp.setMargins(itemGap, 0, itemGap * 2, 0);
                    } else {
                        lp.setMargins(itemGap, 0, itemGap, 0);
                    }

                    ll.setLayoutParams(lp);
                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = show.getIdShowItem();
                            int targetId = id;
                            // A redirect id other than null or -1 replaces the target id, but the
                            // title extra keeps this show's name. For example, show 10 redirecting
                            // to 25 opens show 25 titled with show 10's name.
                            if (show.getRedirectToShowItem() != null && show.getRedirectToShowItem() != -1) {
                                targetId = show.getRedirectToShowItem();
                            }
                            Bundle bundle = new Bundle();
                            Intent i = new Intent(activity, ShowDetailActivity.class);
                            i.putExtra("idShowItem", targetId);
                            i.putExtra("title", show.getName());
                            ((FragmentActivity) activity).startActivity(i);
                            ((FragmentActivity) activity).overridePendingTransition(R.anim.left_in, R.anim.stay);
                        }
                    });

                    TextView titrePop = ll.findViewById(R.id.titre_pop);
                    titrePop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, appUtils.isTablet() ? 18 : 11);
                    titrePop.setTypeface(null, Typeface.BOLD);
                    titrePop.setTextColor(Color.BLACK);
                    String nomTitre = show.getName();
                    // wrap long titles into lines of about 30 characters, breaking at spaces
                    if (nomTitre.length() > 30) {
                        int startIndex = 0, endIndex = 30;
                        String finalText = "";
                        while (true) {
                            if (nomTitre.charAt(endIndex) == ' ' || endIndex == startIndex) {
                                if (endIndex == startIndex)
                                    endIndex += 30;
                                finalText += nomTitre.substring(startIndex, endIndex).trim() + "\n";
                                startIndex = endIndex;
                                endIndex += 30;
                                if (endIndex >= nomTitre.length()) {
                                    finalText += nomTitre.substring(startIndex).trim();
                                    break;
                                }
                            } else {
                                endIndex--;
                            }
                        }
                        nomTitre = finalText;
                    }
                    titrePop.setText(nomTitre);

                    TriangleLabelView ranking = ll.findViewById(R.id.classement_num_pop);
                    // Shows the 1-based rank taken from the loop counter, not from any field of
                    // the show.
                    ranking.setPrimaryText(Integer.toString(classementText));

                    RatingBar ratingBar = ll.findViewById(R.id.rating_pop);
                    ratingBar.setRating(note);

                    ImageView imageView = ll.findViewById(R.id.image_pop);
                    // Shows the portrait placeholder until the image arrives, then cross-fades.
                    // HIGH priority asks Glide to load these covers ahead of normal-priority
                    // requests.
                    RequestOptions req = new RequestOptions()
                            .placeholder(ContextCompat.getDrawable(activity, R.drawable.ic_placeholder_portrait))
                            .priority(Priority.HIGH);
                    Glide.with(activity)
                            .load(img)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(req)
                            .into(imageView);

                    layout.addView(ll);
                    classementText++;
                }
            }
        }
    }

    /**
     * Only the text view gets data from the TextHolder here.
     */
    private void bindResub(ResubscribeViewHolder holder, int position) {
        TextHolder th = (TextHolder) items.get(position);
        if (th != null) {
            holder.getAboButton();
            TextView textView = holder.getResubText();

            textView.setText(th.text);
        }
    }

    /**
     * The activity must be a WelleliaActivity, because it is cast to reach mediumTypeface. If that
     * typeface is null the layout's font stays. Side margins are 2.5% of the screen width each, so
     * 27 px on a 1080 px screen. They are set as RelativeLayout params that fill the width and
     * wrap the height.
     */
    private void bindTitle(TitleViewHolder holder, int position) {
        EpisodeBadge eb = (EpisodeBadge) items.get(position);
        if (eb != null) {
            TextView title = holder.getTitle();
            if (((WelleliaActivity) activity).mediumTypeface != null) {
                title.setTypeface(((WelleliaActivity) activity).mediumTypeface);
            }
            title.setText(eb.text);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) Math.round((double) screenWidth * 0.1/4), 0, (int) Math.round((double) screenWidth * 0.1/4), 0);
            title.setLayoutParams(lp);
        }
    }

    /**
     * A TYPE_SLIDER row is bound as a pager that is not in list-episode mode.
     */
    private void bindSlider(SliderViewHolder2 holder, int position) {
        bindPager(holder, position, false);
    }

    /**
     * listEpisode picks both the item class and the adapter. True means an
     * ExtendedEpisodeListAdapter item with extendedPagerAdapter, for TYPE_EPISODE_SLIDER. False
     * means an ExtendedEpisodeAdapter item with pagerAdapter, for TYPE_SLIDER. Passing the wrong
     * flag for a row throws ClassCastException at the cast.
     */
    private void bindPager(SliderViewHolder2 holder, int position, boolean listEpisode) {
        Object o = items.get(position);
        EpisodeCollection ep;
        if (listEpisode) {
             ep = (ExtendedEpisodeListAdapter) o;
        } else {
            ep = (ExtendedEpisodeAdapter) o;
        }

        if (ep != null) {

            // This local name hides the field, so from here on pagerAdapter means whichever shared
            // adapter listEpisode picked.
            EpisodePagerAdapter2 pagerAdapter = this.pagerAdapter;
            if (listEpisode) {
                pagerAdapter = extendedPagerAdapter;
            }

            InfiniteViewPager viewPager = holder.getViewPager();
            ViewGroup.LayoutParams viewPagerParams = viewPager.getLayoutParams();
            int pageWidth = screenWidth;
            int pageMargin = (int) Math.round((double) screenWidth * 0.1 / 8);

            int itemWidth = Math.round((screenWidth - (pageMargin * 8)) / 3);

            // Uses the same size rules as bindExtendedList: 0.556 of the screen width plus padded
            // content and indicator heights, with the tablet height based on a third of the screen
            // after margins.
            viewPagerParams.width = screenWidth;
            viewPagerParams.height =  (int) ((screenWidth * 0.556) + activity.getResources().getDimension(R.dimen.banner_content_height_with_padding)
                    + activity.getResources().getDimension(R.dimen.banner_content_height_with_padding) + activity.getResources().getDimension(R.dimen.wpb_height));

            if (appUtils.isTablet()) {
                viewPagerParams.width = screenWidth;
                viewPagerParams.height =  (int) ((itemWidth * 0.556) + activity.getResources().getDimension(R.dimen.banner_content_2_lines_height_with_padding)
                        + activity.getResources().getDimension(R.dimen.banner_content_height_with_padding) + activity.getResources().getDimension(R.dimen.wpb_height));
            }
            PageIndicatorView pageIndicatorView = holder.getPageIndicator();

            pagerAdapter.setEpisodes(ep.episodes);
            pagerAdapter.setPager(viewPager);
            pagerAdapter.setItemWidth(pageWidth );

            viewPager.setAdapter(pagerAdapter);

            pageIndicatorView.setSelectedColor(ContextCompat.getColor(activity, R.color.colorSecondary));
            pageIndicatorView.setUnselectedColor(ContextCompat.getColor(activity, R.color.news_arrow));
            pageIndicatorView.setAnimationType(AnimationType.SWAP);
            // Read after setEpisodes, so the dots match the episodes just bound.
            pageIndicatorView.setCount(pagerAdapter.getPageCount());
        }
    }

    /**
     * Rebuilds the discover strip on each bind: one card per show with poster, name and rating,
     * and a tap that opens the show detail.
     */
    private void bindDiscover(HorizontalShowHolder holder, int position) {
        final ShowList showList = (ShowList) items.get(position);
        if (showList != null) {
            discoverScroll = holder.getScrollView();
            LinearLayout layout = holder.getScrollContainer();
            layout.removeAllViews();
            layout.setVerticalGravity(Gravity.TOP);

            int counter = 0;
            final ArrayList<CatalogueShow> shows = showList.shows;

            // Reset here so the counters only reflect the list being bound, not earlier binds.
            discoverCount = 0;
            discoverIndex = 0;

            for (final CatalogueShow show : shows) {
                LinearLayout ll = (LinearLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.home_catalog_item, null, true);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = show.getIdShowItem();
                        int targetId = id;
                        if (show.getRedirectToShowItem() != null && show.getRedirectToShowItem() != -1) {
                            targetId = show.getRedirectToShowItem();
                        }
                        Bundle bundle = new Bundle();
                        Intent i = new Intent(activity, ShowDetailActivity.class);
                        i.putExtra("idShowItem", targetId);
                        i.putExtra("title", show.getName());
                        ((FragmentActivity) activity).startActivity(i);
                        ((FragmentActivity) activity).overridePendingTransition(R.anim.left_in, R.anim.stay);
                    }
                });

                LinearLayout layoutItem = ll.findViewById(R.id.catalogGridItemLayout);
                layoutItem.setOrientation(LinearLayout.VERTICAL);

                // Phones show 2 cards plus 0.3 of a third, tablets 4 plus 0.3 of a fifth. For a
                // 1080 px phone, gap_count is 6, itemGap is round(108 / 6) = 18, and itemWidth is
                // round((1080 - 108) / 2.3) = 423. The height is 423 * 35 / 24 = 616 in integer
                // arithmetic, giving a 24:35 portrait box.
                int itemCount = appUtils.isTablet() ? 4 : 2;
                int gap_count = itemCount * 2 + 2;
                int itemGap = (int) Math.round((double) screenWidth * 0.10 / (double) gap_count);
                int itemWidth = (int) Math.round((screenWidth - (itemGap * gap_count)) / (itemCount + 0.3));
                int itemHeight = Math.round(itemWidth * 35 / 24);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                // counter is 0-based, so the first card gets the wide left edge and the last the
                // wide right edge, as in bindPopular.
                if (counter == 0) {
                    lp.setMargins(itemGap * 2, 0, itemGap, 0);
                } else if (counter == shows.size() - 1) {
                    lp.setMargins(itemGap, 0, itemGap * 2, 0);
                } else {
                    lp.setMargins(itemGap, 0, itemGap, 0);
                }
                layoutItem.setLayoutParams(lp);
                ImageView imageView = ll.findViewById(R.id.imageView);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                // FIT_XY stretches the poster to exactly itemWidth by itemHeight, so every card
                // has the same box whatever the image's ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(imageParams);

                RequestOptions req = new RequestOptions()
                        .placeholder(ContextCompat.getDrawable(activity, R.drawable.ic_placeholder_portrait))
                        .priority(Priority.HIGH);
                Glide.with(activity)
                        .load(show.getTrueImageUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(req)
                        .into(imageView);

                TextView textView = ll.findViewById(R.id.textView);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, appUtils.isTablet() ? 18 : 11);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(Color.BLACK);
                textView.setText(show.getName());

                RatingBar ratingBar = ll.findViewById(R.id.rating_pop);
                ratingBar.setRating(show.getRating());

                layout.addView(ll);
                discoverCount++;
                counter++;
            }
            discoverCount = Math.round(discoverCount / 3);
        }
    }

    /**
     * Fills the banner row through the shared episodePagerAdapter. The height rule matches the
     * slider rows but uses the unpadded content dimensions: two content heights on phones, and one
     * two-line height plus one content height on tablets.
     */
    private void bindBanner(final SliderViewHolder holder, int position) {

        EpisodeListHolder elh = (EpisodeListHolder) items.get(position);

        if (elh != null) {
            bannerPager = holder.getSlider();

            ViewGroup.LayoutParams viewPagerParams = bannerPager.getLayoutParams();

            int pageWidth = screenWidth;
            int pageMargin = (int) Math.round((double) screenWidth * 0.1 / 8);

            int itemWidth = Math.round((screenWidth - (pageMargin * 8)) / 3);

            viewPagerParams.width = screenWidth;
            viewPagerParams.height =  (int) ((screenWidth * 0.556) + activity.getResources().getDimension(R.dimen.banner_content_height)
                    +activity.getResources().getDimension(R.dimen.banner_content_height) + activity.getResources().getDimension(R.dimen.wpb_height));

            if (appUtils.isTablet()) {
                viewPagerParams.width = screenWidth;
                viewPagerParams.height =  (int) ((itemWidth * 0.556) + activity.getResources().getDimension(R.dimen.banner_content_2_lines_height)
                        +activity.getResources().getDimension(R.dimen.banner_content_height) + activity.getResources().getDimension(R.dimen.wpb_height));
            }

            PageIndicatorView pageIndicatorView = holder.getPageIndicator();

            // The episodes, the target pager and the page width are set before setAdapter. The
            // indicator then counts pages with countEpisodePages, which belongs to this adapter
            // class.
            episodePagerAdapter.setEpisodes(elh.episodes);
            episodePagerAdapter.setViewPager(bannerPager);

            episodePagerAdapter.setPageWidth(pageWidth );

            bannerPager.setAdapter(episodePagerAdapter);

            pageIndicatorView.setSelectedColor(ContextCompat.getColor(activity, R.color.colorSecondary));
            pageIndicatorView.setUnselectedColor(ContextCompat.getColor(activity, R.color.news_arrow));
            pageIndicatorView.setAnimationType(AnimationType.SWAP);
            pageIndicatorView.setCount(episodePagerAdapter.countEpisodePages());

        }
    }

    /**
     * Fills the big featured row. The hosting activity must be a WelleliaActivity to supply the
     * regular typeface. The image height is 450/360 of the screen width without the navigation
     * bar: 1080 px gives 1350 px. It is set both as minimum height and as layout height, so the
     * row keeps its size before the image loads.
     */
    private void bindBigFeatured(EpisodeViewHolder holder, int position) {
        CatalogueShow show = ((ShowContainer) items.get(position)).getShow();
        final ImageView image = holder.getImage();
        final Button watchlistButton = holder.getWatchlistButton();
        Button resumeButton = holder.getResumeButton();
        Button actionsButton = holder.getActionsButton();

        final CatalogueShow catalogueShow = show;

        watchlistButton.setTypeface(((WelleliaActivity) activity).regularTypeface);
        actionsButton.setTypeface(((WelleliaActivity) activity).regularTypeface);

        actionsButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.ic_menu_action_hor), null, null, null);
        holder.getLayout();

        int finalHeight = (appUtils.getScreenWidthExcludingNav(true) * 450 / 360);
        image.setMinimumHeight(finalHeight);
        image.getLayoutParams().height = finalHeight;

        // fall back to the regular image when the HQ one fails to load
        Picasso.get()
                .load(show.getTrueHQImageUrl(true))
                .placeholder(ContextCompat.getDrawable(activity, R.drawable.ic_placeholder_portrait))
                .into(image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get()
                                .load(catalogueShow.getTrueImageUrl())
                                .placeholder(ContextCompat.getDrawable(activity, R.drawable.ic_placeholder_portrait))
                                .into(image);
                    }
                });

        // The heart icon shows the current follow state: heart-minus when followed, heart-plus
        // otherwise.
        if (show.isFollowedByMe()) {
            watchlistButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.ic_heart_moins), null, null, null);
        } else {
            watchlistButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.ic_heart_plus), null, null, null);
        }

        // The tap goes through toggleFollow, so it is ignored while another watchlist request is
        // running or when the show id is 0.
        watchlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(watchlistButton, catalogueShow);
            }
        });
        // Only the label is set here; the resume button gets no click listener.
        resumeButton.setText(activity.getString(R.string.resume_watching_play));
    }


    /**
     * Only stores the flag; no bind method reads it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onDownloadUpdate(WakaDownloadData data, ProgressBar progressBar, LottieAnimationView lottieAnimationView, ImageView imageView) {
        progressCallback.updateProgress(data, progressBar, lottieAnimationView, imageView);
    }

    private ProgressCallback progressCallback;

    /**
     * Implemented by the owner of the feed, which updates the progress bar, animation and icon
     * handed over for each download.
     */
    public interface ProgressCallback {
        void updateProgress(WakaDownloadData data, ProgressBar progressBar, LottieAnimationView lottieAnimationView, ImageView imageView);
    }

    /**
     * Does nothing if the list has no adapter. Otherwise it measures every row, reusing one row
     * view as the convertView. Only the first row gets layout params, built from a spec of the
     * list's width. The list height becomes the sum of row heights plus one divider between each
     * pair of rows. For example, 3 rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304.
     */
    public static void fixListViewHeight(ListView listView) {
         ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
             int totalHeight = 0;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            View listItem = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                 listItem = listAdapter.getView(i, listItem, listView);
                if (i == 0) {
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
             }
             ViewGroup.LayoutParams params = listView.getLayoutParams();
             params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
             listView.setLayoutParams(params);
             listView.requestLayout();
        }
    }
}

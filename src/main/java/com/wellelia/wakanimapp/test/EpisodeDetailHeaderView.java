/*
 * Builds the header shown above an episode's comments: it inflates a layout into this
 * LinearLayout, keeps references to its title, count, filter and avatar views, and offers setters
 * that write text and apply a typeface. The comment count is held only as display text in the form
 * "(n)", and decrementCommentCount parses that text back, so every writer must keep that format.
 * The text setters cast the view's context to WelleliaActivity, so the header must be created with
 * that activity as its context.
 */
package com.wellelia.wakanimapp.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import wakanimapp.presetool.R;

public class EpisodeDetailHeaderView extends LinearLayout
{
    private Context context;
    private TextView tvTitleEp;
    private TextView tvTitleSeason;
    private TextView tvTitleShow;
    private TextView tvCommentsCount;
    private ImageView ivCommentsFilter;
    private ImageView ivAuthorAvatarSimpleComment;
    private TextView tvSimpleComment;
    private LinearLayout llTopTitle;
    public EpisodeDetailHeaderView(Context context) {
        this(context, null);
    }


    public EpisodeDetailHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Every constructor ends here; the context is saved before initViews because that method uses
     * it to load the filter drawable.
     */
    public EpisodeDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find them here.
        LayoutInflater.from(getContext()).inflate(R.layout.episode_detail_header, this);
        llTopTitle = findViewById(R.id.ll_top_title);
        tvTitleEp = findViewById(R.id.tv_titleEp);
        tvTitleSeason= findViewById(R.id.tv_titleSeason);
        tvTitleShow = findViewById(R.id.tv_titleShow);
        tvCommentsCount = findViewById(R.id.tv_commentsCount);
        ivCommentsFilter = findViewById(R.id.iv_comments_filter);
        ivCommentsFilter.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_filter_list_24dp));
        ivAuthorAvatarSimpleComment = findViewById(R.id.iv_authorAvatarSimpleComment);
        tvSimpleComment = findViewById(R.id.tv_simpleComment);
    }

    public void resetCommentCount() {
        // Resetting to "(0)" keeps the text parseable for a later decrementCommentCount.
        tvCommentsCount.setText("(0)");
        tvCommentsCount.setVisibility(GONE);
    }

    public void decrementCommentCount() {
        // Strips the brackets and parses the rest, e.g. "(3)" gives 3; text not in that form makes
        // parseInt throw NumberFormatException.
        Integer count = Integer.parseInt(tvCommentsCount.getText().toString().replace("(", "").replace(")", ""));

        // When the result would be zero or less, the view is only hidden and its text is left as
        // it was, e.g. "(1)" stays "(1)" while gone.
        if (count - 1 <= 0) {
            tvCommentsCount.setVisibility(GONE);
        }
        else {
            tvCommentsCount.setText("(" + Integer.toString(count - 1) + ")");
            tvCommentsCount.setVisibility(VISIBLE);
            tvCommentsCount.setTypeface(((WelleliaActivity) context).regularTypeface);
        }

    }

    public ImageView getIvAuthorAvatarSimpleComment() {
        return ivAuthorAvatarSimpleComment;
    }

    public ImageView getIvCommentsFilter() {
        return ivCommentsFilter;
    }

    public LinearLayout getLlTopTitle() {
        return llTopTitle;
    }

    public TextView getTvSimpleComment() {
        return tvSimpleComment;
    }

    public void setCommentCountText(String commentCount) {
        tvCommentsCount.setText("(" + commentCount + ")");
        tvCommentsCount.setVisibility(VISIBLE);
        tvCommentsCount.setTypeface(((WelleliaActivity) context).regularTypeface);
    }

    /**
     * Replaces only the stored reference; the view inflated into the layout stays where it is.
     */
    public void setIvCommentsFilter(ImageView ivCommentsFilter) {
        this.ivCommentsFilter = ivCommentsFilter;
    }

    public void setLlTopTitle(LinearLayout llTopTitle) {
        this.llTopTitle = llTopTitle;
    }

    public void setTitleEpText(String text) {
        tvTitleEp.setText(text);
        tvTitleEp.setTypeface(((WelleliaActivity) context).regularTypeface);
    }

    public void setTitleSeasonText(String text) {
        tvTitleSeason.setText(text);
        tvTitleSeason.setTypeface(((WelleliaActivity) context).regularTypeface);
    }

    public void setTitleShowText(String text) {
        tvTitleShow.setText(text);
        tvTitleShow.setTypeface(((WelleliaActivity) context).mediumTypeface);
    }
}

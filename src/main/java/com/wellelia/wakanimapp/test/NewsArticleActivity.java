package com.wellelia.wakanimapp.test;

import android.os.Bundle;

import wakanimapp.presetool.R;

/**
 * A news article ("id", "article", "title"): the article above (NewsArticleFragment) and its comments below
 * (NewsDetailFragment); replies open over both.
 */
public class NewsArticleActivity extends WelleliaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_article);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Added only on a fresh start; on recreation the fragment manager restores both fragments.
        if (savedInstanceState == null) {
            NewsDetailFragment comments = new NewsDetailFragment();
            // Only the comments fragment gets the intent's extras; NewsArticleFragment is created
            // without arguments.
            comments.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_article, new NewsArticleFragment())
                    .replace(R.id.fl_article_comments, comments).commit();
        }
    }
}

/*
 * Data holder for one news entry. It keeps a context, which getFormattedHeader uses to read the
 * date pattern from resources.
 */
package com.wellelia.wakanimapp.test.v1;

import android.content.Context;

import com.wellelia.wakanimapp.common.models.TypeActuModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import wakanimapp.presetool.R;

public class NewsItem {
    private int id;
    private String title;
    private String imageUrl;
    private String category;
    private String link;
    private Date date;
    private TypeActuModel type;
    private Context context;

    /**
     * context, date and type must be non-null for getFormattedHeader to work; the other fields are
     * only returned.
     */
    public NewsItem(int id, String title, Date date, String imageUrl, String category, String link, TypeActuModel type, Context context) {
        this.id = id;
        this.context = context;
        this.title = title;
        this.date = date;
        this.imageUrl = imageUrl;
        this.category = category;
        this.link = link;
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFormattedHeader() {
        // Builds a new formatter from the news_dateformat string on each call, then appends " - "
        // and the type's name, giving the header line shown in the list.
        return new SimpleDateFormat(context.getResources().getString(R.string.news_dateformat)).format(getDate()) + " - " + getType().getName();
    }

    public String getTitle() {
        return title;
    }

    public TypeActuModel getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }
}

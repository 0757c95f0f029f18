/*
 * Shows a flat list of ListItem entries. SectionHeader items render as day headings, and
 * DiaryEntry items render as release rows with time, show and episode title. ListView recycles
 * rows by view type, so a header row is only reused for another item of the same type. Only rows
 * of type 0 can be tapped.
 */
package com.wellelia.wakanimapp.test.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wakanimapp.presetool.R;

/**
 * The diary's list: each day, then its releases.
 */
public class DiaryAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ListItem> items;

    public DiaryAdapter(Context context, ArrayList<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    public ArrayList<ListItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each ListItem's getViewType must therefore return 0 or 1, the range ListView allows for
        // two types.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows of any type other than 0 are disabled, so they take no clicks and show no selector;
        // DiaryEntry reports 0.
        return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = items.get(position);
        // The layout is chosen by class, while recycling is keyed by view type. The convertView
        // reused here fits only while headers and entries report different types.
        if (item instanceof SectionHeader) {
            View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_diary_header, parent, false);
            ((TextView) row.findViewById(R.id.tv_section)).setText(((SectionHeader) item).getTitle());
            return row;
        }
        // Any item that isn't a header is cast to DiaryEntry.
        DiaryEntry entry = (DiaryEntry) item;
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_diary_entry, parent, false);
        ((TextView) row.findViewById(R.id.tv_diary_time)).setText(entry.getTime());
        ((TextView) row.findViewById(R.id.tv_diary_show)).setText(entry.getShowName());
        ((TextView) row.findViewById(R.id.tv_diary_episode)).setText(entry.getTitle());
        return row;
    }
}

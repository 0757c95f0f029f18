/*
 * Backs a list view of notifications, binding each item to a recycled row whose look depends on
 * its item type, its class names and its read state. getView reuses a view holder cached in the
 * row's tag, resets what earlier bindings may have changed, then applies colours, text, image size
 * and placeholder, and loads the image with Glide. Each row's action button gets a
 * MenuClickListener whose removal path calls removeNotification; RemoveCallback then edits the
 * shared items list and refreshes. The hosting activity must be the app's activity type that
 * exposes the web client and typeface, or the casts fail.
 */
package com.wellelia.wakanimapp.test.notifications;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.wellelia.wakanimapp.common.models.Notifications;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.ArrayList;

import app.view.Tools;
import wakanimapp.presetool.R;

public class NotificationsAdapter extends ArrayAdapter<Notifications> {

    /**
     * Also read by the callbacks to show dialogs and finish; they check it for null or finishing
     * state first.
     */
    Activity activity;

    /**
     * The same list instance given to the ArrayAdapter superclass, so removing from it also
     * changes what getItem returns.
     */
    ArrayList<Notifications> items;

    /**
     * Optional; row clicks do nothing while it is unset.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    private WelleliaWebClient webClient;


    /**
     * The first argument is cast to the app's activity type to read its web client; the second
     * supplies the adapter's context.
     */
    public NotificationsAdapter(Activity context, Context withContext, ArrayList<Notifications> itemArray) {
        super(withContext, R.layout.item_notifications, itemArray);
        this.items = itemArray;
        this.activity = context;
        this.webClient = ((WelleliaActivity) context).webClient;
    }

    /**
     * Supprime notification via le web client.
     *
     * @param idn          id unique de la notification
     * @param notification notification
     */
    final void removeNotification(String idn, final Notifications notification) {
        // The outcome arrives in RemoveCallback, which removes the item from the list only on
        // success.
        webClient.deleteNotification(idn,
                new RemoveCallback(this, idn, notification));
    }

    /**
     * Retourne la liste d'éléments sous format adapter.
     */
    public ArrayList<Notifications> getItems() {
        return items;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (items == null || items.isEmpty()) return 0;
        else {
            return items.size();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Tools appTools = new Tools(getContext());
        final int itemType = items.get(position).getNotificationsItemType();
        View rowView = convertView;
        ViewHolder holder;
        final Notifications notification = getItem(position);
        // Paramétrage de l'affichage de listview
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.item_notifications, parent, false);
        }
        holder = (ViewHolder) rowView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.layoutNotifications = rowView.findViewById(R.id.layout_notifications);
            holder.contentLayout = rowView.findViewById(R.id.ll_content);
            holder.categoryLayout = rowView.findViewById(R.id.ll_category);
            holder.titleView = rowView.findViewById(R.id.tv_title);
            holder.textView = rowView.findViewById(R.id.tv_text);
            holder.timeAgoView = rowView.findViewById(R.id.tv_timeago);
            holder.imageView = rowView.findViewById(R.id.iv_img);
            holder.actionButton = rowView.findViewById(R.id.iv_notifaction);
            // The layout's original backgrounds are captured once, before any colour is applied,
            // so later bindings can restore them; a constant state lets each reset get its own
            // fresh drawable.
            holder.layoutBackground = holder.layoutNotifications.getBackground() != null ? holder.layoutNotifications.getBackground().getConstantState() : null;
            holder.categoryBackground = holder.categoryLayout.getBackground() != null ? holder.categoryLayout.getBackground().getConstantState() : null;
            rowView.setTag(holder);
        }
        // Everything an earlier binding could have changed is reset here, because a recycled row
        // otherwise keeps the colours, visibility and icon of the item it showed before.
        holder.actionButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_action_black));
        holder.titleView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        resetBackground(holder.layoutNotifications, holder.layoutBackground);
        resetBackground(holder.categoryLayout, holder.categoryBackground);

        // Unread items get the light secondary tint; a subscription or valentine class below
        // replaces it with its own tint.
        if (notification.isNew() || notification.isUnSeen()) {
            holder.layoutNotifications.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorSecondaryLighter30));
        }
        if (notification.getCssclasses() != null) {
            if (notification.getCssclasses().contains("notif-subs")) {
                holder.categoryLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorGold));
                if (notification.isNew() || notification.isUnSeen()) {
                    holder.layoutNotifications.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorGoldLighter30));
                }
            }
        }
        // Checked after the subscription class, so an item carrying both classes ends up with the
        // valentine colours.
        if (notification.getCssclasses() != null) {
            if (notification.getCssclasses().contains("notif-valentine")) {
                holder.categoryLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPinkValentine));
                if (notification.isNew() || notification.isUnSeen()) {
                    holder.layoutNotifications.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPinkValentineLighter30));
                }
            }
        }

        // The notification's own image is the default; type 1 may replace it with the latest
        // user's avatar.
        String urlImg = "";
        if (notification.getImage() != null && !notification.getImage().isEmpty()) {
            urlImg = notification.getRealUrlImage();
        }
        String description = "";
        int placeholder = R.drawable.ic_placeholder_portrait;

        // Type 0 sizes the image 100x56 dp with the imageLandscape class and 70x100 dp otherwise,
        // type 2 always uses 70x100, type 3 always 100x56, and type 1 a 50 dp square only when an
        // avatar exists; other type values leave the description empty.
        switch (itemType) {
            case 0:
                if (notification.getHeading() != null && !notification.getHeading().isEmpty()) {
                    holder.titleView.setText(notification.getHeading());
                    holder.titleView.setTypeface(((WelleliaActivity) getContext()).mediumTypeface);
                    holder.titleView.setVisibility(View.VISIBLE);
                    // The landscape placeholder is chosen only when a heading is present, so
                    // without one type 0 keeps the portrait placeholder.
                    if (notification.getCssclasses() != null && notification.getCssclasses().contains("imageLandscape")) {
                        placeholder = R.drawable.ic_placeholder_land;
                    }
                }
                description = notification.getContent();
                if (notification.getCssclasses() != null && notification.getCssclasses().contains("imageLandscape")) {
                    holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(Tools.activityDpToPx(100, (Activity) getContext()), Tools.activityDpToPx(56, (Activity) getContext()), 0));
                } else {
                    holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(Tools.activityDpToPx(70, (Activity) getContext()), Tools.activityDpToPx(100, (Activity) getContext()), 0));
                }
                break;
            case 1:
                description = notification.getFormattedText();
                // Without an avatar URL, urlImg stays the notification's own image and the size
                // and placeholder are left as they were.
                if (notification.getLatestUser().getRealUrlAvatar() != null && !notification.getLatestUser().getRealUrlAvatar().isEmpty()) {
                    urlImg = notification.getLatestUser().getRealUrlAvatar();
                    holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(Tools.activityDpToPx(50, (Activity) getContext()), Tools.activityDpToPx(50, (Activity) getContext()), 0));
                    placeholder = R.drawable.ic_placeholder_square_white;
                }
                break;
            case 2:
                description = notification.getFormattedText();
                holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(Tools.activityDpToPx(70, (Activity) getContext()), Tools.activityDpToPx(100, (Activity) getContext()), 0));
                break;
            case 3:
                placeholder = R.drawable.ic_placeholder_land;
                description = notification.getName();
                holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(Tools.activityDpToPx(100, (Activity) getContext()), Tools.activityDpToPx(56, (Activity) getContext()), 0));
                break;
        }

        // With no URL the image view stays hidden, as set during the reset above.
        if (urlImg != null && !urlImg.isEmpty()) {
            holder.imageView.setVisibility(View.VISIBLE);
            // The placeholder shows until Glide finishes loading, then cross-fades to the image;
            // loading into a recycled view replaces the request that view had before.
            RequestOptions options = new RequestOptions()
                    .placeholder(ContextCompat.getDrawable(activity, placeholder))
                    .priority(Priority.HIGH);
            Glide
                    .with(getContext())
                    .load(urlImg)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options)
                    .into(holder.imageView);
        }

        // The description is parsed as HTML, so markup in the content or formatted text is
        // rendered rather than shown raw.
        holder.textView.setText(Html.fromHtml(description));
        holder.textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        holder.timeAgoView.setText(appTools.timeAgo(notification.getLastupdatedat()));

        final ImageButton deleteActionView = holder.actionButton;
        final String idn = notification.getIdn();
        // A new listener per binding captures this item's id and object, so a recycled button acts
        // on the item now shown, not the previous one.
        deleteActionView.setOnClickListener(new MenuClickListener(this, deleteActionView, idn, notification));

        final View clickedView = rowView;
        // Row clicks are forwarded with a null parent view and an id of -1, so the listener can
        // rely only on the view and position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NotificationsAdapter.this.itemClickListener != null) {
                    NotificationsAdapter.this.itemClickListener.onItemClick(null, clickedView, position, -1);
                }
            }
        });


        return rowView;
    }

    /**
     * Classe interne qui permet de définir des vues de l'item
     */
    private class ViewHolder {

        public LinearLayout layoutNotifications;
        public LinearLayout contentLayout;
        public LinearLayout categoryLayout;
        public TextView titleView;
        public TextView textView;
        public TextView timeAgoView;
        public ImageView imageView;
        public ImageButton actionButton;
        public Drawable.ConstantState layoutBackground;
        public Drawable.ConstantState categoryBackground;
    }

    /**
     * Builds a fresh drawable from the saved state, or clears the background when the layout had
     * none.
     */
    private static void resetBackground(View view, Drawable.ConstantState state) {
        view.setBackground(state != null ? state.newDrawable(view.getResources()) : null);
    }
}

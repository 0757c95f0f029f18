/*
 * Per-row click handler for a notification's action button: it opens a popup menu anchored on that
 * button and routes the chosen item to RemoveItemListener, which reads this listener's fields to
 * know which notification to delete.
 */
package com.wellelia.wakanimapp.test.notifications;

import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.wellelia.wakanimapp.common.models.Notifications;

import wakanimapp.presetool.R;

class MenuClickListener implements View.OnClickListener {

    final ImageView actionView;

    final String notificationId;

    final NotificationsAdapter adapter;

    final Notifications notification;

    MenuClickListener(NotificationsAdapter adapter, ImageView actionView, String notificationId, Notifications notification) {
        this.adapter = adapter;
        this.actionView = actionView;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        // A new popup is built on each click, anchored to the row's own button so the menu appears
        // next to it.
        PopupMenu popup = new PopupMenu(adapter.getContext(), actionView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.notifications_actions, popup.getMenu());
        popup.setOnMenuItemClickListener(new RemoveItemListener(this));
        // Afficher le menu des actions
        popup.show();
    }
}

/*
 * Handles a choice in a notification's action popup: the remove entry starts deletion through the
 * adapter.
 */
package com.wellelia.wakanimapp.test.notifications;

import android.view.MenuItem;
import android.widget.PopupMenu;

import wakanimapp.presetool.R;

class RemoveItemListener implements PopupMenu.OnMenuItemClickListener {

    final MenuClickListener menuClickListener;

    RemoveItemListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Other entries are ignored, yet true is still returned, so every click counts as handled.
        if (item.getItemId() == R.id.notifications_action_remove) {
            // s'il s'agit de la suppression, tente de supprimer,
            menuClickListener.adapter.removeNotification(menuClickListener.notificationId, menuClickListener.notification);
        }
        // renvoie que l'action a été menée
        return true;
    }
}

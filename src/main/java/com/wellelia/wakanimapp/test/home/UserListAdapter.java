/*
 * Passes its context, download listener and user straight to EpisodePagerAdapter2 and adds nothing
 * else.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.Context;

import com.wellelia.wakanimapp.common.models.User;

public class UserListAdapter extends EpisodePagerAdapter2 {
    public UserListAdapter(Context context, EpisodePagerAdapter2.DownloadListener listener, User user) {
        super(context, listener, user);
    }
}

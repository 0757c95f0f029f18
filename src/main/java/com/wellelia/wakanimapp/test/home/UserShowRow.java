/*
 * Constructs an EpisodePagerAdapter2 from the context, download listener and user, then calls
 * setInList with true straight away.
 */
package com.wellelia.wakanimapp.test.home;

import android.content.Context;

import com.wellelia.wakanimapp.common.models.User;

public class UserShowRow extends EpisodePagerAdapter2 {

    public UserShowRow(Context context, DownloadListener downloadListener, User user) {
        super(context, downloadListener, user);
        setInList(Boolean.TRUE);
    }
}

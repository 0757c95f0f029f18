package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class ShowDetailRetryClickListener implements DialogInterface.OnClickListener
{
    final ShowDetailCallback showDetailCallback;

    ShowDetailRetryClickListener(ShowDetailCallback showDetailCallback) {
        this.showDetailCallback = showDetailCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        showDetailCallback.fragment.loadShowDetail(showDetailCallback.actionCallback);
        dialog.dismiss();
    }
}

package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
    final ShowDetailCallback showDetailCallback;

    RetryClickListener(ShowDetailCallback showDetailCallback) {
        this.showDetailCallback = showDetailCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        showDetailCallback.fragment.loadShowDetail(showDetailCallback.actionCallback);
        dialog.dismiss();
    }
}

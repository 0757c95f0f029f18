package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    /* final */ final ShowDetailCallback callback;

    /*default*/ DismissListener(ShowDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the constructor stores
 * the given AccountCheckCallback.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class DismissOnlyListener implements DialogInterface.OnClickListener{

    final AccountCheckCallback callback;
    DismissOnlyListener(AccountCheckCallback callback){
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler whose click only dismisses the dialog; it keeps the AccountCheckCallback
 * it was built with.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class DismissAlternateListener implements DialogInterface.OnClickListener{

    final AccountCheckCallback callback;
    DismissAlternateListener(AccountCheckCallback callback){
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

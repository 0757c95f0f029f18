/*
 * Dialog button handler that closes the dialog and calls the login fragment's onLoginSuccess
 * again. The callback's showChoosePlan value is passed as skipValidation.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class RetryLoginListener implements DialogInterface.OnClickListener{

    final AccountCheckCallback callback;
    RetryLoginListener(AccountCheckCallback callback){
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.loginFragment.onLoginSuccess(callback.showChoosePlan);
    }
}

/*
 * Dialog button handler that dismisses the dialog and then finishes the host activity of the
 * callback's login fragment. When that fragment is detached, only the dismissal happens.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener{

    final AccountCheckCallback callback;
    FinishActivityListener(AccountCheckCallback callback){
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(callback.loginFragment.getActivity() != null){
            callback.loginFragment.getActivity().finish();
        }
    }
}

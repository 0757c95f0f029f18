/*
 * Dialog button handler for show-detail failures. It dismisses the dialog and, when the fragment
 * still has an activity, finishes that activity.
 */
package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class FinishShowListener implements DialogInterface.OnClickListener {

    /* final */ final DiaryShowDetailCallback callback;

    /*default*/ FinishShowListener(DiaryShowDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(callback.fragment.getActivity() != null){
            callback.fragment.getActivity().finish();
        }
    }


}

package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    final CommentsLoadCallback callback;

    FinishActivityListener(CommentsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if(callback.fragment.getActivity() != null) {
            callback.fragment.getActivity().finish();
        }
    }
}

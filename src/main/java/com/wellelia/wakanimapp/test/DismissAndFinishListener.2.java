package com.wellelia.wakanimapp.test;

import android.content.DialogInterface;

/**
 * Dismiss alert dialog and finish activity if shows are geo restricted.
 */
class DismissAndFinishListener implements DialogInterface.OnClickListener
{

    final ShowDetailResponseHandler handler;

    /**
     * Instantiates a new Dismiss and finish listener.
     *
     * @param handler the handler
     */
    DismissAndFinishListener( ShowDetailResponseHandler handler )
    {
        this.handler = handler;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        // Closes the alert first, then finishes the host activity of the handler's fragment, which
        // must still be attached.
        dialog.dismiss();
        handler.fragment.getActivity().finish();
    }

}

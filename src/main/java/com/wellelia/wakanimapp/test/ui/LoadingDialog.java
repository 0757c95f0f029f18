/*
 * Shows and hides a non-cancelable, title-less loading dialog over an activity, with content from
 * the loading_dialog layout. showLoading must run before hideLoading, because the dialog field is
 * only created in showLoading.
 */
package com.wellelia.wakanimapp.test.ui;

import android.app.Activity;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import wakanimapp.presetool.R;

public class LoadingDialog {

    Activity activity;
    AppCompatDialog dialog;
    public LoadingDialog(Activity activity){
        this.activity = activity;
    }

    public void hideLoading() {
        dialog.dismiss();
    }

    public void showLoading() {
        dialog = new AppCompatDialog(activity);
        // The transparent window background leaves only the layout's own content visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close it; only hideLoading does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loading_dialog);
        dialog.show();
    }

}

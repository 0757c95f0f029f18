/*
 * Looks up the clickable layout and the text view of a resubscribe row once, at construction, and
 * hands them out through getters. Binding code can then set the text and attach click handling.
 */
package com.wellelia.wakanimapp.test.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import wakanimapp.presetool.R;

public class ResubscribeViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout aboButton;
    private TextView resubText;

    public ResubscribeViewHolder(View view) {
        super(view);

        aboButton = (RelativeLayout) view.findViewById(R.id.abo_button);
        resubText = (TextView) view.findViewById(R.id.text_resub);
    }

    public RelativeLayout getAboButton() {
        return aboButton;
    }

    public TextView getResubText() {
        return resubText;
    }
}

/*
 * Holds the four views of one banner row, which ButterKnife.inject fills through the generated
 * injector at construction. Both adapters restyle and rebind these views on each bind.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class TopBannerHolder extends RecyclerView.ViewHolder {

    TextView summary;
    CardView card;
    ImageView disruptionIcon;
    ImageView nextIcon;


    TopBannerHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}

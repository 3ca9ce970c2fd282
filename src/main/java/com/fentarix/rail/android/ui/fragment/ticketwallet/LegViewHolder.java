/*
 * RecyclerView holder for one journey leg, holding thirteen views that ButterKnife binds from the
 * item view in the constructor.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class LegViewHolder extends RecyclerView.ViewHolder {
    /**
     * Left package-private so the injector in this package can assign them.
     */
    TextView seatInformation;
    TextView serviceDisclaimer;
    View legTimesContainer;
    TextView departureTime;
    TextView origin;
    ImageView originIcon;
    ImageView destinationIcon;
    TextView originCrs;
    TextView arrivalTime;
    TextView destination;
    TextView destinationCrs;
    TextView disruptionInformation;
    ImageView travelMode;

    public LegViewHolder(View itemView) {
        super(itemView);
        // Binds after super so itemView exists; a missing or mistyped view makes construction
        // throw.
        ButterKnife.inject(this, itemView);
    }
}

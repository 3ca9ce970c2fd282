/*
 * RecyclerView holder for a ticket header row, whose eleven view fields ButterKnife fills from the
 * item view as soon as the holder is built.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private rather than private so the injector in this package can assign them
     * directly.
     */
    TextView dateOfTravel;
    TextView departureTimeAndStation;
    TextView arrivalTimeAndStation;
    TextView durationAndChanges;
    TextView orderCollectionReference;
    TextView price;
    TextView collectionInformationShort;
    TextView collectionInformationFull;
    LinearLayout ticketRefLayout;
    ImageView ticketIcon;
    ImageView journeyIcon;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        // Runs after super so itemView is set; afterwards every field is non-null, or construction
        // has thrown.
        ButterKnife.inject(this, itemView);
    }
}

/*
 * RecyclerView row holder showing a ticket's type, class, passengers and restrictions. The
 * constructor binds the four annotated fields from the row view through ButterKnife.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.londonmidland.ontrack.R;

public class TicketReferenceViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.ticket_type) TextView ticketType;

    @InjectView(R.id.travel_class) TextView travelClass;
    @InjectView(R.id.passengers) TextView passengers;
    @InjectView(R.id.restrictions) TextView restrictions;

    public TicketReferenceViewHolder(View v) {
        super(v);
        ButterKnife.inject(this, v);
    }

}

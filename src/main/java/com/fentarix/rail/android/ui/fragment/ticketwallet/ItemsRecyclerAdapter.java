/*
 * Shows a list of Fare objects in a RecyclerView, one ticket card per fare. setFares swaps the
 * backing list and refreshes the view. Binding delegates to TicketWalletViewHelper.bindFare and
 * then slides a card in the first time its position is reached. Each row's ViewHolder looks up its
 * views once, and an item click maps the holder's adapter position back to a Fare for the
 * registered listener.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.ui.views.TicketListViewDetail;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class ItemsRecyclerAdapter extends RecyclerView.Adapter<ItemsRecyclerAdapter.ViewHolder> {
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    private List<Fare> fares = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps the passed list itself and leaves lastAnimatedPosition alone, so positions already
     * reached do not slide in again after a new list is set.
     */
    public void setFares(List<Fare> fares) {
        this.fares = fares;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_ticket_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TicketWalletViewHelper.bindFare(fares.get(position), holder);
        maybeAnimateItem(holder.cardView, position);
    }

    @Override
    public int getItemCount() {
        return fares.size();
    }

    /**
     * Only positions beyond the furthest one reached animate: after scrolling to position 5 and
     * back, position 3 plays nothing.
     */
    private void maybeAnimateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_in_from_bottom);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.cardView.clearAnimation();
    }

    public interface OnItemClickListener {
        void onItemClick(Fare fare);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FrameLayout cardView;
        TextView infoText;
        TextView ticketDates;
        TextView routeInfo;
        TextView legFromName;
        TextView legFromTime;
        TextView legToName;
        TextView legToTime;
        View legFromStartCircle;
        View legFromEndCircle;
        View journeyTypeIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (FrameLayout) itemView.findViewById(R.id.card_view);
            journeyTypeIcon = itemView.findViewById(R.id.journey_type_icon);
            infoText = (TextView) itemView.findViewById(R.id.info);
            ticketDates = (TextView) itemView.findViewById(R.id.ticket_dates);
            routeInfo = (TextView) itemView.findViewById(R.id.route_info);
            // The two leg rows are TicketListViewDetail views; their name and time TextViews are
            // kept directly so binding needs no further lookup.
            TicketListViewDetail legFromDetail = (TicketListViewDetail) itemView.findViewById(R.id.leg_from);
            legFromName = legFromDetail.getName();
            legFromTime = legFromDetail.getScheduledTime();
            TicketListViewDetail legToDetail  = (TicketListViewDetail) itemView.findViewById(R.id.leg_to);
            legToName = legToDetail.getName();
            legToTime = legToDetail.getScheduledTime();
            legFromStartCircle = itemView.findViewById(R.id.leg_from_to_start_circle);
            legFromEndCircle = itemView.findViewById(R.id.leg_from_to_end_circle);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the data is changing, and the size
            // check covers a list replaced since layout; in either case the click is dropped.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION && position < fares.size()) {
                onItemClickListener.onItemClick(fares.get(position));
            }
        }
    }
}

/*
 * Lays out one journey as a list: position 0 is a header, position 1 is the ticket reference, and
 * each later position is one leg. The header can expand and collapse its collection details by
 * animating the full text's height between the short text's height and a full height measured once
 * and kept in detailsHeight. The expanded state is stored on the journey itself, so a rebind
 * restores it. Leg rows look up their origin and destination stations by NLC. The journey's first
 * origin and last destination are set in bold with the start/end icon, and the stops in between
 * get the change icon.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.otrl.DecoratedJourney;
import com.fentarix.rail.android.io.model.otrl.Leg;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.model.otrl.TravelMode;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TicketWalletHelper;
import com.fentarix.rail.android.util.TimeUtils;
import com.londonmidland.ontrack.R;

public class TicketDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;

    /**
     * The view types follow fixed positions, so getItemViewType needs no data from the journey.
     */
    private static final int HEADER_TYPE = 0;
    private static final int TICKET_REFERENCE_TYPE = 1;
    private static final int LEG_TYPE = 2;

    private DecoratedJourney journey;

    /**
     * The full height of the expanded collection details, captured once when it is still 0 and
     * then reused by every expand. While the details are collapsed the full text is GONE and
     * reports 0, so expandDetails measures it after laying it out.
     */
    private int detailsHeight;

    private StationLruCache stationCache;

    public TicketDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        stationCache = StationLruCache.getInstance();
        // Stable ids are just positions, which works because each position always holds the same
        // kind of row.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // For a journey with 3 legs the count is 5: positions 0 and 1 are the header and
        // reference, and 2, 3 and 4 are legs.
        switch (position) {
            case 0:
                return HEADER_TYPE;
            case 1:
                return TICKET_REFERENCE_TYPE;
            default:
                return LEG_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_TYPE:
                View view = inflater.inflate(R.layout.element_ticket_detail_header, parent, false);
                return new HeaderViewHolder(view);
            case TICKET_REFERENCE_TYPE:
                view = inflater.inflate(R.layout.element_ticket_reference, parent, false);
                return new TicketReferenceViewHolder(view);
            default:
                view = inflater.inflate(R.layout.element_ticket_detail_leg, parent, false);
                return new LegViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_TYPE:
                bindHeader((HeaderViewHolder) holder);
                break;
            case TICKET_REFERENCE_TYPE:
                bindTicketReference((TicketReferenceViewHolder) holder);
                break;
            default:
                // Subtracting the two fixed rows maps list positions to leg indices, so position 2
                // binds leg 0.
                bindLeg(position - 2, (LegViewHolder) holder);
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // journey is null until setJourney runs, so setJourney must be called before the
        // RecyclerView asks for the count.
        return journey.getLegs().size() + 2;
    }

    public void setJourney(DecoratedJourney journey) {
        this.journey = journey;
        // Any new journey rebinds every row, since positions, not content, define the rows.
        notifyDataSetChanged();
    }

    private void bindHeader(final HeaderViewHolder holder) {
        Resources resources = holder.itemView.getResources();

        // A season ticket shows the season icon even when it is also a return.
        if (journey.isSeason()) {
            holder.journeyIcon.setImageResource(R.drawable.icn_season);
        } else {
            holder.journeyIcon.setImageResource(journey.isReturn()
                    ? R.drawable.icn_return : R.drawable.icn_outbound);
        }

        // Only the collection method equal to the fulfilment_method_one string gets no ticket
        // icon; every other method shows the magnetic ticket icon.
        if (!journey.getCollectionInformation()
                .equals(resources.getString(R.string.fulfilment_method_one))) {
            holder.ticketIcon.setImageResource(R.drawable.icn_ticket_magnetic);
        } else {
            holder.ticketIcon.setImageDrawable(null);
        }

        holder.dateOfTravel.setText(journey.getJourneyDatesWithValidity());
        holder.departureTimeAndStation.setText(journey.getDepartureTimeAndStation());
        holder.arrivalTimeAndStation.setText(journey.getArrivalTimeAndStation());
        bindText(holder.durationAndChanges, journey.getDurationAndChanges());
        bindText(holder.orderCollectionReference, journey.getCollectionReference());
        bindText(holder.price, journey.getPrice());

        // The details texts and the tap listener are set only when there are details to show.
        if (!TextUtils.isEmpty(journey.getCollectionInformationDetails())) {
            // When the details are expanded, the short text is made INVISIBLE rather than GONE, so
            // it still takes up its space.
            holder.collectionInformationShort.setVisibility(
                    journey.areCollectionDetailsDisplayed() ? View.INVISIBLE : View.VISIBLE);
            holder.collectionInformationShort.setText(journey.getCollectionInformationDetails());
            holder.collectionInformationFull.setText(journey.getCollectionInformationDetails());
            holder.collectionInformationFull.setVisibility(journey.areCollectionDetailsDisplayed()
                    ? View.VISIBLE : View.GONE);

            holder.ticketRefLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are disabled until the animation's end listener enables them again, so
                    // a second tap cannot start an overlapping animation.
                    holder.ticketRefLayout.setClickable(false);
                    // When the details are expanded, this captures the full height before
                    // collapsing. When they are collapsed, the full text is GONE, so this stays 0
                    // and expandDetails takes the measurement.
                    if (detailsHeight == 0) {
                        detailsHeight = holder.collectionInformationFull.getHeight();
                    }
                    if (journey.areCollectionDetailsDisplayed()) {
                        collapseDetails(holder);
                    } else {
                        expandDetails(holder);
                    }
                }
            });
        }
    }

    private void collapseDetails(final HeaderViewHolder holder) {
        // ObjectAnimator drives TextView.setHeight through the "height" property, shrinking from
        // the full text's measured height down to the short text's height.
        ObjectAnimator animator = ObjectAnimator.ofInt(holder.collectionInformationFull, "height",
                new int[]{holder.collectionInformationFull.getMeasuredHeight(),
                        holder.collectionInformationShort.getMeasuredHeight()});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility and the journey flag are switched only after the animation, so the
                // full text is visible for the whole shrink.
                holder.collectionInformationShort.setVisibility(View.VISIBLE);
                holder.collectionInformationFull.setVisibility(View.GONE);
                journey.setAreCollectionDetailsDisplayed(false);
                holder.ticketRefLayout.setClickable(true);
            }
        });
        animator.start();
    }

    /**
     * The full text must be visible and laid out before its height can be read, so the animation
     * starts in a pre-draw callback rather than right away.
     */
    private void expandDetails(final HeaderViewHolder holder) {
        holder.collectionInformationFull.setVisibility(View.VISIBLE);
        holder.collectionInformationFull.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so that the expand runs once, not on every
                        // later frame.
                        holder.collectionInformationFull.getViewTreeObserver()
                                .removeOnPreDrawListener(this);

                        holder.collectionInformationShort.setVisibility(View.INVISIBLE);

                        if (detailsHeight == 0) {
                            detailsHeight = holder.collectionInformationFull.getHeight();
                        }
                        ObjectAnimator animator = ObjectAnimator.ofInt(
                                holder.collectionInformationFull, "height",
                                new int[]{
                                        holder.collectionInformationShort.getMeasuredHeight(),
                                        detailsHeight});
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                journey.setAreCollectionDetailsDisplayed(true);
                                holder.ticketRefLayout.setClickable(true);
                            }
                        });
                        animator.start();

                        // Returning false cancels this frame's draw, so the full text is not drawn
                        // at full height for one frame before it animates up from the short
                        // height.
                        return false;
                    }
                });
    }

    private void bindTicketReference(TicketReferenceViewHolder holder) {
        Resources resources = holder.itemView.getResources();
        bindText(holder.ticketType, journey.getTicketType());
        bindText(holder.travelClass, journey.getTravelClass());
        // The standard class string gets the grey oval and any other class gets the primary oval.
        if (resources.getString(R.string.standard).equals(journey.getTravelClass())) {
            holder.travelClass.setBackgroundResource(R.drawable.btn_oval_grey_default);
        } else {
            holder.travelClass.setBackgroundResource(R.drawable.btn_oval_primary_default);
        }
        // Padding is set after the background because setBackgroundResource can replace the view's
        // padding with the drawable's own padding.
        holder.travelClass.setPadding(resources.getDimensionPixelSize(R.dimen.margin_micro),
                0, resources.getDimensionPixelSize(R.dimen.margin_micro),
                resources.getDimensionPixelSize(R.dimen.margin_half_micro));
        bindText(holder.passengers, journey.getPassengerInformation());
        bindText(holder.restrictions, journey.getRestrictions());
    }

    private void bindLeg(int position, LegViewHolder holder) {
        Leg leg = journey.getLegs().get(position);
        // Each leg has two icons; only the first leg's origin and the last leg's destination get
        // the start/end image.
        bindLegIcon(holder.originIcon, true, position);
        bindLegIcon(holder.destinationIcon, false, position);
        TravelMode travelMode = TravelMode.init(leg.getMode());
        holder.travelMode.setImageResource(travelMode.iconid);
        // The times container is shown when either time is positive.
        if ((leg.getDepartureInMillis() > 0) || (leg.getArrivalInMillis() > 0)) {
            holder.legTimesContainer.setVisibility(View.VISIBLE);
        }

        bindTime(holder.departureTime, leg.getDepartureInMillis(), true, position);
        bindTime(holder.arrivalTime, leg.getArrivalInMillis(), false, position);

        // Stations are looked up by NLC. If no station is found, the origin texts are cleared.
        Station station = stationCache.getStationByNlc(leg.getOrigin(), GAGApplication.getInstance().getApplicationContext());
        if (station != null) {
            bindStation(holder.origin, station.getName(), true, position);
            holder.originCrs.setText(TicketWalletHelper.formatCrs(station.getCrs()));
        } else {
            holder.origin.setText(null);
            holder.originCrs.setText(null);
        }

        // Each travel mode branch sets all three info views, so a recycled row never keeps another
        // leg's seat, disclaimer or disruption text. Metro shows the disclaimer, Train shows seats
        // only when it has them, and ReplacementBus shows the short disruption message.
        switch (travelMode) {
            case Metro:
                holder.seatInformation.setVisibility(View.GONE);
                holder.disruptionInformation.setVisibility(View.GONE);
                holder.serviceDisclaimer.setText(R.string.service_disclaimer);
                holder.serviceDisclaimer.setVisibility(View.VISIBLE);
                break;
            case Train:
                if (TextUtils.isEmpty(leg.getSeatInformation())) {
                    holder.seatInformation.setVisibility(View.GONE);
                    holder.serviceDisclaimer.setVisibility(View.GONE);
                    holder.disruptionInformation.setVisibility(View.GONE);
                } else {
                    holder.disruptionInformation.setVisibility(View.GONE);
                    holder.serviceDisclaimer.setVisibility(View.GONE);
                    holder.seatInformation.setText(leg.getSeatInformation());
                    holder.seatInformation.setVisibility(View.VISIBLE);
                }
                break;
            case ReplacementBus:
                holder.serviceDisclaimer.setVisibility(View.GONE);
                holder.seatInformation.setVisibility(View.GONE);
                holder.disruptionInformation.setVisibility(View.VISIBLE);
                holder.disruptionInformation.setText(R.string.replacementBusMessageShort);
                break;
            default:
                holder.seatInformation.setVisibility(View.GONE);
                holder.serviceDisclaimer.setVisibility(View.GONE);
                holder.disruptionInformation.setVisibility(View.GONE);
                break;
        }

        // The same station variable is reused for the destination lookup, with the same fallback
        // of clearing both texts.
        station = stationCache.getStationByNlc(leg.getDestination(), GAGApplication.getInstance().getApplicationContext());
        if (station != null) {
            bindStation(holder.destination, station.getName(), false, position);
            holder.destinationCrs.setText(TicketWalletHelper.formatCrs(station.getCrs()));
        } else {
            holder.destination.setText(null);
            holder.destinationCrs.setText(null);
        }
    }

    private void bindTime(TextView textView, long time, boolean isFirst, int position) {
        // A time of 0 or less is taken as absent. The view becomes INVISIBLE rather than GONE, so
        // it keeps its space in the row.
        if (time > 0) {
            // Going through bindStation gives the first departure and last arrival the same bold
            // rule as the station names.
            bindStation(textView, TimeUtils.formatMillis(time, "HH:mm"), isFirst, position);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindText(TextView textView, CharSequence text) {
        // A null or empty text hides the view entirely.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void bindStation(TextView textView, String text, boolean isFirst, int position) {
        textView.setText(text);
        // getItemCount() - 2 - 1 is the last leg index: with 3 legs the count is 5 and the last
        // index is 2. A single-leg journey makes both its origin and destination bold.
        if ((isFirst && position == 0)
                || (!isFirst && position == getItemCount() - 2 - 1)) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    private void bindLegIcon(ImageView imageView, boolean isFirst, int position) {
        // Uses the same first-origin and last-destination rule as bindStation, so the bold names
        // line up with the start/end icons.
        if ((isFirst && position == 0)
                || (!isFirst && position == getItemCount() - 2 - 1)) {
            imageView.setImageResource(R.drawable.img_journey_start_end_generic);
        } else {
            imageView.setImageResource(R.drawable.img_journey_change);
        }
    }
}

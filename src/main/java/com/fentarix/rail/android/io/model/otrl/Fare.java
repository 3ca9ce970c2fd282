/*
 * Holds one fare option and moves it between Android components through a Parcel. The Parcel
 * constructor and writeToParcel must read and write the fields in exactly the same order and with
 * the same types, because a Parcel has no field names. The display helpers read the decorated
 * journeys. Dates and times come from the decorated outward journey, or from the decorated return
 * journey when there is no outward one. The origin and destination icons come from the first and
 * last legs of the decorated outward journey, through FareHelper.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentarix.rail.android.util.FareHelper;

import java.util.List;

public class Fare implements Parcelable {

    // -----------------------------------------------------------------------------------------------------------------
    //  Static Members
    // -----------------------------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<Fare> CREATOR = new Parcelable.Creator<Fare>() {
        @Override
        public Fare createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which relies on the field order used by
            // writeToParcel.
            return new Fare(in);
        }

        @Override
        public Fare[] newArray(int size) {
            // Returns an array of nulls that the platform fills when it unparcels a Fare array.
            return new Fare[size];
        }
    };

    // -----------------------------------------------------------------------------------------------------------------
    //  Members
    // -----------------------------------------------------------------------------------------------------------------

    private int fareId;
    private int tripId;
    private String origin;
    private String destination;
    private String routeCode;
    private String ticketTypeCode;
    /**
     * Parcelled as a nested Parcelable, separately from ticketTypeCode.
     */
    private TicketType ticketType;
    private Route route;
    private String restrictionCode;
    private List<Ticket> tickets;
    private Journey outwardJourney;
    private Journey returnJourney;
    /**
     * The decorated journeys are the only sources for getJourneyDates, getJourneyDepartTime,
     * getJourneyArriveTime and the icon methods.
     */
    private DecoratedJourney decoratedOutwardJourney;
    private DecoratedJourney decoratedReturnJourney;
    /**
     * A Parcel has no boolean write here, so this is stored as the int 1 for true and 0 for false.
     */
    private boolean crossLondon;

    // -----------------------------------------------------------------------------------------------------------------
    //  Constructors
    // -----------------------------------------------------------------------------------------------------------------

    public Fare() {
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read and corrupts the object.
     */
    public Fare(Parcel in) {
        this.fareId = in.readInt();
        this.tripId = in.readInt();
        this.origin = in.readString();
        this.destination = in.readString();
        this.routeCode = in.readString();
        this.ticketTypeCode = in.readString();
        // readParcelable gives back null when writeParcelable was given null, so unset nested
        // objects come back as null.
        this.ticketType = in.readParcelable(TicketType.class.getClassLoader());
        this.route = in.readParcelable(TicketType.class.getClassLoader());
        this.restrictionCode = in.readString();
        // Pairs with writeTypedList. A null tickets list is written as a null marker and read back
        // as null, not as an empty list.
        this.tickets = in.createTypedArrayList(Ticket.CREATOR);
        this.outwardJourney = in.readParcelable(Journey.class.getClassLoader());
        this.returnJourney = in.readParcelable(Journey.class.getClassLoader());
        this.decoratedOutwardJourney = in.readParcelable(DecoratedJourney.class.getClassLoader());
        this.decoratedReturnJourney = in.readParcelable(DecoratedJourney.class.getClassLoader());
        // Any value other than 1 reads as false.
        this.crossLondon = in.readInt() == 1;
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Getters and Setters
    // -----------------------------------------------------------------------------------------------------------------

    public int getFareId() {
        return fareId;
    }

    public void setFareId(int fareId) {
        this.fareId = fareId;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public String getTicketTypeCode() {
        return ticketTypeCode;
    }

    public void setTicketTypeCode(String ticketTypeCode) {
        this.ticketTypeCode = ticketTypeCode;
    }

    public TicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(TicketType ticketType) {
        this.ticketType = ticketType;
    }

    public boolean isCrossLondon() {
        return crossLondon;
    }

    public void setCrossLondon(boolean crossLondon) {
        this.crossLondon = crossLondon;
    }

    public String getRestrictionCode() {
        return restrictionCode;
    }

    public void setRestrictionCode(String restrictionCode) {
        this.restrictionCode = restrictionCode;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

    public void setTickets(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    public Journey getOutwardJourney() {
        return outwardJourney;
    }

    public void setOutwardJourney(Journey outwardJourney) {
        this.outwardJourney = outwardJourney;
    }

    public Journey getReturnJourney() {
        return returnJourney;
    }

    public void setReturnJourney(Journey returnJourney) {
        this.returnJourney = returnJourney;
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Platform Methods
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        // Zero tells the platform the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must mirror the Parcel constructor step for step. Each new field goes in at the same
        // position in both methods.
        out.writeInt(this.fareId);
        out.writeInt(this.tripId);
        out.writeString(this.origin);
        out.writeString(this.destination);
        out.writeString(this.routeCode);
        out.writeString(this.ticketTypeCode);
        out.writeParcelable(this.ticketType, flags);
        out.writeParcelable(this.route, flags);
        out.writeString(this.restrictionCode);
        out.writeTypedList(this.tickets);
        out.writeParcelable(this.outwardJourney, flags);
        out.writeParcelable(this.returnJourney, flags);
        out.writeParcelable(this.decoratedOutwardJourney, flags);
        out.writeParcelable(this.decoratedReturnJourney, flags);
        out.writeInt(this.crossLondon ? 1 : 0);
    }

    public CharSequence getJourneyDates() {
        // Uses the decorated outward journey when it is set and otherwise the decorated return
        // journey. At least one of the two must be non-null. The two methods below choose their
        // journey in the same way.
        return getDecoratedOutwardJourney() != null ? getDecoratedOutwardJourney().getJourneyDates() : getDecoratedReturnJourney().getJourneyDates();
    }

    public String getJourneyDepartTime() {
        return getDecoratedOutwardJourney() != null ? getDecoratedOutwardJourney().getDepartureTime() : getDecoratedReturnJourney().getDepartureTime();
    }

    public String getJourneyArriveTime() {
        return getDecoratedOutwardJourney() != null ? getDecoratedOutwardJourney().getArrivalTime() : getDecoratedReturnJourney().getArrivalTime();
    }

    public int getDestinationIcon() {
        int iconId;
        // Takes the last leg of the decorated outward journey. With three legs the size is 3, so
        // index 2, the third leg, chooses the icon. An empty leg list falls back to the Other
        // travel mode icon. Unlike the date and time helpers, this method never reads the return
        // journey.
        if(getDecoratedOutwardJourney().getLegs().size() > 0) {
            iconId = FareHelper.getTravelModeIconId(getDecoratedOutwardJourney().getLegs().get(getDecoratedOutwardJourney().getLegs().size() - 1));
        }
        else {
            iconId = TravelMode.Other.iconid;
        }

        return iconId;
    }

    public int getOriginIcon() {
        int iconId;
        if(getDecoratedOutwardJourney().getLegs().size() > 0) {
            // Uses the first leg, index 0, of the decorated outward journey. The size check above
            // keeps get(0) from running on an empty list.
            iconId = FareHelper.getTravelModeIconId(getDecoratedOutwardJourney().getLegs().get(0));
        }
        else {
            iconId = TravelMode.Other.iconid;
        }

        return iconId;
    }

    public DecoratedJourney getDecoratedOutwardJourney() {
        return decoratedOutwardJourney;
    }

    public void setDecoratedOutwardJourney(DecoratedJourney decoratedOutwardJourney) {
        this.decoratedOutwardJourney = decoratedOutwardJourney;
    }

    public DecoratedJourney getDecoratedReturnJourney() {
        return decoratedReturnJourney;
    }

    public void setDecoratedReturnJourney(DecoratedJourney decoratedReturnJourney) {
        this.decoratedReturnJourney = decoratedReturnJourney;
    }
}

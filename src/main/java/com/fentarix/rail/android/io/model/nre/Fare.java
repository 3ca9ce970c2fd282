/*
 * Holds one priced ticket option and passes it between Android components as a Parcelable. Values
 * arrive through the setters. The private Parcel constructor and writeToParcel read and write all
 * twenty fields in one fixed order, so the two must change together whenever a field is added,
 * removed or moved. The three enum fields travel as Serializable objects, and individualFare
 * travels as a nested Parcelable.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class Fare implements Parcelable {

    /**
     * The framework finds this field by name to rebuild Fare objects and arrays of them from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Fare> CREATOR = new Parcelable.Creator<Fare>() {
        @Override
        public Fare createFromParcel(Parcel in) {
            return new Fare(in);
        }

        @Override
        public Fare[] newArray(int size) {
            return new Fare[size];
        }
    };

    private int ticketCount;
    private String ticketCode;
    /**
     * price, originalPrice and reducedPrice are plain ints and no unit is fixed here. Nothing in
     * this class relates the three values, and price is the only one with a getter.
     */
    private int price;
    private int originalPrice;
    private int reducedPrice;
    private String ticketDescription;
    private FareClass fareClass;
    private FareCategory fareCategory;

    private String validity;
    private String fareNote;
    private int passengerCount;
    private int validityDays;
    private String ticketType;
    private String ticketNote;
    private FareDirection direction;
    private IndividualFare individualFare;
    private int id;
    private String routeCode;
    private int startLegId;
    private int endLegId;


    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel carries no field names,
     * so one swapped or missing line shifts every later value into the wrong field. A string or
     * enum written as null comes back as null.
     */
    private Fare(Parcel in) {
        ticketCount = in.readInt();
        ticketCode = in.readString();
        price = in.readInt();
        originalPrice = in.readInt();
        reducedPrice = in.readInt();
        ticketDescription = in.readString();
        fareClass = (FareClass) in.readSerializable();
        fareCategory = (FareCategory) in.readSerializable();
        validity = in.readString();
        fareNote = in.readString();
        passengerCount = in.readInt();
        validityDays = in.readInt();
        ticketType = in.readString();
        ticketNote = in.readString();
        direction = (FareDirection) in.readSerializable();
        // The class loader lets the Parcel find IndividualFare's own CREATOR. A null
        // individualFare written by writeToParcel is read back as null.
        individualFare = in.readParcelable(IndividualFare.class.getClassLoader());
        id = in.readInt();
        routeCode = in.readString();
        startLegId = in.readInt();
        endLegId = in.readInt();
    }

    public Fare() {
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ticketCount);
        dest.writeString(ticketCode);
        dest.writeInt(price);
        dest.writeInt(originalPrice);
        dest.writeInt(reducedPrice);
        dest.writeString(ticketDescription);
        // Enums are written as Serializable objects, not by name or ordinal, so the constructor
        // must read them back with readSerializable and cast them to the matching type.
        dest.writeSerializable(fareClass);
        dest.writeSerializable(fareCategory);
        dest.writeString(validity);
        dest.writeString(fareNote);
        dest.writeInt(passengerCount);
        dest.writeInt(validityDays);
        dest.writeString(ticketType);
        dest.writeString(ticketNote);
        dest.writeSerializable(direction);
        // Flag 0 writes the nested fare with no special write flags.
        dest.writeParcelable(individualFare, 0);
        dest.writeInt(id);
        dest.writeString(routeCode);
        dest.writeInt(startLegId);
        dest.writeInt(endLegId);
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setReducedPrice(int reducedPrice) {
        this.reducedPrice = reducedPrice;
    }

    public void setTicketDescription(String ticketDescription) {
        this.ticketDescription = ticketDescription;
    }

    public FareClass getFareClass() {
        return fareClass;
    }

    public void setFareClass(FareClass fareClass) {
        this.fareClass = fareClass;
    }

    public FareCategory getFareCategory() {
        return fareCategory;
    }

    public void setFareCategory(FareCategory fareCategory) {
        this.fareCategory = fareCategory;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setPassengerCount(int passengerCount) {
        this.passengerCount = passengerCount;
    }

    public void setValidityDays(int validityDays) {
        this.validityDays = validityDays;
    }

    public FareDirection getDirection() {
        return direction;
    }

    public void setDirection(FareDirection direction) {
        this.direction = direction;
    }

    public void setIndividualFare(IndividualFare individualFare) {
        this.individualFare = individualFare;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public void setStartLegId(int startLegId) {
        this.startLegId = startLegId;
    }

    public void setEndLegId(int endLegId) {
        this.endLegId = endLegId;
    }
}

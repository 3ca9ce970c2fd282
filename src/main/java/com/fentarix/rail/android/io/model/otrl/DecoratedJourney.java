/*
 * Extends Journey with display-ready values for one journey, plus flags and departure and arrival
 * times in milliseconds. The display values cover formatted dates, times with stations, duration
 * and changes, price, collection details, passenger text, ticket type, restrictions and class.
 * Instances are filled through the no-argument constructor and setters, and the values travel
 * through a Parcel together with the parent's data. writeToParcel writes the Journey part first
 * and then these fields, and the Parcel constructor reads them back in exactly that sequence. A
 * field added to one method must therefore be added at the same position in the other.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DecoratedJourney extends Journey {
    private CharSequence journeyDatesWithValidity;
    private CharSequence journeyDates;
    private String departureTime;
    private String departureTimeAndStation;
    private String arrivalTime;
    private String arrivalTimeAndStation;
    private String duration;
    /**
     * Plain count of changes. It is stored apart from durationAndChanges, and neither setter
     * updates the other.
     */
    private int changes; //Number of changes
    private CharSequence durationAndChanges;
    private String collectionReference;
    private String price;
    private String collectionInformation;
    private CharSequence collectionInformationDetails;
    private CharSequence passengerInformation;
    private String ticketType;
    private String restrictions;
    private String travelClass;
    private boolean isReturn;
    private boolean isSeason;
    private boolean hasLegTimes;
    private long departureTimeInMillis;
    private long arrivalTimeInMillis;
    /**
     * Never written to or read from the parcel, so a copy rebuilt from a Parcel always starts with
     * false here.
     */
    private boolean areCollectionDetailsDisplayed;

    /**
     * Android uses this CREATOR to rebuild the subclass, so parcelled instances come back as
     * DecoratedJourney rather than plain Journey.
     */
    public static final Parcelable.Creator<DecoratedJourney> CREATOR
            = new Parcelable.Creator<DecoratedJourney>() {
        public DecoratedJourney createFromParcel(Parcel in) {
            return new DecoratedJourney(in);
        }

        public DecoratedJourney[] newArray(int size) {
            return new DecoratedJourney[size];
        }
    };

    /**
     * Leaves every field at its default (null, 0 or false) until setters fill it.
     */
    public DecoratedJourney() {
    }

    public DecoratedJourney(Parcel in) {
        // The Journey fields come first in the parcel, so super(in) must consume them before any
        // field here is read.
        super(in);
        // Reads follow the order of writeToParcel rather than the order of declaration.
        // journeyDates comes before journeyDatesWithValidity, and travelClass comes before
        // passengerInformation and restrictions.
        journeyDates = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        journeyDatesWithValidity = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        departureTime = in.readString();
        departureTimeAndStation = in.readString();
        arrivalTime = in.readString();
        arrivalTimeAndStation = in.readString();
        duration = in.readString();
        changes = in.readInt();
        durationAndChanges = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        collectionReference = in.readString();
        price = in.readString();
        collectionInformation = in.readString();
        collectionInformationDetails = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        ticketType = in.readString();
        travelClass = in.readString();
        passengerInformation = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        restrictions = in.readString();
        // Booleans are stored as ints; only 1 decodes to true.
        isReturn = in.readInt() == 1;
        isSeason = in.readInt() == 1;
        hasLegTimes = in.readInt() == 1;
        // The two millisecond times are the last values in the parcel. They are 0 if they were
        // never set before parcelling.
        departureTimeInMillis = in.readLong();
        arrivalTimeInMillis = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data goes first to match the super(in) call in the Parcel constructor.
        super.writeToParcel(dest, flags);
        // TextUtils.writeToParcel keeps the parcelable spans of styled text. Formatting on these
        // CharSequence fields therefore survives the round trip back through
        // TextUtils.CHAR_SEQUENCE_CREATOR.
        TextUtils.writeToParcel(journeyDates, dest, flags);
        TextUtils.writeToParcel(journeyDatesWithValidity, dest, flags);
        dest.writeString(departureTime);
        dest.writeString(departureTimeAndStation);
        dest.writeString(arrivalTime);
        dest.writeString(arrivalTimeAndStation);
        dest.writeString(duration);
        dest.writeInt(changes);
        TextUtils.writeToParcel(durationAndChanges, dest, flags);
        dest.writeString(collectionReference);
        dest.writeString(price);
        dest.writeString(collectionInformation);
        TextUtils.writeToParcel(collectionInformationDetails, dest, flags);
        dest.writeString(ticketType);
        dest.writeString(travelClass);
        TextUtils.writeToParcel(passengerInformation, dest, flags);
        dest.writeString(restrictions);
        // Each flag becomes 1 or 0, matching the == 1 checks on the reading side.
        dest.writeInt(isReturn ? 1 : 0);
        dest.writeInt(isSeason ? 1 : 0);
        dest.writeInt(hasLegTimes ? 1 : 0);
        dest.writeLong(departureTimeInMillis);
        dest.writeLong(arrivalTimeInMillis);
    }

    public CharSequence getJourneyDatesWithValidity() {
        return journeyDatesWithValidity;
    }

    public void setJourneyDatesWithValidity(CharSequence journeyDatesWithValidity) {
        this.journeyDatesWithValidity = journeyDatesWithValidity;
    }

    public CharSequence getJourneyDates() {
        return journeyDates;
    }

    public void setJourneyDates(CharSequence journeyDates) {
        this.journeyDates = journeyDates;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getDepartureTimeAndStation() {
        return departureTimeAndStation;
    }

    public void setDepartureTimeAndStation(String departureTimeAndStation) {
        this.departureTimeAndStation = departureTimeAndStation;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getArrivalTimeAndStation() {
        return arrivalTimeAndStation;
    }

    public void setArrivalTimeAndStation(String arrivalTimeAndStation) {
        this.arrivalTimeAndStation = arrivalTimeAndStation;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getChanges() {
        return changes;
    }

    public void setChanges(int changes) {
        this.changes = changes;
    }

    public CharSequence getDurationAndChanges() {
        return durationAndChanges;
    }

    public void setDurationAndChanges(CharSequence durationAndChanges) {
        this.durationAndChanges = durationAndChanges;
    }

    public String getCollectionReference() {
        return collectionReference;
    }

    public void setCollectionReference(String collectionReference) {
        this.collectionReference = collectionReference;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCollectionInformation() {
        return collectionInformation;
    }

    /**
     * Returns the styled details text. getCollectionInformation returns the plain String
     * counterpart, and the two are set separately.
     */
    public CharSequence getCollectionInformationDetails() {
        return collectionInformationDetails;
    }

    public void setCollectionInformation(String collectionInformation) {
        this.collectionInformation = collectionInformation;
    }

    public void setCollectionInformationDetails(CharSequence collectionInformationDetails) {
        this.collectionInformationDetails = collectionInformationDetails;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public CharSequence getPassengerInformation() {
        return passengerInformation;
    }

    public void setPassengerInformation(CharSequence passengerInformation) {
        this.passengerInformation = passengerInformation;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(String restrictions) {
        this.restrictions = restrictions;
    }

    public String getTravelClass() {
        return travelClass;
    }

    public void setTravelClass(String travelClass) {
        this.travelClass = travelClass;
    }

    public boolean isReturn() {
        return isReturn;
    }

    public void setIsReturn(boolean isReturn) {
        this.isReturn = isReturn;
    }

    public boolean isSeason() {
        return isSeason;
    }

    public void setIsSeason(boolean isSeason) {
        this.isSeason = isSeason;
    }

    /**
     * Only returns the flag set through setHasLegTimes; nothing in this class derives it from the
     * Journey data.
     */
    public boolean hasLegTimes() {
        return hasLegTimes;
    }

    public void setHasLegTimes(boolean hasLegTimes) {
        this.hasLegTimes = hasLegTimes;
    }

    /**
     * Raw millisecond times are kept next to the formatted departureTime and arrivalTime strings,
     * and setting one does not update the other.
     */
    public long getDepartureTimeInMillis() {
        return departureTimeInMillis;
    }

    public void setDepartureTimeInMillis(long departureTimeInMillis) {
        this.departureTimeInMillis = departureTimeInMillis;
    }

    public long getArrivalTimeInMillis() {
        return arrivalTimeInMillis;
    }

    public void setArrivalTimeInMillis(long arrivalTimeInMillis) {
        this.arrivalTimeInMillis = arrivalTimeInMillis;
    }

    /**
     * Reports a flag that exists only in memory, since writeToParcel skips it.
     */
    public boolean areCollectionDetailsDisplayed() {
        return areCollectionDetailsDisplayed;
    }

    public void setAreCollectionDetailsDisplayed(boolean areCollectionDetailsDisplayed) {
        this.areCollectionDetailsDisplayed = areCollectionDetailsDisplayed;
    }
}

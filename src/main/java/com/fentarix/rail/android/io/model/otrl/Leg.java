/*
 * Describes one leg of a journey, with its stations, times, operator, seats and train identifiers.
 * It implements the LegDetail interface so shared code can read boarding, alighting and operator
 * details. Departure and arrival arrive as ISO text and are parsed lazily into epoch milliseconds,
 * which are then cached in fields that use -1 for "not parsed yet". The Parcel constructor and
 * writeToParcel keep a strict shared field order. The parcelled millis come from the getters, so a
 * leg rebuilt from a Parcel carries its parsed times.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.io.model.nre.LegDetail;
import com.fentarix.rail.android.util.TimeUtils;

import java.util.List;

public class Leg implements Parcelable, LegDetail {

    // -----------------------------------------------------------------------------------------------------------------
    //  Static Members
    // -----------------------------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<Leg> CREATOR = new Parcelable.Creator<Leg>() {
        @Override
        public Leg createFromParcel(Parcel in) {
            // Hands the Parcel to the constructor, which reads fields in writeToParcel's order.
            return new Leg(in);
        }

        @Override
        public Leg[] newArray(int size) {
            // Returns an array of nulls sized for the platform to fill.
            return new Leg[size];
        }
    };

    // -----------------------------------------------------------------------------------------------------------------
    //  Members
    // -----------------------------------------------------------------------------------------------------------------

    private long departureInMillis = -1;
    /**
     * Together with departureInMillis, -1 marks a time not yet parsed from its ISO string. Any
     * other value is returned as it is.
     */
    private long arrivalInMillis = -1;

    private int id;
    private String origin;
    private String destination;
    private String departure;
    private String arrival;
    private int transferTime;
    private String mode;
    private String toc;
    private Toc tocObject;
    private String facilities;
    private String rsid;
    private String tuid;
    private List<Seat> seats;
    private boolean isTemporaryTrain;
    /**
     * Kept as a CharSequence rather than a String, and parcelled through TextUtils so that styled
     * text and its parcelable spans are carried.
     */
    private CharSequence seatInformation;
    /**
     * Stored and parcelled, but getOperator reads the operator name from tocObject instead of this
     * field.
     */
    private String operator;
    private String boardingStationCrs;
    private String alightingStationCrs;
    private String journeyOriginStationCrs;
    private String journeyDestinationStationCrs;
    private long boardingStationDeparture;
    private long alightingStationArrival;

    // -----------------------------------------------------------------------------------------------------------------
    //  Constructors
    // -----------------------------------------------------------------------------------------------------------------

    public Leg() {
    }

    /**
     * Reads in the exact order of writeToParcel. A mismatch in position or type between the two
     * shifts every later value.
     */
    public Leg(Parcel in) {
        this.id = in.readInt();
        this.origin = in.readString();
        this.destination = in.readString();
        this.departure = in.readString();
        this.arrival = in.readString();
        this.transferTime = in.readInt();
        this.mode = in.readString();
        this.toc = in.readString();
        this.tocObject = in.readParcelable(Toc.class.getClassLoader());
        this.facilities = in.readString();
        this.rsid = in.readString();
        this.tuid = in.readString();
        this.seats = in.createTypedArrayList(Seat.CREATOR);
        // These are the values writeToParcel took from the getters. They are already parsed, or 0
        // for an empty time string, so they are no longer -1 and later getter calls do not parse
        // again.
        this.departureInMillis = in.readLong();
        this.arrivalInMillis = in.readLong();
        this.isTemporaryTrain = in.readInt() == 1;
        // Pairs with TextUtils.writeToParcel and restores the text together with its parcelled
        // spans.
        this.seatInformation = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.operator = in.readString();
        this.boardingStationCrs = in.readString();
        this.alightingStationCrs = in.readString();
        this.journeyOriginStationCrs = in.readString();
        this.journeyDestinationStationCrs = in.readString();
        this.boardingStationDeparture = in.readLong();
        this.alightingStationArrival = in.readLong();
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Getters and Setters
    // -----------------------------------------------------------------------------------------------------------------

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public int getTransferTime() {
        return transferTime;
    }

    public void setTransferTime(int transferTime) {
        this.transferTime = transferTime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getToc() {
        return toc;
    }

    public void setToc(String toc) {
        this.toc = toc;
    }

    public Toc getTocObject() {
        return tocObject;
    }

    public void setTocObject(Toc tocObject) {
        this.tocObject = tocObject;
    }

    public String getFacilities() {
        return facilities;
    }

    public void setFacilities(String facilities) {
        this.facilities = facilities;
    }

    public String getRsid() {
        return rsid;
    }

    public void setRsid(String rsid) {
        this.rsid = rsid;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public boolean isTemporaryTrain() {
        return isTemporaryTrain;
    }

    public void setIsTemporaryTrain(boolean isTemporaryTrain) {
        this.isTemporaryTrain = isTemporaryTrain;
    }

    public long getDepartureInMillis() {
        // A null or empty departure gives 0 and leaves the cached value alone, so setting a string
        // later still triggers parsing.
        if(TextUtils.isEmpty(departure)) {
            return 0;
        }

        // Parses only while the cache still holds -1. The first call stores the result of
        // TimeUtils.parseIso, and later calls return the stored value without parsing again.
        if(departureInMillis == -1 && !TextUtils.isEmpty(departure)){
            departureInMillis = TimeUtils.parseIso(departure);
        }
        return departureInMillis;
    }

    public void setDepartureInMillis(long departureInMillis) {
        // Any value other than -1 replaces parsing, even if it does not match the departure
        // string. Setting -1 makes the next getter call parse again.
        this.departureInMillis = departureInMillis;
    }

    public long getArrivalInMillis() {
        // Follows the same rule as departure: an empty arrival gives 0, and the cache is filled on
        // the first call while it still holds -1.
        if(TextUtils.isEmpty(arrival)) {
            return 0;
        }

        if(arrivalInMillis == -1 && !TextUtils.isEmpty(arrival)){
            arrivalInMillis = TimeUtils.parseIso(arrival);
        }
        return arrivalInMillis;
    }

    public void setArrivalInMillis(long arrivalInMillis) {
        // A value other than -1 overrides the parsed arrival. Setting -1 forces a fresh parse from
        // the arrival string on the next get.
        this.arrivalInMillis = arrivalInMillis;
    }

    public List<Seat> getSeats() {
        return seats;
    }

    public void setSeats(List<Seat> seats) {
        this.seats = seats;
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Platform Methods
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        // Zero means the parcelled data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must mirror the Parcel constructor field by field, in both order and type.
        out.writeInt(this.id);
        out.writeString(this.origin);
        out.writeString(this.destination);
        out.writeString(this.departure);
        out.writeString(this.arrival);
        out.writeInt(this.transferTime);
        out.writeString(this.mode);
        out.writeString(this.toc);
        out.writeParcelable(this.tocObject, flags);
        out.writeString(this.facilities);
        out.writeString(this.rsid);
        out.writeString(this.tuid);
        out.writeTypedList(this.seats);
        // Uses the getters rather than the fields, so a parse happens here if it has not happened
        // yet. The parsed millis, or 0 for an empty string, are what the receiver reads back.
        out.writeLong(this.getDepartureInMillis());
        out.writeLong(this.getArrivalInMillis());
        // Encoded as 1 for true and 0 for false, and decoded by comparing with 1.
        out.writeInt(this.isTemporaryTrain ? 1 : 0);
        // Writes the text with its parcelable spans. It must be read back with
        // TextUtils.CHAR_SEQUENCE_CREATOR at the same position.
        TextUtils.writeToParcel(this.seatInformation, out, flags);
        out.writeString(this.operator);
        out.writeString(this.boardingStationCrs);
        out.writeString(this.alightingStationCrs);
        out.writeString(this.journeyOriginStationCrs);
        out.writeString(this.journeyDestinationStationCrs);
        out.writeLong(this.boardingStationDeparture);
        out.writeLong(this.alightingStationArrival);
    }

    public CharSequence getSeatInformation() {
        return seatInformation;
    }

    public void setSeatInformation(CharSequence seatInformation) {
        this.seatInformation = seatInformation;
    }

    @Override
    public String getOperator() {
        // Returns the name held by tocObject, or null when no Toc object is set. The operator
        // field is not consulted.
        return tocObject != null ? getTocObject().getName() : null;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public String getJourneyOriginStationCrs() {
        return journeyOriginStationCrs;
    }

    public void setJourneyOriginStationCrs(String journeyOriginStationCrs) {
        this.journeyOriginStationCrs = journeyOriginStationCrs;
    }

    @Override
    public String getJourneyDestinationStationCrs() {
        return journeyDestinationStationCrs;
    }

    public void setJourneyDestinationStationCrs(String journeyDestinationStationCrs) {
        this.journeyDestinationStationCrs = journeyDestinationStationCrs;
    }

    @Override
    public String getBoardingStationCrs() {
        return boardingStationCrs;
    }

    public void setBoardingStationCrs(String boardingStationCrs) {
        this.boardingStationCrs = boardingStationCrs;
    }

    @Override
    public String getAlightingStationCrs() {
        return alightingStationCrs;
    }

    public void setAlightingStationCrs(String alightingStationCrs) {
        this.alightingStationCrs = alightingStationCrs;
    }

    @Override
    public long getBoardingStationDeparture() {
        return boardingStationDeparture;
    }

    public void setBoardingStationDeparture(long boardingStationDeparture) {
        this.boardingStationDeparture = boardingStationDeparture;
    }

    @Override
    public long getAlightingStationArrival() {
        return alightingStationArrival;
    }

    public void setAlightingStationArrival(long alightingStationArrival) {
        this.alightingStationArrival = alightingStationArrival;
    }
}

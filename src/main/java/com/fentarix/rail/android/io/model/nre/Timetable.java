package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Information about the timetable source.</p>
 *
 */
public class Timetable implements Parcelable {

    public Timetable() {
    }

    /**
     * Reads validFrom, validUntil, reference, source. That is the order writeToParcel writes them.
     */
    private Timetable(final Parcel in) {
        validFrom = in.readLong();
        validUntil = in.readLong();
        reference = in.readString();
        source = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(validFrom);
        dest.writeLong(validUntil);
        dest.writeString(reference);
        dest.writeString(source);
    }

    public static final Creator<Timetable> CREATOR = new Creator<Timetable>() {
        @Override
        public Timetable createFromParcel(final Parcel in) {
            return new Timetable(in);
        }

        @Override
        public Timetable[] newArray(int size) {
            return new Timetable[size];
        }
    };

    private long validFrom;

    private long validUntil;

    private String reference;

    private String source;
    /**
     * Platforms at the stations boarded at and alighted at. The journey plan carries none, so
     * these stay null.
     */
    private String boardingStationName;
    private String alightingStationName;

    public long getArrival() {
        return validFrom;
    }

    public void setArrival(long arrival) {
        this.validFrom = arrival;
    }

    public long getDeparture() {
        return validUntil;
    }

    public void setDeparture(long departure) {
        this.validUntil = departure;
    }

    /**
     * The arrival as "HH:mm" text, kept in reference.
     */
    public String getArrivalTime() {
        return reference;
    }

    public void setArrivalTime(String arrivalTime) {
        this.reference = arrivalTime;
    }

    /**
     * The departure as "HH:mm" text, kept in source.
     */
    public String getDepartureTime() {
        return source;
    }

    public void setDepartureTime(String departureTime) {
        this.source = departureTime;
    }

    public String getBoardingStationName() {
        return boardingStationName;
    }

    public String getAlightingStationName() {
        return alightingStationName;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Compares both longs exactly. reference and source are compared null-safely, so two instances
     * with all-null strings are equal.
     */
    @Override
    public boolean equals(final Object o) {
        // If the object is compared with itself then return true
        if (this == o) {
            return true;
        }

        // Check if o is an instance of Timetable or not. "null instanceof [type]" also returns false.
        if (!(o instanceof Timetable)) {
            return false;
        }

        Timetable timetable = (Timetable) o;

        // Compare the data members and return accordingly
        return validFrom == timetable.validFrom
                && validUntil == timetable.validUntil
                && (reference != null ? reference.equals(timetable.reference) : timetable.reference == null)
                && (source != null ? source.equals(timetable.source) : timetable.source == null);
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR-ing its high and low halves. For example, validFrom =
        // 0x1_0000_0001 gives 0x1 ^ 0x1 = 0.
        int result = (int) (validFrom ^ (validFrom >>> 32));
        result = 31 * result + (int) (validUntil ^ (validUntil >>> 32));
        result = 31 * result + (reference != null ? reference.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        return result;
    }

}

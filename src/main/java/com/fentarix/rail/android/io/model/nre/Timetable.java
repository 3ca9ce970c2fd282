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
     * Reads arrival, departure, arrivalTime, departureTime. That is the order writeToParcel writes
     * them.
     */
    private Timetable(final Parcel in) {
        arrival = in.readLong();
        departure = in.readLong();
        arrivalTime = in.readString();
        departureTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(arrival);
        dest.writeLong(departure);
        dest.writeString(arrivalTime);
        dest.writeString(departureTime);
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

    private long arrival;

    private long departure;

    private String arrivalTime;

    private String departureTime;
    /**
     * Platforms at the stations boarded at and alighted at. The journey plan carries none, so
     * these stay null.
     */
    private String boardingStationName;
    private String alightingStationName;

    public long getArrival() {
        return arrival;
    }

    public void setArrival(long arrival) {
        this.arrival = arrival;
    }

    public long getDeparture() {
        return departure;
    }

    public void setDeparture(long departure) {
        this.departure = departure;
    }

    /**
     * The arrival as "HH:mm" text.
     */
    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    /**
     * The departure as "HH:mm" text.
     */
    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getBoardingStationName() {
        return boardingStationName;
    }

    public String getAlightingStationName() {
        return alightingStationName;
    }

    /**
     * Compares both longs exactly. arrivalTime and departureTime are compared null-safely, so two
     * instances with all-null strings are equal.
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
        return arrival == timetable.arrival
                && departure == timetable.departure
                && (arrivalTime != null ? arrivalTime.equals(timetable.arrivalTime) : timetable.arrivalTime == null)
                && (departureTime != null ? departureTime.equals(timetable.departureTime) : timetable.departureTime == null);
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR-ing its high and low halves. For example, arrival =
        // 0x1_0000_0001 gives 0x1 ^ 0x1 = 0.
        int result = (int) (arrival ^ (arrival >>> 32));
        result = 31 * result + (int) (departure ^ (departure >>> 32));
        result = 31 * result + (arrivalTime != null ? arrivalTime.hashCode() : 0);
        result = 31 * result + (departureTime != null ? departureTime.hashCode() : 0);
        return result;
    }

}

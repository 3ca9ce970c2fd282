/*
 * Tracks one calling point's real-time state: cancelled, suppressed, at-platform and passing
 * flags, a timetable, and optional updated arrival and departure times. The four time methods each
 * take the updated value when it is non-null and otherwise fall back to the timetable, so the
 * timetable must be set whenever an update is missing. The object is parcelled in a fixed field
 * order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Real-time data for a calling point. An updated arrival or departure time, when present,
 * overrides the timetable's arrival or departure.
 */
public class RealTimeCallingPoint implements Parcelable {
    private String crs;
    private String stationName;
    /**
     * Written as a byte, as is suppressed, while atPlatform and passing are written as ints; the
     * reader must use the same widths.
     */
    private boolean cancelled;
    private boolean suppressed;
    private boolean atPlatform;
    private boolean passing;

    private Timetable timetable;
    private UpdatedTime updatedArrival;
    private UpdatedTime updatedDeparture;

    public RealTimeCallingPoint() {
    }

    /**
     * Reads in the order writeToParcel writes: two strings, two byte flags, three Parcelables,
     * then two int flags.
     */
    private RealTimeCallingPoint(Parcel in) {
        crs = in.readString();
        stationName = in.readString();
        cancelled = in.readByte() == 1;
        suppressed = in.readByte() == 1;
        timetable = in.readParcelable(Timetable.class.getClassLoader());
            updatedArrival = in.readParcelable(UpdatedTime.class.getClassLoader());
        updatedDeparture = in.readParcelable(UpdatedTime.class.getClassLoader());
        atPlatform = in.readInt() == 1;
        passing = in.readInt() == 1;
    }

    public static final Creator<RealTimeCallingPoint> CREATOR = new Creator<RealTimeCallingPoint>() {
        @Override
        public RealTimeCallingPoint createFromParcel(Parcel in) {
            return new RealTimeCallingPoint(in);
        }

        @Override
        public RealTimeCallingPoint[] newArray(int size) {
            return new RealTimeCallingPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(crs);
        dest.writeString(stationName);
        dest.writeByte((byte) (cancelled ? 1 : 0));
        dest.writeByte((byte) (suppressed ? 1 : 0));
        dest.writeParcelable(timetable, 0);
        dest.writeParcelable(updatedArrival, 0);
        dest.writeParcelable(updatedDeparture, 0);
        dest.writeInt(atPlatform ? 1 : 0);
        dest.writeInt(passing ? 1 : 0);
    }

    public String getCrs() {
        return crs;
    }

    public void setCrs(String crs) {
        this.crs = crs;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public Timetable getTimetable() {
        return timetable;
    }

    public void setTimetable(Timetable timetable) {
        this.timetable = timetable;
    }

    public UpdatedTime getUpdatedArrival() {
        return updatedArrival;
    }

    public void setUpdatedArrival(UpdatedTime updatedArrival) {
        this.updatedArrival = updatedArrival;
    }

    public UpdatedTime getUpdatedDeparture() {
        return updatedDeparture;
    }

    public void setUpdatedDeparture(UpdatedTime updatedDeparture) {
        this.updatedDeparture = updatedDeparture;
    }

    public boolean getAtPlatform() {
        return atPlatform;
    }

    public void setAtPlatform(boolean atPlatform) {
        this.atPlatform = atPlatform;
    }

    /**
     * True once the time has reached the arrival, inclusive. Example: with an updated arrival of
     * 1000, a time of 1000 gives true and 999 gives false; without an update the timetable's
     * arrival is compared instead, and timetable must then be non-null.
     */
    public boolean isAfterArrival(long timeMillis) {
        return updatedArrival != null
                ? timeMillis >= updatedArrival.getTimeMillis()
                : timeMillis >= timetable.getArrival();
    }

    /**
     * Same rule as isAfterArrival, using the updated departure or else the timetable's departure.
     */
    public boolean isAfterDeparture(long timeMillis) {
        return updatedDeparture != null
                ? timeMillis >= updatedDeparture.getTimeMillis()
                : timeMillis >= timetable.getDeparture();
    }

    /**
     * Prefers the updated arrival. Otherwise uses the timetable's arrival, which requires
     * timetable to be set.
     */
    public long getArrivalTime()
    {
        return updatedArrival != null
                ? updatedArrival.getTimeMillis()
                : timetable.getArrival();
    }

    public long getDepartureTime()
    {
        // Uses the same fallback as getArrivalTime, taking the updated departure before the
        // timetable's departure.
        return updatedDeparture != null
                ? updatedDeparture.getTimeMillis()
                : timetable.getDeparture();
    }

    /**
     * Parcelled as an int after atPlatform.
     */
    public boolean getPassing()
    {
        return passing;
    }

    public void setPassing(boolean passing)
    {
        this.passing = passing;
    }

}

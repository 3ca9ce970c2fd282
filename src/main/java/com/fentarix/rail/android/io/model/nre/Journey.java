/*
 * Models one journey option between an origin and a destination, with its timetables, legs, fares
 * and service bulletins, and moves it between Android components as a Parcelable. The three lists
 * start null and are created by the first add call, so their getters return null until then.
 * getTotalDuration chooses which timetable's departure value to use, and getDeparture wraps that
 * result in a Time. Equality and hashing rest only on origin, destination and the departure
 * timetable.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Journey implements Parcelable {

    public static final Parcelable.Creator<Journey> CREATOR = new Parcelable.Creator<Journey>() {
        @Override
        public Journey createFromParcel(Parcel in) {
            return new Journey(in);
        }

        @Override
        public Journey[] newArray(int size) {
            return new Journey[size];
        }
    };

    private int changes;
    private String operatorCode;
    private String operatorName;
    private String origin;
    private String destination;
    private String routeDescription;
    private RealTimeClassification realTimeClassification;
    private Timetable departureTimetable;
    private Timetable arrivalTimetable;
    private List<Leg> legs;
    private List<Fare> fares;
    private List<ServiceBulletin> serviceBulletins;
    private String notes;
    /**
     * Stored exactly as setDuration received it. getTotalDuration does not read this field.
     */
    private long duration;
    private int id;
    private long generatedTime;

    /**
     * Reads in writeToParcel's order. Each list is rebuilt through its element type's CREATOR, and
     * a list written as null comes back as null.
     */
    private Journey(Parcel in) {
        changes = in.readInt();
        operatorCode = in.readString();
        operatorName = in.readString();
        origin = in.readString();
        destination = in.readString();
        routeDescription = in.readString();
        realTimeClassification = (RealTimeClassification) in.readSerializable();
        departureTimetable = in.readParcelable(Timetable.class.getClassLoader());
        arrivalTimetable = in.readParcelable(Time.class.getClassLoader());
        legs = in.createTypedArrayList(Leg.CREATOR);
        fares = in.createTypedArrayList(Fare.CREATOR);
        serviceBulletins = in.createTypedArrayList(ServiceBulletin.CREATOR);
        notes = in.readString();
        duration = in.readLong();
    }

    public Journey() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id and generatedTime are not written, so a copy rebuilt from the parcel has both at 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(changes);
        dest.writeString(operatorCode);
        dest.writeString(operatorName);
        dest.writeString(origin);
        dest.writeString(destination);
        dest.writeString(routeDescription);
        dest.writeSerializable(realTimeClassification);
        dest.writeParcelable(departureTimetable, 0);
        dest.writeParcelable(arrivalTimetable, 0);
        dest.writeTypedList(legs);
        dest.writeTypedList(fares);
        dest.writeTypedList(serviceBulletins);
        dest.writeString(notes);
        dest.writeLong(duration);
    }

    public void setChanges(int changes) {
        this.changes = changes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGeneratedTime(long generatedTime) {
        this.generatedTime = generatedTime;
    }

    /**
     * Returns the same field as getOrigin, holding whatever string setOrigin received.
     */
    public String getOriginCrs() {
        return origin;
    }

    public String getDestinationCrs() {
        return destination;
    }

    public Timetable getTimetable() {
        return departureTimetable;
    }

    /**
     * Scheduled departure from the departure timetable; estimated departure as getTotalDuration
     * gives it (real time when known, else scheduled).
     */
    public Time getDeparture() {
        // Both calls read departureTimetable, so it must be set before this is called. The
        // scheduled part is the departure timetable's value, and the estimated part is whatever
        // getTotalDuration picks.
        return new Time().setScheduledTime(departureTimetable.getDeparture()).setEstimatedTime(getTotalDuration());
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

    public RealTimeClassification getRealTimeClassification() {
        return realTimeClassification;
    }

    public void setRealTimeClassification(RealTimeClassification realTimeClassification) {
        this.realTimeClassification = realTimeClassification;
    }

    public Timetable getDepartureTimetable() {
        return departureTimetable;
    }

    public void setDepartureTimetable(Timetable departureTimetable) {
        this.departureTimetable = departureTimetable;
    }

    public Timetable getArrivalTimetable() {
        return arrivalTimetable;
    }

    public void setArrivalTimetable(Timetable arrivalTimetable) {
        this.arrivalTimetable = arrivalTimetable;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    /**
     * Creates the list on first use and keeps duplicates. getLegs returns this same list, so
     * changes made through it show here.
     */
    public void addLeg(Leg leg) {
        if (legs == null)
            legs = new ArrayList<>();
        legs.add(leg);
    }

    public List<Fare> getFares() {
        return fares;
    }

    public void addFare(Fare fare) {
        if (fares == null)
            fares = new ArrayList<>();
        fares.add(fare);
    }

    public void addServiceBulletin(ServiceBulletin serviceBulletin) {
        if (serviceBulletins == null)
            serviceBulletins = new ArrayList<>();
        serviceBulletins.add(serviceBulletin);
    }

    public List<ServiceBulletin> getServiceBulletins() {
        return serviceBulletins;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    // prefers the arrival timetable, falls back to the departure timetable
    public long getTotalDuration() {
        // For example, with no arrival timetable or an arrival value of 0, the departure
        // timetable's value is returned; a positive arrival value such as 1200 is returned as is.
        // The fallback needs departureTimetable to be non-null.
        return arrivalTimetable != null && arrivalTimetable.getDeparture() > 0
                ? arrivalTimetable.getDeparture()
                : departureTimetable.getDeparture();
    }

    @Override
    public boolean equals(Object o) {
        // Two journeys with the same origin, destination and equal departure timetables count as
        // equal even if their fares, legs or operator differ. Null fields match only null.
        if (this == o) return true;
        if (!(o instanceof Journey)) return false;

        Journey journey = (Journey) o;

        if (! (destination != null ? destination.equals(journey.destination) : journey.destination == null))
            return false;
        if (! (origin != null ? origin.equals(journey.origin) : journey.origin == null))
            return false;
        if (! (departureTimetable != null
                ? departureTimetable.equals(journey.departureTimetable)
                : journey.departureTimetable == null))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, multiplying by 31 at each step, so
        // equal journeys hash alike for HashSet and HashMap. A null field contributes 0.
        int result = origin != null ? origin.hashCode() : 0;
        result = 31 * result + (destination != null ? destination.hashCode() : 0);
        result = 31 * result + (departureTimetable != null ? departureTimetable.hashCode() : 0);
        return result;
    }
}

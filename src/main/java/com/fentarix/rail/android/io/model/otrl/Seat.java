/*
 * A seat value of three strings (unit id, coach and seat number) that can be set and is parcelled
 * in that fixed order.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reserved seat on a leg.
 */
public class Seat implements Parcelable {

    public static final Parcelable.Creator<Seat> CREATOR = new Parcelable.Creator<Seat>() {
        public Seat createFromParcel(Parcel in) {
            return new Seat(in);
        }

        public Seat[] newArray(int size) {
            return new Seat[size];
        }
    };

    private String unitId;
    private String coach;
    private String seatNumber;

    public Seat() {
    }

    /**
     * Reads unitId, coach and seatNumber in writeToParcel's order; because all three are strings,
     * a mismatch would swap values without an error.
     */
    public Seat(Parcel in) {
        unitId = in.readString();
        coach = in.readString();
        seatNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitId);
        dest.writeString(coach);
        dest.writeString(seatNumber);
    }

    /**
     * unitId can be set and is parcelled, but this class has no getter for it.
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getCoach() {
        return coach;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }
}

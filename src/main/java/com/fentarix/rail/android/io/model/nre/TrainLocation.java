/*
 * Records where a train is on its route as a Status and the index of a calling point, with setters
 * that return this for chaining. Parcelling stores the status as its enum ordinal, so the Status
 * constant order is part of the parcel format.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Information about the current Train location.</p>
 *
 */
public class TrainLocation implements Parcelable {

    public static final Creator<TrainLocation> CREATOR = new Creator<TrainLocation>() {
        @Override
        public TrainLocation createFromParcel(final Parcel in) {
            return new TrainLocation(in);
        }

        @Override
        public TrainLocation[] newArray(final int size) {
            return new TrainLocation[size];
        }
    };

    /**
     * Only the ordinal is parcelled, so reordering or inserting constants changes which status a
     * parcelled value reads back as.
     */
    public enum Status {
        DEPARTED,
        ON_STATION,
        UNKNOWN
    }

    /**
     * Leaves status null and callingPointIndex 0; status must be set before writeToParcel.
     */
    public TrainLocation() {
    }

    private Status status;
    private int callingPointIndex;

    private TrainLocation(final Parcel in) {
        // An ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        status = Status.values()[in.readInt()];
        callingPointIndex = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Calls ordinal() on status, so a null status throws NullPointerException here.
        dest.writeInt(status.ordinal());
        dest.writeInt(callingPointIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Status getStatus() {
        return status;
    }

    public TrainLocation setStatus(Status status) {
        this.status = status;
        return this;
    }

    /**
     * The index of the calling point the train is at or last left.
     */
    public int getCallingPointIndex() {
        return callingPointIndex;
    }

    public TrainLocation setCallingPointIndex(int callingPointIndex) {
        this.callingPointIndex = callingPointIndex;
        return this;
    }
}

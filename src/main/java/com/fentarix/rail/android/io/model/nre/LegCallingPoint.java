/*
 * Models one calling point as text departure times (scheduled, estimated, actual), numeric times
 * and a delay, and derives a departure status from the text. Only resolveStatus sets the status,
 * and writeToParcel reads its ordinal, so resolveStatus has to run before the point is parcelled.
 * Equality and hashing look only at the station code.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LegCallingPoint implements Parcelable {

    private String crs;
    private String stationName;
    private String scheduledDeparture;
    private String estimatedDeparture;
    private String actualDeparture;
    private long scheduledTimeMillis;
    private long estimatedTimeMillis;
    private long delayMillis;
    /**
     * Set only by resolveStatus; there is no setter, so it stays null until that method runs.
     */
    private DepartureCallingPointStatus departureStatus;

    public LegCallingPoint() {
    }

    private LegCallingPoint(Parcel in) {
        crs = in.readString();
        stationName = in.readString();
        scheduledDeparture = in.readString();
        estimatedDeparture = in.readString();
        actualDeparture = in.readString();
        scheduledTimeMillis = in.readLong();
        estimatedTimeMillis = in.readLong();
        delayMillis = in.readLong();
        // Restores the status by ordinal, so reordering the DepartureCallingPointStatus constants
        // would misread parcels written before the change.
        departureStatus = DepartureCallingPointStatus.values()[in.readInt()];
    }

    public static final Creator<LegCallingPoint> CREATOR = new Creator<LegCallingPoint>() {

        @Override
        public LegCallingPoint createFromParcel(Parcel source) {
            return new LegCallingPoint(source);
        }

        @Override
        public LegCallingPoint[] newArray(int size) {
            return new LegCallingPoint[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LegCallingPoint point = (LegCallingPoint) o;
        // Two points with the same crs are equal whatever their times; crs must be set, since a
        // null crs throws here and in hashCode.
        return crs.equals(point.crs);
    }

    @Override
    public int hashCode() {
        return crs.hashCode();
    }

    public void resolveStatus() {

        // Prefer the actual time, then the estimated one; a time equal to the
        // scheduled one means on time, otherwise the status is parsed from the text
        String status;
        if (!TextUtils.isEmpty(actualDeparture)) {
            status = actualDeparture;
        } else {
            status = estimatedDeparture;
        }
        // Example: scheduled 10:15, no actual, estimated 10:15 gives ON_TIME; estimated 10:20 is
        // instead passed to fromText as 10:20.
        if (TextUtils.isEmpty(status)) {
            // Falling back to the scheduled text skips the equality test, so a point with only a
            // scheduled time goes to fromText rather than ON_TIME.
            status = scheduledDeparture;
        } else if (status.equals(scheduledDeparture)) {
            departureStatus = DepartureCallingPointStatus.ON_TIME;
            return;
        }
        if (TextUtils.isEmpty(status)) {
            // Reached only when the actual, estimated and scheduled texts are all null or empty.
            departureStatus = DepartureCallingPointStatus.UNDEFINED;
        } else {
            departureStatus = DepartureCallingPointStatus.fromText(status);
        }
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

    public String getScheduledDeparture() {
        return scheduledDeparture;
    }

    public void setScheduledDeparture(String scheduledDeparture) {
        this.scheduledDeparture = scheduledDeparture;
    }

    public String getEstimatedDeparture() {
        return estimatedDeparture;
    }

    public void setEstimatedDeparture(String estimatedDeparture) {
        this.estimatedDeparture = estimatedDeparture;
    }

    public String getActualDeparture() {
        return actualDeparture;
    }

    public void setActualDeparture(String actualDeparture) {
        this.actualDeparture = actualDeparture;
    }

    public long getScheduledTimeMillis() {
        return scheduledTimeMillis;
    }

    public void setScheduledTimeMillis(long scheduledTimeMillis) {
        this.scheduledTimeMillis = scheduledTimeMillis;
    }

    public long getEstimatedTimeMillis() {
        return estimatedTimeMillis;
    }

    public void setEstimatedTimeMillis(long estimatedTimeMillis) {
        this.estimatedTimeMillis = estimatedTimeMillis;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * Returns the scheduled departure text, the same value as getScheduledDeparture.
     */
    public String getScheduledTime() {
        return scheduledDeparture;
    }

    /**
     * Reads the same field as getDepartureStatus.
     */
    public DepartureCallingPointStatus getStatus() {
        return departureStatus;
    }

    /**
     * The delay, estimate minus schedule.
     */
    public long getDelayMillis() {
        return delayMillis;
    }

    public DepartureCallingPointStatus getDepartureStatus() {
        return departureStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(crs);
        dest.writeString(stationName);
        dest.writeString(scheduledDeparture);
        dest.writeString(estimatedDeparture);
        dest.writeString(actualDeparture);
        dest.writeLong(scheduledTimeMillis);
        dest.writeLong(estimatedTimeMillis);
        dest.writeLong(delayMillis);
        // Throws if departureStatus is null, which holds until resolveStatus has run.
        dest.writeInt(departureStatus.ordinal());
    }
}

/*
 * Holds four long time values, scheduled, estimated, actual and forecast, with setters that return
 * this so calls can be chained. Parcelling writes and reads them in that same order, and any field
 * never set reads as 0.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class Time implements Parcelable {

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(final Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(final int size) {
            return new Time[size];
        }
    };

    private long scheduledTime;
    private long estimatedTime;
    private long actualTime;
    private long forecastTime;

    /**
     * Private, so only CREATOR builds an instance from a parcel; the read order must match
     * writeToParcel.
     */
    private Time(final Parcel in) {
        scheduledTime = in.readLong();
        estimatedTime = in.readLong();
        actualTime = in.readLong();
        forecastTime = in.readLong();
    }

    public Time() {
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public Time setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
        return this;
    }

    public long getEstimatedTime() {
        return estimatedTime;
    }

    public Time setEstimatedTime(long estimatedTime) {
        this.estimatedTime = estimatedTime;
        return this;
    }

    /**
     * The estimated time when known, else the scheduled time.
     */
    public long getTimeMillis() {
        // Treats 0 or a negative value as unknown: estimated 0 with scheduled 1000 gives 1000,
        // while estimated 1200 gives 1200.
        return estimatedTime > 0 ? estimatedTime : scheduledTime;
    }

    /**
     * TimetableInformation.getTimes stores the scheduled departure in estimatedTime, which is why
     * this getter reads that field.
     */
    public long getDepartureTime() {
        return estimatedTime;
    }

    /**
     * TimetableInformation.getTimes stores the scheduled arrival in scheduledTime, which is why
     * this getter reads that field.
     */
    public long getArrivalTime() {
        return scheduledTime;
    }

    /**
     * Returns the same field as getActualTime.
     */
    public long getEarliestTime() {
        return actualTime;
    }

    /**
     * Returns the same field as getForecastTime.
     */
    public long getLatestTime() {
        return forecastTime;
    }

    public long getActualTime() {
        return actualTime;
    }

    public Time setActualTime(long actualTime) {
        this.actualTime = actualTime;
        return this;
    }

    public long getForecastTime() {
        return forecastTime;
    }

    public Time setForecastTime(long forecastTime) {
        this.forecastTime = forecastTime;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(scheduledTime);
        dest.writeLong(estimatedTime);
        dest.writeLong(actualTime);
        dest.writeLong(forecastTime);
    }
}

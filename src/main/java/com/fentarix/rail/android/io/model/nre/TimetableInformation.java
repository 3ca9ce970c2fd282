package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Information about the timetable source.</p>
 *
 */
public class TimetableInformation implements Parcelable {

    /**
     * Either timetable may be null. writeParcelable and readParcelable carry a null through the
     * parcel.
     */
    private Timetable departure;

    private Timetable arrival;

    public TimetableInformation() {
    }

    /**
     * Reads departure before arrival, matching writeToParcel.
     */
    public TimetableInformation(final Parcel in) {
        departure = in.readParcelable(Timetable.class.getClassLoader());
        arrival = in.readParcelable(Timetable.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(departure, flags);
        dest.writeParcelable(arrival, flags);
    }

    public static final Creator<TimetableInformation> CREATOR = new Creator<TimetableInformation>() {
        @Override
        public TimetableInformation createFromParcel(final Parcel in) {
            return new TimetableInformation(in);
        }

        @Override
        public TimetableInformation[] newArray(int size) {
            return new TimetableInformation[size];
        }
    };

    public Timetable getDeparture() {
        return departure;
    }

    public void setDeparture(Timetable departure) {
        this.departure = departure;
    }

    public Timetable getArrival() {
        return arrival;
    }

    public void setArrival(Timetable arrival) {
        this.arrival = arrival;
    }
}

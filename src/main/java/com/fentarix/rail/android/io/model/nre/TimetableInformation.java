package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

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

    /**
     * The scheduled times (sta/std), which the board handler stores as the departure timetable.
     */
    public Timetable getScheduled() {
        return departure;
    }

    public Timetable getScheduledTimes() {
        return departure;
    }

    /**
     * The expected times (eta/etd), which the board handler stores as the arrival timetable.
     */
    public Timetable getExpected() {
        return arrival;
    }

    /**
     * The scheduled "HH:mm" times as milliseconds today: arrival as the arrival time, departure as
     * the departure time, 0 where the service has none.
     */
    public Time getTimes() {
        if (departure == null) {
            return new Time().setScheduledTime(0L).setEstimatedTime(0L);
        }
        return new Time().setScheduledTime(todayAt(departure.getArrivalTime())).setEstimatedTime(todayAt(departure.getDepartureTime()));
    }

    private static long todayAt(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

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

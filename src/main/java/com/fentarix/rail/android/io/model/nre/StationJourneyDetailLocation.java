/*
 * Holds one station's tiploc, CRS code and station name, parcelled in that order and compared
 * null-safely on all three. getName returns the tiploc field and getVia returns stationName, so
 * callers reading a name or a via get those fields under other names.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class StationJourneyDetailLocation implements Parcelable {

    public static final Creator<StationJourneyDetailLocation> CREATOR = new Creator<StationJourneyDetailLocation>() {
        @Override
        public StationJourneyDetailLocation createFromParcel(final Parcel in) {
            return new StationJourneyDetailLocation(in);
        }

        @Override
        public StationJourneyDetailLocation[] newArray(final int size) {
            return new StationJourneyDetailLocation[size];
        }
    };

    private String tiploc;
    private String crs;
    private String stationName;

    /**
     * All three fields stay null until set; two such instances are equal and hash to 0.
     */
    public StationJourneyDetailLocation() {
    }

    /**
     * Reads tiploc, crs, stationName, the order writeToParcel writes them; swapping any pair moves
     * values into the wrong fields without any error.
     */
    public StationJourneyDetailLocation(final Parcel in) {
        tiploc = in.readString();
        crs = in.readString();
        stationName = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(tiploc);
        dest.writeString(crs);
        dest.writeString(stationName);
    }

    public String getTiploc() {
        return tiploc;
    }

    public void setTiploc(final String tiploc) {
        this.tiploc = tiploc;
    }

    /**
     * The displayed name, which the board's locationName fills into tiploc.
     */
    public String getName() {
        return tiploc;
    }

    /**
     * Returns the stationName field, the same value as getStationName.
     */
    public String getVia() {
        return stationName;
    }

    public String getCrs() {
        return crs;
    }

    public void setCrs(final String crs) {
        this.crs = crs;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        // If the object is compared with itself then return true
        if (this == o) {
            return true;
        }

        // Check if o is an instance of StationJourneyDetailLocation or not. "null instanceof [type]" also returns false.
        if (!(o instanceof StationJourneyDetailLocation)) {
            return false;
        }

        StationJourneyDetailLocation location = (StationJourneyDetailLocation) o;

        // Compare the data members and return accordingly
        return (crs != null ? crs.equals(location.crs) : location.crs == null)
                && (tiploc != null ? tiploc.equals(location.tiploc) : location.tiploc == null)
                && (stationName != null ? stationName.equals(location.stationName) : location.stationName == null);
    }

    @Override
    public int hashCode() {
        // A null tiploc, crs or stationName contributes 0, matching equals.
        int result = tiploc != null ? tiploc.hashCode() : 0;
        result = 31 * result + (crs != null ? crs.hashCode() : 0);
        result = 31 * result + (stationName != null ? stationName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the CRS, so two locations with the same CRS but different tiplocs print
        // alike; a crs of "ABC" prints "Location=ABC".
        return "Location=" + crs;
    }

}

/*
 * Holds the station list of a stations response under its result field.
 */
package com.fentarix.rail.android.io.retrofit.stations;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationResponse {
    @SerializedName("result")
    private List<Station> stations;

    public List<Station> getStations() {
        return stations;
    }

    public void setStations(List<Station> stations) {
        this.stations = stations;
    }

    /**
     * False for both a null list and an empty one, so callers need only this check before using
     * the stations.
     */
    public boolean hasStations() {
        return stations != null && stations.size() > 0;
    }
}

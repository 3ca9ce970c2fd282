/*
 * Wraps a list of stations; getStations returns the live list itself, so changes to it change this
 * object.
 */
package com.fentarix.rail.android.io.model.nre;

import java.util.ArrayList;

public class StationList {

    private ArrayList<Station> stations = new ArrayList<>();

    public ArrayList<Station> getStations() {
        return stations;
    }
}

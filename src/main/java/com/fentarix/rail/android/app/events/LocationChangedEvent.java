/*
 * Event wrapping one android Location, set once in the constructor and final afterwards.
 */
package com.fentarix.rail.android.app.events;

import android.location.Location;

public class LocationChangedEvent {
    public final Location location;

    public LocationChangedEvent(Location location) {
        this.location = location;
    }
}

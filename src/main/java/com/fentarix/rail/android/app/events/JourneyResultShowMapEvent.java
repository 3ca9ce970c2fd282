/*
 * Immutable event carrying one show-map flag that is set when the event is built.
 */
package com.fentarix.rail.android.app.events;

public class JourneyResultShowMapEvent {
    public final boolean showMap;

    public JourneyResultShowMapEvent(boolean showMap) {
        this.showMap = showMap;
    }
}

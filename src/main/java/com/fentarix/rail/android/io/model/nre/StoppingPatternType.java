/*
 * Stopping patterns; StationJourneyDetail stores their ordinals, so constant order matters.
 */
package com.fentarix.rail.android.io.model.nre;

public enum StoppingPatternType {
    DEPART,
    ARRIVE,
    BOTH
}

package com.fentarix.rail.android.io.model.nre;

/**
 * Extends LegDetail with the arrival timetable and the origin and destination platforms.
 */
public interface NreLegDetail extends LegDetail{

    Timetable getArrivalTimetable();

    String getOriginPlatform();

    String getDestinationPlatform();
}

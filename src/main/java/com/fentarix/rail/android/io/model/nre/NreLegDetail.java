package com.fentarix.rail.android.io.model.nre;

/**
 * Extends LegDetail with the arrival timetable and the service code and label.
 */
public interface NreLegDetail extends LegDetail{

    Timetable getArrivalTimetable();

    String getServiceCode();

    String getServiceLabel();
}

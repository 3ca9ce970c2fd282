package com.fentarix.rail.android.io.model.nre;

/**
 * A calling point with the journey's first and last stations and the times at the stations
 * boarded at and alighted at.
 */
public interface LegDetail extends CallingPoint {

	String getJourneyOriginStationCrs();

	String getJourneyDestinationStationCrs();

	long getBoardingStationDeparture();

	long getAlightingStationArrival();
}

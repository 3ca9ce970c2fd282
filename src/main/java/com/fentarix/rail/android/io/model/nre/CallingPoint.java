package com.fentarix.rail.android.io.model.nre;

/**
 * Something whose calling points can be shown: the operator and the stations boarded at and
 * alighted at.
 */
public interface CallingPoint {

	String getOperator();

	String getBoardingStationCrs();

	String getAlightingStationCrs();
}

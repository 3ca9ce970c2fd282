/*
 * A calling point that also exposes its station name, stopping pattern and split details.
 */
package com.fentarix.rail.android.io.model.nre;

public interface DepartureCallingPoint extends CallingPoint {

	String getStationName();

	StoppingPatternType getStoppingPattern();

	StationJourneyDetailSplitInfo getSplitInfo();
}

/*
 * Read-only accessors for a journey's origin, destination, via station, operator, direct-only flag
 * and position.
 */
package com.fentarix.rail.android.io.model.nre;

public interface CommonJourney {
	boolean isDirectTrainsOnly();
	Operator getOperator();
	CrsCode getOrigin();
	CrsCode getDestination();
	CrsCode getViaCode();
	int getPosition();
}

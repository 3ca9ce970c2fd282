package com.fentarix.rail.android.io.model.nre;

/**
 * Asks for the calling points between an origin, left at departureTime, and a destination, reached
 * at arrivalTime (0 = not given), or for those of one board service by its service id.
 */
public class RealTimeCallingPointsRequest {

	private String originCrs;
	private String destinationCrs;
	private long departureTime;
	private long arrivalTime;
	private boolean realTime;
	private String serviceId;

	public String getOriginCrs() {
		return originCrs;
	}

	public void setOriginCrs(String originCrs) {
		this.originCrs = originCrs;
	}

	public void setBoardingStationCrs(String boardingStationCrs) {
		this.originCrs = boardingStationCrs;
	}

	public String getDestinationCrs() {
		return destinationCrs;
	}

	public void setDestinationCrs(String destinationCrs) {
		this.destinationCrs = destinationCrs;
	}

	public void setAlightingStationCrs(String alightingStationCrs) {
		this.destinationCrs = alightingStationCrs;
	}

	public long getDepartureTime() {
		return departureTime;
	}

	public void setOriginTime(long originTime) {
		this.departureTime = originTime;
	}

	public void setBoardingStationDeparture(long boardingStationDeparture) {
		this.departureTime = boardingStationDeparture;
	}

	public long getArrivalTime() {
		return arrivalTime;
	}

	public void setDestinationTime(long destinationTime) {
		this.arrivalTime = destinationTime;
	}

	public void setAlightingStationArrival(long alightingStationArrival) {
		this.arrivalTime = alightingStationArrival;
	}

	/**
	 * A real-time request plans for any time of the day (written as planAnytimeToday).
	 */
	public boolean isPlanAnytimeToday() {
		return realTime;
	}

	public void setRealTime(boolean realTime) {
		this.realTime = realTime;
	}

	public void setRealTimeEnabled(boolean realTimeEnabled) {
		this.realTime = realTimeEnabled;
	}

	public String getServiceId() {
		return serviceId;
	}

	/**
	 * Board services are looked up by their service id, which the board row carries as its station
	 * name.
	 */
	public void setCrs(String serviceId) {
		this.serviceId = serviceId;
	}
}

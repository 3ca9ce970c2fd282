/*
 * A mutable journey plan answer, parcelled so it can pass between Android components. The outward
 * and return lists start as empty ArrayLists, so the add methods work on a new instance.
 * writeToParcel and the Parcel constructor handle six fields in the same order. getJourneys and
 * getOutwardJourneys return the same list object.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a journey plan request: the status, the server's time when it answered, the outward
 * journeys (getJourneys) and the return journeys.
 */
public class RealTimeJourneyPlanResponse implements Parcelable, NreBaseResponse {

	private String status;
	private long timestamp;
	private RealTimeJourneyPlanRequest request;
	/**
	 * The list setters replace this reference; after setOutwardJourneys(null), addOutwardJourney
	 * would throw a NullPointerException.
	 */
	private List<Journey> outwardJourneys = new ArrayList<>();
	private List<Journey> returnJourneys = new ArrayList<>();
	/**
	 * Has a setter but no getter here; the value reaches other code only through the parcel.
	 */
	private NrsStatus nrsStatus;

	public RealTimeJourneyPlanResponse() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them. CommonJourneyResponse reads its own
	 * fields after these.
	 */
	protected RealTimeJourneyPlanResponse(Parcel in) {
		status = in.readString();
		timestamp = in.readLong();
		request = in.readParcelable(RealTimeJourneyPlanRequest.class.getClassLoader());
		// createTypedArrayList builds new lists through Journey.CREATOR, so after a parcel read
		// the lists are new objects; a list written as null reads back as null.
		outwardJourneys = in.createTypedArrayList(Journey.CREATOR);
		returnJourneys = in.createTypedArrayList(Journey.CREATOR);
		nrsStatus = in.readParcelable(NrsStatus.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeLong(timestamp);
		dest.writeParcelable(request, flags);
		dest.writeTypedList(outwardJourneys);
		dest.writeTypedList(returnJourneys);
		dest.writeParcelable(nrsStatus, flags);
	}

	/**
	 * Returns the status that setStatus set. setMessage ignores its argument.
	 */
	@Override
	public String getMessage() {
		return status;
	}

	@Override
	public void setMessage(String message) {

	}

	@Override
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * generatedTime, timestamp and server time are one value: the server's time when it answered.
	 */
	public long getGeneratedTime() {
		return timestamp;
	}

	public void setGeneratedTime(long generatedTime) {
		this.timestamp = generatedTime;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * A read-only name for timestamp; there is no setServerTime, so the value is set through
	 * setTimestamp or setGeneratedTime.
	 */
	public long getServerTime() {
		return timestamp;
	}

	public RealTimeJourneyPlanRequest getRequest() {
		return request;
	}

	public void setRequest(RealTimeJourneyPlanRequest request) {
		this.request = request;
	}

	/**
	 * Returns the same list object as getOutwardJourneys, so a change made through either is seen
	 * by both.
	 */
	public List<Journey> getJourneys() {
		return outwardJourneys;
	}

	public List<Journey> getOutwardJourneys() {
		return outwardJourneys;
	}

	public void setOutwardJourneys(List<Journey> outwardJourneys) {
		this.outwardJourneys = outwardJourneys;
	}

	public void addOutwardJourney(Journey journey) {
		outwardJourneys.add(journey);
	}

	public List<Journey> getReturnJourneys() {
		return returnJourneys;
	}

	public void setReturnJourneys(List<Journey> returnJourneys) {
		this.returnJourneys = returnJourneys;
	}

	/**
	 * Adds to returnJourneys; here the inward and return journeys are one list.
	 */
	public void addInwardJourney(Journey journey) {
		returnJourneys.add(journey);
	}

	public void setNrsStatus(NrsStatus nrsStatus) {
		this.nrsStatus = nrsStatus;
	}

	/**
	 * Android finds this static field by name to rebuild responses from a parcel.
	 */
	public static final Parcelable.Creator<RealTimeJourneyPlanResponse> CREATOR = new Parcelable.Creator<RealTimeJourneyPlanResponse>() {
		public RealTimeJourneyPlanResponse createFromParcel(Parcel in) {
			return new RealTimeJourneyPlanResponse(in);
		}

		public RealTimeJourneyPlanResponse[] newArray(int size) {
			return new RealTimeJourneyPlanResponse[size];
		}
	};
}

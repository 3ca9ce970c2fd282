/*
 * A mutable journey plan query passed between Android components as a Parcelable. Several getter
 * and setter pairs are other names for one field (from/origin, to/destination, time/outward time,
 * tocOperator/operator, realTime/realTimeEnabled), so writing through one name changes what the
 * other returns. writeToParcel writes eleven fields in a fixed order that the protected Parcel
 * constructor reads back, and copy reuses that round trip. Equality and hashing use only origin,
 * destination and via, so requests that differ only in times, enquiry type or fares compare equal.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A journey plan query: stations, enquiry type, outward and inward times, fare details and an
 * optional operator. The from/to/via codes and the time are other names for origin, destination,
 * via and the outward time.
 */
public class RealTimeJourneyPlanRequest implements Parcelable, CommonJourney {

	private CrsCode origin;
	private CrsCode destination;
	private CrsCode via;
	/**
	 * avoid is carried through parcels but left out of equals and hashCode.
	 */
	private CrsCode avoid;
	/**
	 * Parcelled with writeSerializable because the enum is not Parcelable; a null value is written
	 * and read back as null.
	 */
	private RealTimeEnquiryType enquiryType;
	private Time outwardTime;
	private Time inwardTime;
	/**
	 * Backs both isDirectTrains and isDirectTrainsOnly.
	 */
	private boolean directTrains;
	private FareRequestDetails fareRequestDetails;
	private Operator operator;
	/**
	 * Backs isPlanAnytimeToday and is written by both setRealTime and setRealTimeEnabled.
	 */
	private boolean realTime;

	/**
	 * Leaves every reference null and both flags false.
	 */
	public RealTimeJourneyPlanRequest() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them. CommonJourneyRequest reads its own
	 * fields after these.
	 */
	protected RealTimeJourneyPlanRequest(Parcel in) {
		origin = in.readParcelable(CrsCode.class.getClassLoader());
		destination = in.readParcelable(CrsCode.class.getClassLoader());
		via = in.readParcelable(CrsCode.class.getClassLoader());
		avoid = in.readParcelable(CrsCode.class.getClassLoader());
		enquiryType = (RealTimeEnquiryType) in.readSerializable();
		outwardTime = in.readParcelable(Time.class.getClassLoader());
		inwardTime = in.readParcelable(Time.class.getClassLoader());
		// Booleans travel as one byte with 1 for true; any other byte value reads back as false.
		directTrains = in.readByte() == 1;
		fareRequestDetails = in.readParcelable(FareRequestDetails.class.getClassLoader());
		operator = in.readParcelable(Operator.class.getClassLoader());
		realTime = in.readByte() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(origin, flags);
		dest.writeParcelable(destination, flags);
		dest.writeParcelable(via, flags);
		dest.writeParcelable(avoid, flags);
		dest.writeSerializable(enquiryType);
		dest.writeParcelable(outwardTime, flags);
		dest.writeParcelable(inwardTime, flags);
		dest.writeByte((byte) (directTrains ? 1 : 0));
		dest.writeParcelable(fareRequestDetails, flags);
		dest.writeParcelable(operator, flags);
		dest.writeByte((byte) (realTime ? 1 : 0));
	}

	/**
	 * A deep copy made through a parcel, so changing the copy or its codes and times leaves this
	 * request as it is. The copy is a plain RealTimeJourneyPlanRequest.
	 */
	public RealTimeJourneyPlanRequest copy() {
		// Parcel.obtain takes a parcel from a pool; the recycle call in finally returns it even if
		// reading throws.
		Parcel parcel = Parcel.obtain();
		try {
			writeToParcel(parcel, 0);
			// Rewinds to the start before reading; without this the constructor would start
			// reading at the end of the data just written.
			parcel.setDataPosition(0);
			return new RealTimeJourneyPlanRequest(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Returns this object itself, not a copy, so the caller shares its state.
	 */
	public Parcelable toParcelable() {
		return this;
	}

	/**
	 * Swaps only origin and destination; via, avoid and the times stay as they are. For example, A
	 * to B via C becomes B to A via C.
	 */
	public void swapStations() {
		CrsCode swap = origin;
		origin = destination;
		destination = swap;
	}

	public CrsCode getOrigin() {
		return origin;
	}

	public void setOrigin(CrsCode origin) {
		this.origin = origin;
	}

	/**
	 * An alias of origin: after setFromCode(x), getOrigin() returns x.
	 */
	public CrsCode getFromCode() {
		return origin;
	}

	public void setFromCode(CrsCode fromCode) {
		this.origin = fromCode;
	}

	public CrsCode getDestination() {
		return destination;
	}

	public void setDestination(CrsCode destination) {
		this.destination = destination;
	}

	/**
	 * An alias of destination; reads and writes go to the same field as getDestination.
	 */
	public CrsCode getToCode() {
		return destination;
	}

	public void setToCode(CrsCode toCode) {
		this.destination = toCode;
	}

	public CrsCode getVia() {
		return via;
	}

	public void setVia(CrsCode via) {
		this.via = via;
	}

	/**
	 * An alias of via, which is one of the three fields used in equals.
	 */
	public CrsCode getViaCode() {
		return via;
	}

	public void setViaCode(CrsCode viaCode) {
		this.via = viaCode;
	}

	public CrsCode getAvoid() {
		return avoid;
	}

	public void setAvoid(CrsCode avoid) {
		this.avoid = avoid;
	}

	public RealTimeEnquiryType getEnquiryType() {
		return enquiryType;
	}

	public RealTimeEnquiryType getRealTimeEnquiryType() {
		return enquiryType;
	}

	public void setEnquiryType(RealTimeEnquiryType enquiryType) {
		this.enquiryType = enquiryType;
	}

	public Time getOutwardTime() {
		return outwardTime;
	}

	public void setOutwardTime(Time outwardTime) {
		this.outwardTime = outwardTime;
	}

	/**
	 * An alias of outwardTime; setTime and setOutwardTime overwrite each other.
	 */
	public Time getTime() {
		return outwardTime;
	}

	public void setTime(Time time) {
		this.outwardTime = time;
	}

	/**
	 * inwardTime is private and has no setter, so only the Parcel constructor fills it; on a new
	 * request it stays null.
	 */
	public Time getInwardTime() {
		return inwardTime;
	}

	public boolean isDirectTrains() {
		return directTrains;
	}

	/**
	 * Reads the same field as isDirectTrains; this is the name declared by an implemented
	 * interface.
	 */
	@Override
	public boolean isDirectTrainsOnly() {
		return directTrains;
	}

	public void setDirectTrainsOnly(boolean directTrainsOnly) {
		this.directTrains = directTrainsOnly;
	}

	/**
	 * As a saved journey, its list position: a plan request is saved at the top, position 0.
	 */
	@Override
	public int getPosition() {
		return 0;
	}

	public FareRequestDetails getFareRequestDetails() {
		return fareRequestDetails;
	}

	public void setFareRequestDetails(FareRequestDetails fareRequestDetails) {
		this.fareRequestDetails = fareRequestDetails;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	/**
	 * An alias of operator; setTocOperator and setOperator write the same field.
	 */
	public Operator getTocOperator() {
		return operator;
	}

	public void setTocOperator(Operator tocOperator) {
		this.operator = tocOperator;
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

	/**
	 * Requests for the same origin, destination and via are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass instead of instanceof, so an instance of a subclass never equals a plain
		// request, even when the stations match.
		if (o == null || getClass() != o.getClass()) return false;

		RealTimeJourneyPlanRequest that = (RealTimeJourneyPlanRequest) o;

		// Null-safe comparison: two nulls match, while one null and one value differ.
		if (origin != null ? !origin.equals(that.origin) : that.origin != null) return false;
		if (destination != null ? !destination.equals(that.destination) : that.destination != null) return false;
		if (via != null ? !via.equals(that.via) : that.via != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// A 31-based hash over the same three fields as equals, with null counting as 0, so equal
		// requests get equal hashes. For example, with only origin set, the hash is
		// origin.hashCode() * 961.
		int result = origin != null ? origin.hashCode() : 0;
		result = (31 * result) + (destination != null ? destination.hashCode() : 0);
		result = (31 * result) + (via != null ? via.hashCode() : 0);
		return result;
	}

	/**
	 * Android finds this static field by name to rebuild requests from a parcel.
	 */
	public static final Parcelable.Creator<RealTimeJourneyPlanRequest> CREATOR = new Parcelable.Creator<RealTimeJourneyPlanRequest>() {
		public RealTimeJourneyPlanRequest createFromParcel(Parcel in) {
			return new RealTimeJourneyPlanRequest(in);
		}

		public RealTimeJourneyPlanRequest[] newArray(int size) {
			return new RealTimeJourneyPlanRequest[size];
		}
	};
}

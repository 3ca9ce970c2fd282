/*
 * Holds the station and the request time for a departure board request. It carries both through a
 * Parcel, writing the station as a nested Parcelable and then the time as a long.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class DepartureBoardRequest implements Parcelable {

	private SpecifiedStationDetail station;
	/**
	 * Set only by the Parcel constructor; a new instance holds 0.
	 */
	private long requestTime;

	public DepartureBoardRequest() {
	}

	/**
	 * Reads the station with its own class's loader before the time, matching the order
	 * writeToParcel uses.
	 */
	public DepartureBoardRequest(Parcel in) {
		station = in.readParcelable(SpecifiedStationDetail.class.getClassLoader());
		requestTime = in.readLong();
	}

	public SpecifiedStationDetail getStation() {
		return station;
	}

	public void setStation(SpecifiedStationDetail station) {
		this.station = station;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeParcelable(station, flags);
		parcel.writeLong(requestTime);
	}

	public static final Creator<DepartureBoardRequest> CREATOR = new Creator<DepartureBoardRequest>() {
		public DepartureBoardRequest createFromParcel(Parcel in) {
			return new DepartureBoardRequest(in);
		}

		public DepartureBoardRequest[] newArray(int size) {
			return new DepartureBoardRequest[size];
		}
	};
}

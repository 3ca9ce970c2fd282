package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Board for one location. It holds all services, plus arrival and departure subsets that
 * addService and DepartureBoardResponse(Parcel) fill.
 */
public class DepartureBoardResponse implements Parcelable, NreBaseResponse {

	private String status;
	private long timestamp;
	private int serviceCount;

	private List<StationJourneyDetail> services;
	private List<StationJourneyDetail> departures;
	private List<StationJourneyDetail> arrivals;

	private LinkedHashSet<String> messages;

	public DepartureBoardResponse() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only status, serviceCount and services are written. DepartureBoardResponse(Parcel) rebuilds
	 * arrivals and departures from services; the other fields are not restored.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(status);
		parcel.writeInt(serviceCount);
		parcel.writeTypedList(services);
	}

	public LinkedHashSet<String> getMessages() {
		return messages;
	}

	public void setMessages(LinkedHashSet<String> messages) {
		this.messages = messages;
	}

	/**
	 * Returns the status. setMessage ignores its argument.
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

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public DepartureBoardResponse(Parcel in) {
		status = in.readString();
		serviceCount = in.readInt();
		services = in.createTypedArrayList(StationJourneyDetail.CREATOR);
		arrivals = new ArrayList<StationJourneyDetail>(20);
		departures = new ArrayList<StationJourneyDetail>(20);
		if (services != null) {
			for (StationJourneyDetail service : services) {
				addToSubsets(service);
			}
		}
	}

	/**
	 * With no services, returns services itself, whether null or empty. Otherwise BOTH returns
	 * every service. ARRIVE and DEPART sort their subset in place by scheduled time and return
	 * that same list, so the sort stays on the field.
	 */
	private List<StationJourneyDetail> getServicesByPattern(StoppingPatternType stoppingPattern) {
		List<StationJourneyDetail> result;
		if (services != null && !services.isEmpty()) {
			switch (stoppingPattern) {
				case BOTH:
					result = services;
					break;
				case ARRIVE:
					Collections.sort(arrivals, new Comparator<StationJourneyDetail>() {
						@Override
						public int compare(StationJourneyDetail detail, StationJourneyDetail detail2) {
							return detail.getTimetable().getScheduledTimes().getArrivalTime()
									.compareTo(detail2.getTimetable().getScheduledTimes().getArrivalTime());
						}
					});
					result = arrivals;
					break;
				case DEPART:
					Collections.sort(departures, new Comparator<StationJourneyDetail>() {
						@Override
						public int compare(StationJourneyDetail detail, StationJourneyDetail detail2) {
							return detail.getTimetable().getScheduledTimes().getDepartureTime()
									.compareTo(detail2.getTimetable().getScheduledTimes().getDepartureTime());
						}
					});
					result = departures;
					break;
				default:
					// Reachable only for a constant other than BOTH, ARRIVE or DEPART.
					throw new IllegalArgumentException("StoppingPatternType parameter not supported: " + stoppingPattern);
			}
		} else {
			result = services;
		}
		return result;
	}

	public List<StationJourneyDetail> getDepartures() {
		return getServicesByPattern(StoppingPatternType.DEPART);
	}

	public List<StationJourneyDetail> getArrivals() {
		return getServicesByPattern(StoppingPatternType.ARRIVE);
	}

	/**
	 * The three lists are created together on the first add, each with capacity 20. Every service
	 * goes into services, and into the subsets as addToSubsets decides.
	 */
	public void addService(StationJourneyDetail service) {
		if (services == null) {
			services = new ArrayList<StationJourneyDetail>(20);
			arrivals = new ArrayList<StationJourneyDetail>(20);
			departures = new ArrayList<StationJourneyDetail>(20);
		}
		services.add(service);
		addToSubsets(service);
	}

	/**
	 * A service joins arrivals when it has an arrival time and departures when it has a departure
	 * time, so one service can be in both subsets or neither.
	 */
	private void addToSubsets(StationJourneyDetail service) {
		if (service.hasArrivalTime()) {
			arrivals.add(service);
		}
		if (service.hasDepartureTime()) {
			departures.add(service);
		}
	}

	public static final Creator<DepartureBoardResponse> CREATOR = new Creator<DepartureBoardResponse>() {
		public DepartureBoardResponse createFromParcel(Parcel in) {
			return new DepartureBoardResponse(in);
		}

		public DepartureBoardResponse[] newArray(int size) {
			return new DepartureBoardResponse[size];
		}
	};
}

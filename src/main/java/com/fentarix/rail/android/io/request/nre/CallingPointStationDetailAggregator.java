/*
 * Finds the calling points for one station-to-station journey whose departure or arrival time may
 * be unknown. restart() reads both times from the StationJourneyDetail, where 0 means unknown. For
 * each unknown time it sends a real-time journey plan query, and the matching listener picks the
 * planned journey whose known time matches, then fills in the missing time, the journey duration
 * and the first leg's operator. Once both times are known, requestCallingPoints is called, and its
 * listener passes the result to getResultListener and then calls scheduleRefresh. The fields are
 * written by restart() and by the listeners and read later by the listeners, so restart() must run
 * first.
 */
package com.fentarix.rail.android.io.request.nre;

import android.content.Context;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareRequestDetails;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.OperatorDetails;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.util.CallingPointUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class CallingPointStationDetailAggregator extends AbsCallingPointAggregator {

	private StationJourneyDetail stationJourney;
	private long departureTime;
	private long arrivalTime;
	private String originCrs;
	private String destinationCrs;
	/**
	 * Filled from the first leg of the matched planned journey and later written onto the
	 * calling-points response as its operator code; it stays null when restart() goes straight to
	 * the calling-points request.
	 */
	private String operatorName;
	
	/**
	 * Receives the calling-points result, which both plan listeners and restart() send to this
	 * same listener.
	 */
	private final RequestListener<RealTimeCallingPointsResponse> callingPointsListener = new RequestListener<RealTimeCallingPointsResponse>() {

		@Override
		public void onRequestFailure(SpiceException e) {
			// An outward time in the past is answered with a response built locally from the
			// station journey, reported as a success, and no refresh is scheduled; every other
			// failure goes to the caller's listener.
			if (e.getCause() instanceof JourneyResultException) {
				if (NreBaseResponse.StatusCodes.OUTWARD_DATE_TIME_IN_THE_PAST.value.equalsIgnoreCase(((JourneyResultException) e.getCause()).getReason())) {
            		RealTimeCallingPointsResponse legResponse = CallingPointUtils.responseFor(stationJourney);
            		getResultListener().onRequestSuccess(legResponse);
                    return;
				}
			}
			
			getListener().onRequestFailure(e);
		}

		@Override
		public void onRequestSuccess(final RealTimeCallingPointsResponse result) {
			
			final OperatorDetails operator = new OperatorDetails();
			operator.setOperatorCode(operatorName);
			// Only the first leg gets the operator, so a response with no legs throws
			// IndexOutOfBoundsException here.
			result.getLegs().get(0).setOperatorDetails(operator);
			
			getResultListener().onRequestSuccess(result);

			// A refresh is scheduled only after a successful result has been delivered.
			scheduleRefresh();
		}
		
	};
	
	/**
	 * Used when the departure time is unknown: it matches planned journeys on the known arrival
	 * time and takes the departure from the match.
	 */
	private final RequestListener<RealTimeJourneyPlanResponse> outwardPlanListener = new RequestListener<RealTimeJourneyPlanResponse>() {

		@Override
		public void onRequestFailure(SpiceException e) {
			getListener().onRequestFailure(e);
		}

		@Override
		public void onRequestSuccess(RealTimeJourneyPlanResponse result) {
			// The first journey whose arrival equals arrivalTime exactly wins; if none matches, no
			// calling points are requested and no listener is called.
			for (Journey journey : result.getJourneys()) {
				if (journey.getDepartureTimetable().getArrival() == arrivalTime) {
					departureTime = journey.getDepartureTimetable().getDeparture();
					journeyTime = journey.getDuration();
					operatorName = journey.getLegs().get(0).getOperator();
					
					requestCallingPoints(originCrs, departureTime, destinationCrs, arrivalTime, callingPointsListener);
					break;
				}
			}
		}
		
	};
	
	/**
	 * Used when the arrival time is unknown: it matches planned journeys on the known departure
	 * time and takes the arrival from the match.
	 */
	private final RequestListener<RealTimeJourneyPlanResponse> returnPlanListener = new RequestListener<RealTimeJourneyPlanResponse>() {

		@Override
		public void onRequestFailure(SpiceException e) {
			getListener().onRequestFailure(e);
		}

		@Override
		public void onRequestSuccess(RealTimeJourneyPlanResponse result) {
			for (Journey journey : result.getJourneys()) {
				if (journey.getDepartureTimetable().getDeparture() == departureTime) {
					arrivalTime = journey.getDepartureTimetable().getArrival();
					journeyTime = journey.getDuration();
					operatorName = journey.getLegs().get(0).getOperator();
					
					// The origin and destination CRS codes are the ones stored by restart(), not
					// taken from the planned journey.
					requestCallingPoints(originCrs, departureTime, destinationCrs, arrivalTime, callingPointsListener);
					break;
				}
			}
		}
		
	};

	/**
	 * @param context the app context
	 * @param journey the station journey detail to look up
	 * @param listener the caller's listener instance
	 */
	public CallingPointStationDetailAggregator(Context context, StationJourneyDetail journey, RequestListener<RealTimeCallingPointsResponse> listener) {
		super(context, listener);

		this.stationJourney = journey;
	}

	@Override
	public void restart() {
		// Throws before any request is sent, so stationJourney must be supplied to the
		// constructor.
		if (stationJourney == null) {
			throw new IllegalStateException("You have to supply a station journey detail object.");
		}

		/**
		 * Plan the journey - if only its departure or arrival is set
		 * we have to query for the remaining time too.
		 */
		departureTime = stationJourney.getTimetable().getTimes().getDepartureTime();
		// A time of 0 counts as unknown and decides which plan query is sent below. When both are
		// known, the calling points are asked for at once.
		arrivalTime = stationJourney.getTimetable().getTimes().getArrivalTime();
		originCrs = stationJourney.getOriginStation().getCrs();
		destinationCrs = stationJourney.getDestinationStation().getCrs();
		
		// One request object is built and reused by both plan branches below, each of which only
		// changes its outward time.
		final RealTimeJourneyPlanRequest req = new RealTimeJourneyPlanRequest();
		req.setOrigin(new CrsCode().setCrsCode(originCrs));
		req.setDestination(new CrsCode().setCrsCode(destinationCrs));
		req.setRealTimeEnabled(true);
		req.setEnquiryType(RealTimeEnquiryType.STANDARD);
    	req.setFareRequestDetails(new FareRequestDetails().setFareClass(FareClass.ANY).setAdultCount(1));
		
		if (departureTime == 0) {
			// get the outward plan
			final Time time = new Time();
			// The outward time is the stored arrival time plus 10 * 60 * 1000 = 600000; for
			// example, an arrival of 3600000 gives a scheduled time of 4200000.
			time.setScheduledTime(stationJourney.getTimetable().getTimes().getArrivalTime() + (10 * 60 * 1000));
			req.setOutwardTime(time);

			final RealTimeJourneyPlanSpiceRequest request = new RealTimeJourneyPlanSpiceRequest(req);
			getSpiceManager().execute(request, outwardPlanListener);
		}

		if (arrivalTime == 0) {
			// get the return plan
			final Time time = new Time();
			// The estimated outward time is the stored departure time minus 600000; for example, a
			// departure of 3600000 gives 3000000.
			time.setEstimatedTime(stationJourney.getTimetable().getTimes().getDepartureTime() - (10 * 60 * 1000));
			req.setOutwardTime(time);

			final RealTimeJourneyPlanSpiceRequest request = new RealTimeJourneyPlanSpiceRequest(req);
			getSpiceManager().execute(request, returnPlanListener);
		}

		// With both times known, no plan query is needed and the calling points are requested
		// directly.
		if (departureTime != 0 && arrivalTime != 0) {
			requestCallingPoints(originCrs, departureTime, destinationCrs, arrivalTime, callingPointsListener);
		}
	}

}

/*
 * Resolves real-time calling points for one leg by chaining RoboSpice requests, each started from
 * the previous one's success callback. restart resets destinationIndex and asks for a journey plan
 * from the journey origin to the alighting station, and the matched journey gives the departure
 * time. A second plan from the boarding station gives the connection time, and only then is the
 * calling-points request sent. If the returned points lack the alighting station, the next of the
 * leg's other stations is tried from the start until the list runs out. The times are shared
 * mutable fields, so each request relies on the earlier callbacks having set them.
 */
package com.fentarix.rail.android.io.request.nre;

import android.content.Context;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareRequestDetails;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.util.CallingPointUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class CallingPointLegDetailAggregator extends AbsCallingPointAggregator {
    private Leg leg;
    /**
     * Index into the leg's other stations, used as the destination of the calling-points request.
     * restart sets it to 0, and each miss moves it on by one.
     */
    private int destinationIndex;

    /**times*/

    private long departureTime;
    /**
     * departureTime and arrivalTime come from the origin plan, or from the leg itself when the
     * candidate destination is the origin. arrivalTime is read from the arrival timetable's
     * departure field and only feeds the origin point that the fallback prepends.
     */
    private long arrivalTime;
    /**
     * Arrival read from the departure timetable of the matched boarding-station journey; it
     * becomes the destination time of the calling-points request.
     */
    private long connectionTime;

    public CallingPointLegDetailAggregator(Context context,
                                           Leg leg,
                                           RequestListener<RealTimeCallingPointsResponse> listener) {
        super(context, listener);
        this.leg = leg;
    }

    @Override
    public void restart() {
        // Starting again from index 0 retries every candidate destination in order.
        destinationIndex = 0;
        requestOriginJourney();
    }

    /**
     * True when the current candidate destination is the journey's origin station itself; that
     * case changes which plan destination and which listener are used.
     */
    private boolean isOriginDestination() {
        return leg.getJourneyOriginStationCrs().equals(leg.getOtherStation(destinationIndex));
    }

    // finds the journey from the origin that reaches the alighting station at the leg's arrival time
    private final RequestListener<RealTimeJourneyPlanResponse> arrivalPlanListener = new RequestListener<RealTimeJourneyPlanResponse>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Every failure is passed on to the listener.
            getListener().onRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(RealTimeJourneyPlanResponse result) {
            // Times are compared for exact equality, so only a journey whose arrival is exactly
            // the leg's alighting arrival is used.
            for (final Journey journey : result.getJourneys()) {
                if (journey.getDepartureTimetable().getArrival() == leg.getAlightingStationArrival()) {
                    departureTime = journey.getDepartureTimetable().getDeparture();
                    arrivalTime = journey.getArrivalTimetable().getDeparture();
                    journeyTime = journey.getDuration();
                    // When the candidate is the origin, the request is left to the block below,
                    // which replaces the times with the leg's own.
                    if (!isOriginDestination()) {
                        requestBoardingJourney();
                    }
                    break;
                }
            }

            // Runs whether or not a journey matched. In the origin case the leg's timetable always
            // supplies departureTime and arrivalTime, and journeyTime keeps whatever the loop set,
            // or 0.
            if (isOriginDestination()) {
                departureTime = leg.getDepartureTimetable().getDeparture();
                arrivalTime = leg.getArrivalTimetable().getDeparture();
                requestBoardingJourney();
            }
        }
    };

    // finds the journey from the boarding station that departs at the leg's departure time
    private final RequestListener<RealTimeJourneyPlanResponse> boardingPlanListener = new RequestListener<RealTimeJourneyPlanResponse>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            getListener().onRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(RealTimeJourneyPlanResponse result) {
            for (final Journey journey : result.getJourneys()) {
                if (journey.getDepartureTimetable().getDeparture() == leg.getBoardingStationDeparture()) {
                    // The matched journey is the leg's boarding service, and the arrival from its
                    // departure timetable is kept as connectionTime.
                    connectionTime = journey.getDepartureTimetable().getArrival();
                    journeyTime = journey.getDuration();

                    // The two times come from different plans: departureTime from the origin plan
                    // and connectionTime from this one.
                    requestCallingPoints(leg.getJourneyOriginStationCrs(),
                            departureTime,
                            leg.getOtherStation(destinationIndex),
                            connectionTime,
                            callingPointsListener);
                    break;
                }
            }
        }
    };

    // used when the current destination is the journey origin: requests calling points up to the alighting station
    private final RequestListener<RealTimeJourneyPlanResponse> alightingPlanListener = new RequestListener<RealTimeJourneyPlanResponse>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            getListener().onRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(RealTimeJourneyPlanResponse result) {
            for (final Journey journey : result.getJourneys()) {
                // Same match as the boarding listener, but the calling points run to the alighting
                // station because the candidate destination is the origin.
                if (journey.getDepartureTimetable().getDeparture() == leg.getBoardingStationDeparture()) {
                    connectionTime = journey.getDepartureTimetable().getArrival();
                    journeyTime = journey.getDuration();

                    requestCallingPoints(leg.getJourneyOriginStationCrs(),
                            departureTime,
                            leg.getAlightingStationCrs(),
                            connectionTime,
                            callingPointsListener);
                    break;
                }
            }
        }
    };


    private final RequestListener<RealTimeCallingPointsResponse> callingPointsListener = new RequestListener<RealTimeCallingPointsResponse>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A request whose start time has already passed is retried from the boarding station
            // at the leg's boarding departure, with the same destination and connection time and
            // the fallback listener.
            if (spiceException.getCause() instanceof JourneyResultException &&
                    NreBaseResponse.StatusCodes.OUTWARD_DATE_TIME_IN_THE_PAST.value
                            .equalsIgnoreCase(((JourneyResultException) spiceException.getCause()).getReason())) {
                requestCallingPoints(leg.getBoardingStationCrs(),
                        leg.getBoardingStationDeparture(),
                        leg.getOtherStation(destinationIndex),
                        connectionTime,
                        fallbackCallingPointsListener);
            } else {
                getListener().onRequestFailure(spiceException);
            }
        }

        @Override
        public void onRequestSuccess(RealTimeCallingPointsResponse result) {
            // Success needs the alighting station among the returned points; a route that misses
            // it is not delivered.
            if (containsAlightingStation(result)) {
                getResultListener().onRequestSuccess(result);
                // Repeats this same calling-points request after the refresh interval.
                scheduleRefresh();
            } else {
                // Example: with three other stations, misses at indices 0, 1 and 2 raise the index
                // to 3, which equals the count and ends in a failure.
                destinationIndex++;
                if (destinationIndex == leg.getOtherStationCount()) {
                    getListener().onRequestFailure(new SpiceException("Exhausted destinations but alight station not found"));
                } else {
                    // The next candidate starts again from the origin plan; requestOriginJourney
                    // resets the times but not the index.
                    requestOriginJourney();
                }
            }
        }
    };

    private final RequestListener<RealTimeCallingPointsResponse> fallbackCallingPointsListener = new RequestListener<RealTimeCallingPointsResponse>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (spiceException.getCause() instanceof JourneyResultException &&
                    NreBaseResponse.StatusCodes.OUTWARD_DATE_TIME_IN_THE_PAST.value
                            .equalsIgnoreCase(((JourneyResultException) spiceException.getCause()).getReason())) {
                // If the boarding-station retry is also in the past, a response built from the leg
                // alone is delivered. Other failures are passed on to the listener.
                final RealTimeCallingPointsResponse response = CallingPointUtils.responseFor(leg);
                // Nothing here calls scheduleRefresh, so this leg-only result is delivered once.
                getResultListener().onRequestSuccess(response);
            } else {
                getListener().onRequestFailure(spiceException);
            }
        }

        @Override
        public void onRequestSuccess(RealTimeCallingPointsResponse result) {
            if (containsAlightingStation(result)) {
                List<RealTimeCallingPoint> pointList = ((Leg) result.getLegs().get(0)).getCallingPoints();
                // The boarding-station points get the journey origin, with the origin-plan times,
                // at index 0 and a separator at index 1. The list then reads origin, separator,
                // then the boarding station onward, and it is edited in place inside the response.
                pointList.add(0,
                        CallingPointUtils.callingPoint(leg.getJourneyOriginStationCrs(),
                                departureTime,
                                arrivalTime));
                pointList.add(1, CallingPointUtils.separator());
                getResultListener().onRequestSuccess(result);
                // The pending runnable is now the boarding-station retry, so each refresh repeats
                // it and prepends the origin point again to the new response.
                scheduleRefresh();
            } else {
                destinationIndex++;
                if (destinationIndex == leg.getOtherStationCount()) {
                    getListener().onRequestFailure(new SpiceException("Exhausted destinations but alight station not found"));
                } else {
                    requestOriginJourney();
                }
            }
        }
    };

    /**
     * Clearing the times first makes the requestCallingPoints guard hold back any calling-points
     * request until both plans for this candidate have set them again.
     */
    private void requestOriginJourney() {
        departureTime = 0L;
        connectionTime = 0L;
        journeyTime = 0L;

        final String origin = leg.getJourneyOriginStationCrs();
        RealTimeJourneyPlanRequest request = new RealTimeJourneyPlanRequest();
        request.setOrigin(new CrsCode().setCrsCode(origin));
        request.setDestination(new CrsCode().setCrsCode(leg.getAlightingStationCrs()));
        request.setRealTime(true);
        request.setEnquiryType(RealTimeEnquiryType.STANDARD);

        FareRequestDetails details = new FareRequestDetails();
        details.setFareClass(FareClass.ANY);
        details.setAdultCount(1);
        request.setFareRequestDetails(details);

        Time time = new Time();
        // The plan is anchored at the alighting arrival plus 600000, in the units of the leg's
        // times, as a scheduled time. The boarding plan below instead subtracts 600000 from the
        // boarding departure and sets it as an estimated time.
        time.setScheduledTime(leg.getAlightingStationArrival() + 600000);
        request.setOutwardTime(time);

        RealTimeJourneyPlanSpiceRequest pRequest = new RealTimeJourneyPlanSpiceRequest(request);
        getSpiceManager().execute(pRequest, arrivalPlanListener);
    }

    private void requestBoardingJourney() {
        // Only used when the candidate is not the origin; otherwise the alighting station is the
        // destination.
        final String dest = leg.getOtherStation(destinationIndex);

        RealTimeJourneyPlanRequest request = new RealTimeJourneyPlanRequest();
        request.setOrigin(new CrsCode().setCrsCode(leg.getBoardingStationCrs()));
        if (isOriginDestination()) {
            request.setDestination(new CrsCode().setCrsCode(leg.getAlightingStationCrs()));
        } else {
            request.setDestination(new CrsCode().setCrsCode(dest));
        }
        request.setRealTime(true);
        request.setEnquiryType(RealTimeEnquiryType.STANDARD);

        FareRequestDetails details = new FareRequestDetails();
        details.setFareClass(FareClass.ANY);
        details.setAdultCount(1);
        request.setFareRequestDetails(details);

        Time time = new Time();
        time.setEstimatedTime(leg.getBoardingStationDeparture() - 600000);
        request.setOutwardTime(time);

        RealTimeJourneyPlanSpiceRequest pRequest = new RealTimeJourneyPlanSpiceRequest(request);
        // The listener choice mirrors the destination choice above: the alighting destination
        // pairs with the alighting listener.
        getSpiceManager().execute(pRequest, isOriginDestination() ? alightingPlanListener : boardingPlanListener);
    }

    /**
     * Checks only the first leg of the response, so the response must have at least one leg;
     * stations are matched by CRS code.
     */
    private boolean containsAlightingStation(final RealTimeCallingPointsResponse response) {
        boolean containsAlight = false;
        List<RealTimeCallingPoint> callingPoints = ((Leg) response.getLegs().get(0)).getCallingPoints();

        for (final RealTimeCallingPoint point : callingPoints) {
            if (leg.getAlightingStationCrs().equals(point.getCrs())) {
                containsAlight = true;
                break;
            }
        }
        return containsAlight;
    }

    /**
     * Drops the request while departureTime or connectionTime is still 0, the value
     * requestOriginJourney resets them to. No calling-points request goes out with a missing time,
     * and pendingRunnable stays as it was.
     */
    @Override
    protected void requestCallingPoints(
            String orig,
            long origTime,
            String dest,
            long destTime,
            RequestListener<RealTimeCallingPointsResponse> listener) {
        if (departureTime != 0L && connectionTime != 0L) {
            super.requestCallingPoints(orig, origTime, dest, destTime, listener);
        }
    }
}

/*
 * Builds real-time calling point lists from journey details. Each list alternates station points
 * with separator points. wrapInResponse places the whole list in a single leg of a
 * RealTimeCallingPointsResponse. RealTimeCallingPointBuilder turns a station code, an optional
 * name and times into a RealTimeCallingPoint. It stores any nonzero scheduled time as the
 * departure, whatever kind of time it was, and flags separators through the at-platform field.
 */
package com.fentarix.rail.android.util;

import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.LegDetail;
import com.fentarix.rail.android.io.model.nre.NreLegDetail;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.UpdatedTime;

import java.util.ArrayList;
import java.util.List;

public class CallingPointUtils {

    public static RealTimeCallingPointsResponse responseFor(LegDetail detail) {
        List<RealTimeCallingPoint> callingPoints = callingPointsFor(detail);
        return wrapInResponse(callingPoints);
    }

    /**
     * The output shape depends on where the passenger boards and alights. For a journey from A to
     * D, boarded at A and left at D, the list is A with departure, separator, D with arrival:
     * three entries. Boarding at B and alighting at C gives A, separator, B, separator, C,
     * separator, D: seven entries, where A and D carry time 0 and the times move to B and C.
     * Boarding and alighting codes must be non-null, since equals is called on them.
     */
    public static List<RealTimeCallingPoint> callingPointsFor(LegDetail detail) {
        //origin and destination crs
        String origin = detail.getJourneyOriginStationCrs();
        String destination = detail.getJourneyDestinationStationCrs();
        //departure and arrival time
        long scheduledDepartureTime = detail.getBoardingStationCrs().equals(origin) ? detail.getBoardingStationDeparture() : 0L;
        long scheduledArrivalTime = detail.getAlightingStationCrs().equals(destination) ? detail.getAlightingStationArrival() : 0L;
        //build list of calling points
        List<RealTimeCallingPoint> callingPoints = new ArrayList<>();
        //origin station
        callingPoints.add(callingPoint(detail.getJourneyOriginStationCrs(), scheduledDepartureTime, 0L));
        callingPoints.add(separator());

        // Intermediate points are added only when they differ from the endpoints, so no station
        // appears twice in a row.
        if (!detail.getJourneyOriginStationCrs().equals(detail.getBoardingStationCrs())) {
            callingPoints.add(boardingPoint(detail));
            callingPoints.add(separator());
        }

        if (!detail.getAlightingStationCrs().equals(detail.getJourneyDestinationStationCrs())) {
            callingPoints.add(alightingPoint(detail));
            callingPoints.add(separator());
        }
        //destination station
        callingPoints.add(callingPoint(detail.getJourneyDestinationStationCrs(), scheduledArrivalTime, 0L));

        return callingPoints;
    }

    /**
     * Carries the boarding code and departure time. Only NreLegDetail instances get a station
     * name; other LegDetail types leave it null.
     */
    private static RealTimeCallingPoint boardingPoint(LegDetail detail) {
        RealTimeCallingPointBuilder builder = newBuilder(detail.getBoardingStationCrs(), detail.getBoardingStationDeparture());
        if (detail instanceof NreLegDetail) {
            NreLegDetail nreDetail = (NreLegDetail) detail;
            // The last name set wins. The origin platform is used only when there is no arrival
            // timetable.
            builder.setStationName(nreDetail.getOriginPlatform());
            if (nreDetail.getArrivalTimetable() != null) {
                builder.setStationName(nreDetail.getArrivalTimetable().getBoardingStationName());
            }
        }
        return builder.build();
    }

    /**
     * Uses the arrival time as the builder's scheduled time, so build stores it in the timetable
     * departure field.
     */
    private static RealTimeCallingPoint alightingPoint(LegDetail detail) {
        RealTimeCallingPointBuilder builder = newBuilder(detail.getAlightingStationCrs(), detail.getAlightingStationArrival());
        if (detail instanceof NreLegDetail) {
            NreLegDetail nreDetail = (NreLegDetail) detail;
            // As for boarding, the timetable's alighting name replaces the destination platform
            // when a timetable exists.
            builder.setStationName(nreDetail.getDestinationPlatform());
            if (nreDetail.getArrivalTimetable() != null) {
                builder.setStationName(nreDetail.getArrivalTimetable().getAlightingStationName());
            }
        }
        return builder.build();
    }

    public static RealTimeCallingPointsResponse responseFor(StationJourneyDetail detail) {
        List<RealTimeCallingPoint> callingPoints = stationCallingPoints(detail);
        return wrapInResponse(callingPoints);
    }

    /**
     * Always returns three entries: the origin with the timetable departure, a separator, and the
     * destination with the timetable arrival. The timetable, its times and both stations must be
     * non-null.
     */
    public static List<RealTimeCallingPoint> stationCallingPoints(StationJourneyDetail detail) {
        //timing
        long arrivalTime = detail.getTimetable().getTimes().getArrivalTime();
        long departureTime = detail.getTimetable().getTimes().getDepartureTime();
        //origin and destination
        String origin = detail.getOriginStation().getCrs();
        String destination = detail.getDestinationStation().getCrs();
        //build list of calling points
        List<RealTimeCallingPoint> callingPoints = new ArrayList<>();
        //origin station
        callingPoints.add(newBuilder(origin, departureTime).build());
        callingPoints.add(separator());
        //destination station
        callingPoints.add(newBuilder(destination, arrivalTime).build());

        return callingPoints;
    }

    /**
     * Puts every point, separators included, into one leg, so the response always has exactly one
     * leg.
     */
    private static RealTimeCallingPointsResponse wrapInResponse(List<RealTimeCallingPoint> callingPoints) {
        //wrap in response
        RealTimeCallingPointsResponse response = new RealTimeCallingPointsResponse();
        List<Leg> legs = new ArrayList<>();
        Leg leg = new Leg();
        leg.setCallingPoints(callingPoints);
        legs.add(leg);
        response.setLegs(legs);
        return response;
    }

    /**
     * A realTime of 0 means no estimate, so build attaches no updated departure.
     */
    public static RealTimeCallingPoint callingPoint(String crs, long scheduledTime, long realTime) {
        return newBuilder(crs, scheduledTime)
                .setEstimatedTime(realTime)
                .build();
    }

    public static RealTimeCallingPointBuilder newBuilder(String crs, long scheduledTime) {
        return new RealTimeCallingPointBuilder()
                .setStationCrs(crs)
                .setScheduledTime(scheduledTime);
    }

    /**
     * Has no code, name or times. build gives it a timetable whose arrival is 0 and sets the
     * at-platform flag to true.
     */
    public static RealTimeCallingPoint separator() {
        return new RealTimeCallingPointBuilder()
                .setSeparator(true)
                .build();
    }

    public static class RealTimeCallingPointBuilder {

        private String stationCrs;
        private String stationName;
        private long scheduledTime;
        private long estimatedTime;
        /**
         * No setter writes the two fallback fields, so they keep their default of 0, and the
         * fallback branches in build use 0.
         */
        private long fallbackScheduledTime;
        private long fallbackEstimatedTime;
        private boolean separator;

        public RealTimeCallingPointBuilder setStationCrs(String station) {
            this.stationCrs = station;
            return this;
        }

        public RealTimeCallingPointBuilder setScheduledTime(long millis) {
            this.scheduledTime = millis;
            return this;
        }

        public RealTimeCallingPointBuilder setStationName(String name) {
            this.stationName = name;
            return this;
        }

        public RealTimeCallingPointBuilder setEstimatedTime(long millis) {
            this.estimatedTime = millis;
            return this;
        }

        public RealTimeCallingPointBuilder setSeparator(boolean separator) {
            this.separator = separator;
            return this;
        }

        /**
         * A null code or name is left unset on the point rather than written as null.
         */
        public RealTimeCallingPoint build() {
            RealTimeCallingPoint point = new RealTimeCallingPoint();
            //crs
            if (stationCrs != null) {
                point.setCrs(stationCrs);
            }
            //friendly name
            if (stationName != null) {
                point.setStationName(stationName);
            }
            //timetables
            Timetable timetable = new Timetable();
            // A nonzero scheduled time goes to the departure. A zero time puts the fallback into
            // the arrival instead.
            if (scheduledTime != 0L) {
                timetable.setDeparture(scheduledTime);
            } else {
                timetable.setArrival(fallbackScheduledTime);
            }
            point.setTimetable(timetable);
            //updated time
            if (estimatedTime != 0L || fallbackEstimatedTime != 0L) {
                UpdatedTime updatedTime = new UpdatedTime();
                if (estimatedTime != 0L) {
                    updatedTime.setTimeMillis(estimatedTime);
                } else {
                    updatedTime.setTimeMillis(fallbackEstimatedTime);
                }
                point.setUpdatedDeparture(updatedTime);
            }
            //the "at platform" flag marks separators
            point.setAtPlatform(separator);

            return point;
        }
    }
}

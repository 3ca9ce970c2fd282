/*
 * Builds ticket-search web URLs through OtrlWebUrlBuilder from one of three sources: a
 * journey-plan request with its response, a single Journey, or a Fare. For the request-based
 * search, each station code is replaced by its NLC when StationLruCache marks that station as a
 * group; the lookup uses the GAGApplication context. build() throws IllegalStateException unless
 * origin, destination and a non-zero depart or arrive time end up set.
 */
package com.fentarix.rail.android.util;

import android.content.Context;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Station;

import java.util.Date;
import java.util.GregorianCalendar;

public class OtrlWebHelper {

    public static String buildSearchUrl(RealTimeJourneyPlanRequest request, RealTimeJourneyPlanResponse response) {
        Context context = GAGApplication.getInstance().getApplicationContext();
        StationLruCache cache = StationLruCache.getInstance();

        // getOrigin and getDestination must be non-null. The via and avoid stations are optional,
        // and they are resolved from getCode rather than getCrs.
        String origin = resolveStationCode(context, cache, request.getOrigin().getCrs());
        String destination = resolveStationCode(context, cache, request.getDestination().getCrs());
        String via = null;
        String notVia = null;
        if (request.getVia() != null) {
            via = resolveStationCode(context, cache, request.getVia().getCode());
        }
        if (request.getAvoid() != null) {
            notVia = resolveStationCode(context, cache, request.getAvoid().getCode());
        }
        long departDate = 0;
        long arriveDate = 0;

        // The time fields are checked in the order departure, arrival, earliest, latest, and the
        // first non-zero one decides. For example, departure 0 with arrival 1,000 sets only
        // arriveDate. If the time object exists but all four are 0, both dates stay 0 and build()
        // throws. The earliest and latest branches read the first journey of the response, so the
        // response must hold at least one journey.
        if (request.getTime() != null) {
            if (request.getTime().getDepartureTime() != 0) {
                departDate = request.getTime().getDepartureTime();
            } else if (request.getTime().getArrivalTime() != 0) {
                arriveDate = request.getTime().getArrivalTime();
            } else if (request.getTime().getEarliestTime() != 0) {
                departDate = response.getJourneys().get(0).getTotalDuration();
            } else if (request.getTime().getLatestTime() != 0) {
                departDate = response.getJourneys().get(0).getTotalDuration();
            }

        } else {
            // A request with no time object searches from the current moment.
            departDate = System.currentTimeMillis();
        }

        return new OtrlWebUrlBuilder()
                .setOrigin(origin)
                .setDestination(destination)
                .setVia(via)
                .setNotVia(notVia)
                .setDepartDate(departDate)
                .setArriveDate(arriveDate)
                .build();
    }

    /**
     * Returns the station's NLC when the code refers to a station group, otherwise the code passed in.
     */
    private static String resolveStationCode(Context context, StationLruCache cache, String crs) {
        // The cache must return a Station for this code, because isGroup is called on the result
        // without a null check.
        Station station = cache.getStationByCrs(crs, context);
        String result = crs;

        if (station.isGroup()) {
            result = station.getNlc();
        }
        return result;
    }

    /**
     * Origin and destination are taken from the journey as given, with no group-to-NLC step. Via
     * comes from getCrs, whereas buildSearchUrl uses getCode, and no avoid station is ever set.
     */
    public static String buildJourneyUrl(Journey journey, RealTimeJourneyPlanRequest request) {
        String origin = journey.getOrigin();
        String destination = journey.getDestination();
        String via = null;

        if (request.getVia() != null) {
            via = request.getVia().getCrs();
        }

        GregorianCalendar.getInstance();
        // A zero value falls back to the current time, so departDate is always non-zero and the
        // date check in validate passes.
        long departDate = journey.getTotalDuration() != 0 ? journey.getTotalDuration() : System.currentTimeMillis();

        return new OtrlWebUrlBuilder()
                .setOrigin(origin)
                .setDestination(destination)
                .setVia(via)
                .setNotVia(null)
                .setDepartDate(departDate)
                .build();
    }

    /**
     * A season ticket type switches the builder to its season URL shape. The search always starts
     * from now, and getTicketType must be non-null.
     */
    public static String buildFareUrl(Fare fare) {
        String origin = fare.getOrigin();
        String destination = fare.getDestination();
        return new OtrlWebUrlBuilder()
                .setOrigin(origin)
                .setDestination(destination)
                .setVia(null)
                .setNotVia(null)
                .setSeason(fare.getTicketType().isSeason())
                .setDepartDate(new Date().getTime())
                .build();
    }
}

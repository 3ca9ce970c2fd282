/*
 * Turns journey-planner error codes into text for the user. getSearchErrorMessage handles one code
 * specially when the request's origin and destination CRS match. Every other case goes to
 * getErrorMessage, which maps the listed codes onto one of two string resources.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.Resources;

import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.londonmidland.ontrack.R;

public class NreErrorUtils {

    /**
     * The dedicated message is used only for a JourneyPlanBadSearchStatus code whose origin and
     * destination share a CRS. The same code with two different stations falls through to the
     * specific message. When the code matches, request and its origin and destination must be
     * non-null, because their CRS values are compared.
     */
    public static String getSearchErrorMessage(Context context, RealTimeJourneyPlanRequest request, String errorCode) {
        if ("JourneyPlanBadSearchStatus".equals(errorCode)) {
            if (request.getOrigin().getCrs().equals(request.getDestination().getCrs())) {
                return context.getResources().getString(R.string.nre_journey_plan_bad_search_status);
            }
        }
        return getErrorMessage(context, errorCode);
    }

    /**
     * Codes in the first group resolve to the specific message and codes in the second group to
     * the generic one. Any other code is returned unchanged, so a caller can receive the raw code
     * itself. A null errorCode makes the string switch throw NullPointerException.
     */
    public static String getErrorMessage(Context context, String errorCode) {
        Resources r = context.getResources();
        switch(errorCode) {
            case "JourneyPlanBadSearchStatus" :
            case "NoJourneysOrStationsFound" :
            case "StationDoesNotExist" :
            case "NoJourneysFound" :
            case "JourneyPlanError" :
            case "MatchingJourneyNotFound" :
            case "InvalidFromAndToStationCombination" :
            case "InvalidViaStation" :
            case "InvalidAvoidStation" :
            case "InvalidInterchangeStation" :
            case "DuplicateRoute" : errorCode = r.getString(R.string.nre_specific_error_message);
                break;

            case "TooManyJourneys" :
            case "JourneyPlanTimeout" :
            case "JourneyPlanNrsError" :
            case "JourneyPlanNrsBadStatus" :
            case "CallingPointsError" :
            case "OJPOtherError" :
            case "RouteWithoutLegs" : errorCode = r.getString(R.string.nre_generic_error_message);
                break;
        }
        return errorCode;
    }
}

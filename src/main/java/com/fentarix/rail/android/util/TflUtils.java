/*
 * Maps line display names to the Line enum, and maps each Line to colour resources for its badge.
 * getLine is the one name lookup, and lineFromName delegates to it. The two colour methods give
 * the background and text colour for the same Line value.
 */
package com.fentarix.rail.android.util;

import com.fentarix.rail.android.io.model.tfl.Line;
import com.fentarix.rail.android.io.model.tfl.Status;
import com.londonmidland.ontrack.R;

public final class TflUtils {

    /**
     * Checks each known line's display name in a fixed order and returns the first that is equal.
     * A null or unmatched name gives Line.INVALID, since equals with a null argument is false.
     * Matching is exact and case-sensitive.
     */
    public static Line getLine(final String displayName) {
        Line line;
        // Order matters only if two lines shared a display name; the earlier branch would win.
        if (Line.BAKERLOO.getDisplayName().equals(displayName)) {
            line = Line.BAKERLOO;
        } else if (Line.CENTRAL.getDisplayName().equals(displayName)) {
            line = Line.CENTRAL;
        } else if (Line.CIRCLE.getDisplayName().equals(displayName)) {
            line = Line.CIRCLE;
        } else if (Line.DISTRICT.getDisplayName().equals(displayName)) {
            line = Line.DISTRICT;
        } else if (Line.HAMMERSMITH_AND_CITY.getDisplayName().equals(displayName)) {
            line = Line.HAMMERSMITH_AND_CITY;
        } else if (Line.JUBILEE.getDisplayName().equals(displayName)) {
            line = Line.JUBILEE;
        } else if (Line.METROPOLITAN.getDisplayName().equals(displayName)) {
            line = Line.METROPOLITAN;
        } else if (Line.NORTHERN.getDisplayName().equals(displayName)) {
            line = Line.NORTHERN;
        } else if (Line.PICCADILLY.getDisplayName().equals(displayName)) {
            line = Line.PICCADILLY;
        } else if (Line.VICTORIA.getDisplayName().equals(displayName)) {
            line = Line.VICTORIA;
        } else if (Line.WATERLOO_AND_CITY.getDisplayName().equals(displayName)) {
            line = Line.WATERLOO_AND_CITY;
        } else if (Line.OVERGROUND.getDisplayName().equals(displayName)) {
            line = Line.OVERGROUND;
        } else if (Line.DLR.getDisplayName().equals(displayName)) {
            line = Line.DLR;
        } else if (Line.TFL_RAIL.getDisplayName().equals(displayName)) {
            line = Line.TFL_RAIL;
        } else if (Line.TRAMS.getDisplayName().equals(displayName)) {
            line = Line.TRAMS;
        } else {
            // A new Line value needs its own branch here, otherwise its name resolves to INVALID.
            line = Line.INVALID;
        }
        return line;
    }

    /**
     * Same lookup as getLine under another name, with identical results for null and unknown
     * names.
     */
    public static Line lineFromName(final String name) {
        return getLine(name);
    }

    /** An unknown or null status code gives Status.UNKNOWN. */
    public static Status parseStatus(final String status) {
        return Status.parse(status);
    }

    /**
     * Returns a colour resource id for the line's background. A null line throws
     * NullPointerException, as any switch on an enum does.
     */
    public static int getBackgroundColorRes(final Line line) {
        int res;
        switch (line) {
            case BAKERLOO:
                res = R.color.tfl_bakerloo_line;
                break;
            case CENTRAL:
                res = R.color.tfl_central_line;
                break;
            case CIRCLE:
                res = R.color.tfl_circle_line;
                break;
            case DISTRICT:
                res = R.color.tfl_district_line;
                break;
            case HAMMERSMITH_AND_CITY:
                res = R.color.tfl_hammersmith_and_city_line;
                break;
            case JUBILEE:
                res = R.color.tfl_jubilee_line;
                break;
            case METROPOLITAN:
                res = R.color.tfl_metropolitan_line;
                break;
            case NORTHERN:
                res = R.color.tfl_northern_line;
                break;
            case PICCADILLY:
                res = R.color.tfl_piccadilly_line;
                break;
            case VICTORIA:
                res = R.color.tfl_victoria_line;
                break;
            case WATERLOO_AND_CITY:
                res = R.color.tfl_waterloo_and_city_line;
                break;
            case OVERGROUND:
                res = R.color.tfl_overground_line;
                break;
            case DLR:
                res = R.color.tfl_dlr_line;
                break;
            case TFL_RAIL:
                res = R.color.tfl_rail;
                break;
            case TRAMS:
                res = R.color.tfl_trams;
                break;
            // INVALID and any value without a case share the TFL_RAIL colour, so an unknown line
            // is drawn like TFL_RAIL.
            default:
                res = R.color.tfl_rail;
                break;
        }
        return res;
    }

    /**
     * Black text for these six lines, white for every other value including INVALID; keep in step
     * with getBackgroundColorRes.
     */
    public static int getTextColorRes(final Line line) {
        int res;
        // As in getBackgroundColorRes, a null line throws NullPointerException here.
        switch (line) {
            case CIRCLE:
                res = R.color.black;
                break;
            case HAMMERSMITH_AND_CITY:
                res = R.color.black;
                break;
            case VICTORIA:
                res = R.color.black;
                break;
            case WATERLOO_AND_CITY:
                res = R.color.black;
                break;
            case OVERGROUND:
                res = R.color.black;
                break;
            case DLR:
                res = R.color.black;
                break;
            default:
                res = R.color.white;
                break;
        }
        return res;
    }
}

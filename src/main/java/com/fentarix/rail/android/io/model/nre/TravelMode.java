/*
 * Links each journey travel mode to the drawable resource used as its icon, and turns mode names
 * into constants. A name that matches no constant is logged and becomes INVALID, so a caller
 * always gets a constant with an icon. Several constants share one drawable, such as both tram
 * modes and the six modes using ic_journey_tfl.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;
import com.londonmidland.ontrack.R;

public enum TravelMode {
    SCHEDULED_BUS(R.drawable.ic_journey_bus),
    REPLACEMENT_BUS(R.drawable.ic_journey_replacement_bus),
    TRAIN(R.drawable.icn_national_rail_journeyplanner),
    PLATFORM_CHANGE(R.drawable.ic_journey_train),
    METRO(R.drawable.ic_journey_train),
    FERRY(R.drawable.ic_journey_ferry),
    WALK(R.drawable.ic_journey_walk),
    TRAMLINK(R.drawable.ic_journey_tram),
    TRAM(R.drawable.ic_journey_tram),
    CHECK_IN_TIME(R.drawable.ic_journey_generic),
    TRANSFER(R.drawable.ic_journey_generic),
    TAXI(R.drawable.ic_journey_taxi),
    HOVERCRAFT(R.drawable.ic_journey_hovercraft),
    UNDERGROUND(R.drawable.icn_underground_journeyplanner),
    DLR(R.drawable.ic_journey_tfl),
    LU(R.drawable.ic_journey_tfl),
    DLR_LU(R.drawable.ic_journey_tfl),
    WALK_TUBE(R.drawable.ic_journey_tfl),
    WALK_DLR(R.drawable.ic_journey_tfl),
    WALK_TUBE_DLR(R.drawable.ic_journey_tfl),
    INVALID(R.drawable.ic_journey_generic);
    public final int iconResId;

    /**
     * valueOf is case-sensitive, so "TRAIN" resolves but "train" falls through to INVALID. A null
     * name throws NullPointerException, which the catch absorbs in the same way.
     */
    public static TravelMode fromString(String mode) {
        try {
            return TravelMode.valueOf(mode);
        } catch (Exception e) {
            QLog.logError("Failed to resolve TravelModel from " + mode);
        }
        return INVALID;
    }

    TravelMode(int iconResId) {
        this.iconResId = iconResId;
    }
}

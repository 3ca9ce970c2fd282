package com.fentarix.rail.android.ui.fragment.stations;

/**
 * The feature that opened the station picker; it decides which stations the picker lists.
 */
public enum StationPickerClient {

    JOURNEY_PLANNER,

    DEPARTURE_AND_ARRIVALS,

    STATION_INFORMATION,

    FAVOURITE_STATION,

    COMMON_JOURNEY,

    DELAY_REPAY
}

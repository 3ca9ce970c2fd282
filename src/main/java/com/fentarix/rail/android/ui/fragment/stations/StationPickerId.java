package com.fentarix.rail.android.ui.fragment.stations;

/**
 * The station picker's tabs, in page order.
 */
public enum StationPickerId {

    NEAR_YOU,

    SAVED,

    RECENT,

    SEARCH
}

package com.fentarix.rail.android.ui.fragment.stations;

/**
 * Told by the save station dialog when the user saves a station with an alias and an icon.
 */
public interface SaveStationDialogListener {

    void onSaveStation(String alias, StationIcon icon);
}

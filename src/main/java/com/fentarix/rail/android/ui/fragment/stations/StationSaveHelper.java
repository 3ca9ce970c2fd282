/*
 * Tracks and toggles whether one station is saved, for a host fragment that also implements
 * SavedStation. A loader watches that station's row, filtered to saved_timestamp != 0. Each load
 * sets the saved flag, and a change tells the host and invalidates the options menu so that
 * updateMenu shows either the saved item or the unsaved item. Choosing the unsaved item opens
 * SaveStationDialogFragment, whose listener saves through SaveStationAsyncQueryHandler; choosing
 * the saved item removes the station. The host must call in order: construct once attached,
 * initialize, inflateMenu before updateMenu, and release at the end.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.dialog.SaveStationDialogFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;

public class StationSaveHelper<F extends Fragment & StationSaveHelper.SavedStation> implements
        JourneyProviderListener {

    /**
     * Starts false, so an unsaved station causes no callback and no menu refresh on its first
     * load.
     */
    private volatile boolean saved = false;

    private SaveStationDialogFragment dialogFragment;

    final private F host;
    final private String stationCrs;
    final private JourneyQuery query;
    final private JourneyProviderManager providerManager;
    final private SaveStationAsyncQueryHandler queryHandler;

    private MenuItem unsavedItem;
    private MenuItem savedItem;

    /**
     * Kept as a single field so the same listener can be given again to a dialog found in
     * initialize.
     */
    private final SaveStationDialogListener dialogListener = new SaveStationDialogListener() {
        @Override
        public void onSaveStation(String alias, StationIcon icon) {
            Analytics.SavedStationsEvent.send("SaveStationFromStationInfo");
            queryHandler.saveStation(stationCrs, alias, icon);
        }
    };

    public interface SavedStation {
        void onSavedStationChanged(String stationCrs, boolean saved);
    }

    public StationSaveHelper(final F host, final String stationCrs) {
        this.host = host;
        this.stationCrs = stationCrs;
        // Selects only this station's row, and only while saved_timestamp is non-zero, so an
        // unsaved station yields an empty cursor.
        query = new JourneyQueryBuilder()
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.Stations.crsUri))
                .setUri(JourneyContract.Stations.crsUri.buildUpon().appendPath(stationCrs).build())
                .addProjection("_id")
                .addProjection("crs")
                .addProjection("name")
                .addProjection("alias")
                .addSelection("saved_timestamp != 0", new String[]{})
                .setSortOrder("position ASC")
                .build();
        providerManager = new JourneyProviderManager(this.host.getActivity(), this.host, query, this);
        queryHandler = new SaveStationAsyncQueryHandler(this.host.getActivity(), this.host.getActivity()
                .getContentResolver());
    }

    public void initialize() {
        host.setHasOptionsMenu(true);
        providerManager.startLoaders();
        // A dialog already shown under this tag gets the helper's listener again, so saving from
        // it still reaches queryHandler.
        dialogFragment = (SaveStationDialogFragment) host.getChildFragmentManager()
                .findFragmentByTag(SaveStationDialogFragment.TAG);
        if (dialogFragment != null) {
            dialogFragment.setListener(dialogListener);
        }
    }

    public void release() {
        providerManager.destroyLoaders();
    }

    public void inflateMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.saved_station, menu);
        unsavedItem = menu.findItem(R.id.menu_saved_station_unsaved);
        savedItem = menu.findItem(R.id.menu_saved_station_saved);
    }

    public void updateMenu(Menu menu) {
        // Exactly one of the two items is visible at any time.
        savedItem.setVisible(saved);
        unsavedItem.setVisible(!saved);
    }

    public boolean handleMenuItem(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_saved_station_unsaved:
                Analytics.StationInfoEvent.send("OpenSaveStationFromStationInfo");
                dialogFragment = SaveStationDialogFragment.newInstance(stationCrs);
                dialogFragment.setListener(dialogListener);
                dialogFragment.show(host.getChildFragmentManager(), SaveStationDialogFragment.TAG);
                break;
            case R.id.menu_saved_station_saved:
                queryHandler.removeStation(stationCrs);
                break;
            default:
                handled = false;
                break;
        }
        // Returning false lets the host pass unknown items on to its base class.
        return handled;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> cursorLoader, final Cursor cursor, final JourneyQuery journeyQuery) {
        // An empty cursor means the station is not saved; a row counts as saved only if its crs
        // equals stationCrs.
        if (cursor.moveToFirst()) {
            final String selectedStationCrs = cursor.getString(cursor.getColumnIndex("crs"));
            setSaved(stationCrs.equals(selectedStationCrs));
        } else {
            setSaved(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Intentionally do nothing.
    }

    private void setSaved(boolean saved) {
        // Only a real change notifies the host and invalidates the menu, which leads to
        // onPrepareOptionsMenu and then updateMenu.
        if (this.saved != saved) {
            this.saved = saved;
            ((SavedStation) host).onSavedStationChanged(stationCrs, saved);
            host.getActivity().supportInvalidateOptionsMenu();
        }
    }
}

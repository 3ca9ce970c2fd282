/*
 * Base fragment that loads one station through a StationInfoHelper and keeps it in station. The
 * helper is created together with the fragment. In onCreate it supplies the code stored in
 * stationKey and creates its provider. It starts loading once the activity exists and stops in
 * onDestroy, after which it is dropped.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;

public class BaseStationInfoFragment extends BaseFragment implements JourneyProviderListener {

    protected StationInfoHelper<BaseStationInfoFragment> infoHelper = new StationInfoHelper<>(this);

    /**
     * The loaded station.
     */
    protected Station station;

    protected String stationKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save the stations key.
        stationKey = infoHelper.getCrsCode();

        // Create provider.
        infoHelper.createProvider();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Start the loading.
        infoHelper.startLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop the loading.
        infoHelper.stopLoading();

        // generateTag relies on the helper, so it must not be called after onDestroy.
        infoHelper = null;
    }

    @Override
    public String generateTag() {
        return infoHelper.generateTag();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery query) {
        // Each finished load replaces station with what the helper reads from the cursor.
        station = infoHelper.loadStation(data, 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Do nothing.
    }
}

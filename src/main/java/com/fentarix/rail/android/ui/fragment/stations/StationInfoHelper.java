/*
 * Shared support for fragments that show one station, identified by the CRS code in their
 * arguments. createFragment stores that code. createProvider builds the station query and a
 * provider manager whose callbacks come back to the helper and are passed on to the host fragment.
 * loadStation turns a cursor row into a Station, using the kept query builder to find the column
 * indexes. createProvider must run before startLoading, stopLoading or loadStation, since they use
 * the fields it sets.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;

import com.fentarix.rail.android.io.model.nre.Address;
import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragmentHelper;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;

/**
 * Handler that provides useful features when creating and using fragments that display Station
 * Information.
 *
 * @param <FRAGMENT> Fragment that uses this helper.
 * @see android.support.v4.app.Fragment
 * @see com.fentarix.rail.android.io.provider.JourneyProviderListener
 */
public class StationInfoHelper<FRAGMENT extends Fragment & JourneyProviderListener> extends
        BaseFragmentHelper<FRAGMENT> implements JourneyProviderListener, Tagged {
    private JourneyProviderManager providerManager;

    /**
     * Kept after build() so loadStation can map projection names to cursor column indexes.
     */
    private JourneyQueryBuilder queryBuilder = null;

    /**
     * Gates provider creation and loading; nothing in this class sets it to false.
     */
    private boolean enabled = true;

    /**
     * Creates {@code StationInfoHelper}
     *
     * @param fragment Fragment that will be handled by this helper.
     */
    public StationInfoHelper(FRAGMENT fragment) {
        super(fragment);
    }

    /**
     * Uses the same argument key that getCrsCode reads, then hands the bundle to the inherited
     * factory.
     */
    public static <F extends Fragment> F createFragment(Class<F> cls, String crsCode) {
        Bundle args = new Bundle(1);
        args.putString("extra_crs_code", crsCode);
        return createFragment(cls, args);
    }

    /**
     * Returns null when the cursor cannot move to position, for example position 0 on an empty
     * cursor. The facilities and address columns are read as text and parsed by Station and
     * Address.
     */
    public Station loadStation(Cursor data, int position) {

        Station station = null;

        if (data.moveToPosition(position)) {
            station = new Station();
            station.setCrs(data.getString(queryBuilder.indexOfProjection("crs")));
            station.setName(data.getString(queryBuilder.indexOfProjection("name")));
            station.setLongitude(data.getDouble(queryBuilder.indexOfProjection("longitude")));
            station.setLatitude(data.getDouble(queryBuilder.indexOfProjection("latitude")));
            station.setFacilities(data.getString(queryBuilder.indexOfProjection("facilities")));
            station.setAddress(new Address().setLinesFromText(data.getString(queryBuilder.indexOfProjection("address"))));
        }
        return station;
    }

    /**
     * For a StationInfoMapFragment and code "XYZ" the tag is "StationInfoMapFragment.XYZ", so two
     * stations shown by the same fragment class get different tags.
     */
    public static String formatTag(Fragment fragment, String crsCode) {
        return String.format("%s.%s", fragment.getClass().getSimpleName(), crsCode);
    }

    /**
     * The loader ID comes from the station-specific URI, so each station gets its own ID. The
     * manager is hosted by the fragment but reports to this helper, which passes each result on.
     */
    public void createProvider() {
        if (!enabled) return;

        // Create standard loader
        queryBuilder = new JourneyQueryBuilder().setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.Stations.buildCrsUri(getCrsCode())));
        // @formatter:off
        JourneyQuery providerQuery = queryBuilder
                .addProjection("_id")
                .addProjection("crs")
                .addProjection("name")
                .addProjection("alias")
                .addProjection("longitude")
                .addProjection("latitude")
                .addProjection("facilities")
                .addProjection("address")
                .setUri(JourneyContract.Stations.buildCrsUri(getCrsCode()))
                .build();
        // @formatter:on
        providerManager = new JourneyProviderManager(fragment.getActivity(), fragment, providerQuery, this);
    }

    public void startLoading() {
        if (!enabled) return;
        providerManager.startLoaders();
    }

    public void stopLoading() {
        if (!enabled) return;
        providerManager.destroyLoaders();
    }

    /**
     * Reads the arguments on each call, so the fragment needs that key set, as createFragment
     * does.
     */
    public String getCrsCode() {
        return getFragmentArguments().getString("extra_crs_code");
    }

    @Override public String generateTag() {
        return formatTag(fragment, getCrsCode());
    }

    /**
     * The helper's own callbacks only pass results on; the fragment decides what to do with the
     * cursor.
     */
    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery
            journeyQuery) {
        ((JourneyProviderListener) fragment).onLoadFinished(loader, data, journeyQuery);
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        ((JourneyProviderListener) fragment).onLoaderReset(loader);
    }
}

/*
 * Shows stations near the last location received as one page of the station picker, and each row
 * shows the station name, icon and distance in miles. Location fixes arrive as Otto bus events
 * only while the fragment is resumed. Each fix is stored, passed to the adapter and causes a
 * requery, and the location is kept in the saved state across recreation. Until a fix exists the
 * query is built with LIMIT 0, so no rows load. The empty-list text explains why nothing is shown,
 * and a Play Services error dialog is kept so that a tap on the empty text can open it again.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.LocationChangedEvent;
import com.fentarix.rail.android.app.location.LocationHelper;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.JourneyQueryDecorator;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.fentarix.rail.android.util.LocationUtils;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Displays a list of stations near my location
 *
 */
public class StationsNearYouFragment extends StationListFragment {

    /**
     * Built once in onCreate with the row columns; each createQuery call changes only its sort
     * order, URI and loader id.
     */
    private JourneyQueryBuilder queryBuilder;
    private StationsNearYouAdapter stationsAdapter;
    /**
     * Registered in onResume and unregistered in onPause, so location events reach this fragment
     * only while it is resumed.
     */
    protected final Bus bus = BusProvider.getInstance().getBus();
    protected final LocationHelper locationHelper = LocationHelper.getInstance();
    /**
     * Null until the first fix or a restored saved state; createQuery and the adapter both treat
     * null as having no location yet.
     */
    private Location location;
    private boolean askedAboutLocation = false;
    private boolean askedAboutPlayServices = false;
    /**
     * Starts true so that the empty text does not report a Play Services error before
     * checkPlayServices has run.
     */
    private boolean playServicesAvailable = true;
    /**
     * Non-null only while Play Services last reported a problem that has a dialog;
     * onEmptyTextClick shows it again.
     */
    private Dialog playServicesDialog = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Restores the prompt flags and the last location from a previous instance; without a
        // saved state they keep their defaults.
        if (savedInstanceState != null) {
            askedAboutLocation = savedInstanceState.getBoolean("asked_user_about_location", false);
            askedAboutPlayServices = savedInstanceState.getBoolean("asked_user_about_google_play_services", false);
            location = savedInstanceState.getParcelable("saved_location");
        }
        // Name and icon are read in bindView; the other columns come along with each station row.
        queryBuilder = new JourneyQueryBuilder()
                .addProjection("_id")
                .addProjection("name")
                .addProjection("crs")
                .addProjection("latitude")
                .addProjection("longitude")
                .addProjection("icon")
                .addProjection("is_group");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus is registered before the location helper connects, so location events published
        // after connecting can reach onLocationChangedEvent. checkPlayServices runs before
        // updateEmptyMessage so the message reflects the current availability.
        bus.register(this);
        checkPlayServices();
        locationHelper.connect();
        checkLocationPrompt();
        updateEmptyMessage();
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (location != null) {
                // The location is written only when known, so a restore after no fix leaves
                // location null.
                outState.putParcelable("saved_location", location);
            }
            outState.putBoolean("asked_user_about_google_play_services", askedAboutPlayServices);
            outState.putBoolean("asked_user_about_location", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stationsAdapter = null;
        location = null;
        playServicesDialog = null;
    }

    @Override
    public void onEmptyTextClick(View view) {
        // Null once Play Services has been reported available, so the tap then does nothing.
        if (playServicesDialog != null) {
            playServicesDialog.show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rechecks Play Services when the page becomes visible while resumed, because
        // checkPlayServices shows its dialog only to a visible page.
        if (isResumed() && isVisibleToUser) {
            checkPlayServices();
        }
    }

    @Subscribe
    public void onLocationChangedEvent(LocationChangedEvent event) {
        // updateLocation ignores a null location, so the previous fix and list stay.
        updateLocation(event.location);
    }

    @Override
    protected CharSequence getEmptyText() {
        return getText(R.string.empty_list_no_results);
    }

    @Override
    protected Drawable getEmptyIcon() {
        return getResources().getDrawable(R.drawable.ic_empty_nearyou);
    }

    @Override
    protected CursorAdapter createAdapter() {
        // The adapter is kept so that later fixes can be passed to it; it starts with whatever
        // location is already known, which may be null.
        stationsAdapter = new StationsNearYouAdapter(getActivity(), createQuery());
        stationsAdapter.setLocation(location);
        return stationsAdapter;
    }

    @Override
    protected JourneyQuery createQuery() {
        // LIMIT 0 is appended to the sort clause, which ends the SQL, so the query returns no rows
        // while there is no fix.
        if (location == null) {
            // Don't trigger a Db query
            queryBuilder.setSortOrder("name COLLATE NOCASE ASC LIMIT 0");
        } else {
            queryBuilder.setSortOrder("name COLLATE NOCASE ASC");
        }

        // buildNearUri is called even when location is null; the LIMIT 0 above keeps that case
        // from returning rows.
        final Uri uri = JourneyContract.Stations.buildNearUri(location, 60000L);

        // The loader id is keyed on the fixed nearUri, not on the location-specific uri, so each
        // requery asks for the id of the same base URI.
        queryBuilder.setUri(uri)
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.Stations.nearUri));

        // journeyType and pickerClient are inherited fields handed to the decorator, which builds
        // the final query from the builder.
        return new JourneyQueryDecorator(journeyType, pickerClient, queryBuilder).build();
    }

    @Override
    public StationPickerId getPickerId() {
        return StationPickerId.NEAR_YOU;
    }

    protected void checkPlayServices() {
        // getErrorDialog returns null when Play Services is available, so a non-null dialog is
        // taken as the sign of a problem the user can act on.
        final int rc = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(rc, getActivity(), 0);

        if (dialog != null) {
            playServicesAvailable = false;
            playServicesDialog = dialog;
            // The asked flag is read from preferences, and it is written back after the dialog is
            // shown. After that it is not shown on its own again, only from the empty text.
            askedAboutPlayServices = PrefsHelperFactory.getInstance().wasAskedAboutPlayServices();
            if (!askedAboutPlayServices && getUserVisibleHint()) {
                playServicesDialog.show();
                askedAboutPlayServices = true;
                PrefsHelperFactory.getInstance().setAskedAboutPlayServices(askedAboutPlayServices);
            }
        } else {
            // Clearing the dialog makes a tap on the empty text do nothing once Play Services is
            // available.
            playServicesAvailable = true;
            playServicesDialog = null;
        }
    }

    protected void updateLocation(Location location) {
        // A non-null fix is stored and passed to the adapter for the distance column, and then the
        // list query is refreshed and the empty text is updated.
        if (location != null) {
            this.location = location;
            stationsAdapter.setLocation(location);
            refreshQuery();
            updateEmptyMessage();
        }
    }

    protected void updateEmptyMessage() {
        // The checks run in order: no location provider, location switched off, then Play Services
        // missing; only when all pass does the text say the location is being found. For example,
        // with location on but Play Services missing, the Play Services error text is shown.
        if (!LocationUtils.hasLocationProvider()) {
            setEmptyText(getString(R.string.empty_list_location_not_available));
        } else if (!LocationUtils.isLocationEnabled()) {
            setEmptyText(getString(R.string.empty_list_location_disabled));
        } else if (!playServicesAvailable) {
            setEmptyText(getString(R.string.empty_list_google_play_error));
        } else {
            setEmptyText(getString(R.string.empty_list_finding_your_location));
        }
    }

    @SuppressWarnings({"ConstantConditions"})
    protected void checkLocationPrompt() {
        if (askedAboutLocation) {
        }
    }

    /**
     * Sets itself as the row view's tag, so bindView can fetch the bound TextViews without looking
     * them up again.
     */
    static class ViewHolder {

        TextView stationTitle;
        TextView distanceText;

        public ViewHolder(final View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }

    static class StationsNearYouAdapter extends CursorAdapter {

        /**
         * Used only to find the name column index in bindView.
         */
        private final JourneyQuery journeyQuery;
        private final LayoutInflater inflater;
        private Location location;

        public StationsNearYouAdapter(final Context context, final JourneyQuery journeyQuery) {
            // Starts with no cursor and flags 0, so the adapter registers no requery or content
            // observer of its own.
            super(context, null, 0);
            this.journeyQuery = journeyQuery;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean isEmpty() {
            // getCount is 0 when there is no valid cursor, so a missing cursor also counts as
            // empty.
            return getCount() <= 0;
        }

        void setLocation(final Location location) {
            this.location = location;
        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
            View view = inflater.inflate(R.layout.element_stations_list_item, viewGroup, false);
            new ViewHolder(view);
            return view;
        }

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            // The name column index comes from the query's projection, while icon and distance are
            // looked up on the cursor itself.
            holder.stationTitle.setText(cursor.getString(journeyQuery.getColumnIndex("name")));

            final String iconCode = cursor.getString(cursor.getColumnIndex("icon"));
            StationListFragment.setStationIcon(holder.stationTitle, iconCode);

            // Without a location the distance column is not read and the distance view is removed
            // from the layout. With a location, the float distance is formatted as miles.
            if (location == null) {
                holder.distanceText.setVisibility(View.GONE);
            } else {
                holder.distanceText.setVisibility(View.VISIBLE);
                final float distance = cursor.getFloat(cursor.getColumnIndex("distance"));
                holder.distanceText.setText(LocationUtils.formatDistanceMiles(distance));
            }
        }
    }
}

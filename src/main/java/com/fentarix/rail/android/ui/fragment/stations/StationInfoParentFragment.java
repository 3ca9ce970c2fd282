/*
 * Shows one station's detail screen. The station is fetched over the network with a RoboSpice
 * manager and written into the local content provider through a chain of asynchronous queries.
 * Once the view exists and the inherited station field holds a station with a CRS, map and content
 * child fragments are added into the frame and the placeholder progress bar is dropped. Saving the
 * station is delegated to StationSaveHelper, which is created in onCreate, initialised in
 * onActivityCreated and given every options-menu callback. The request is started in onStart and
 * the manager is asked to stop in onStop, so each return to the foreground fetches the station
 * again.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.io.request.StationRequest;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.ui.fragment.results.UndergroundStationsDialogFragment;
import com.fentarix.rail.android.util.QLog;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class StationInfoParentFragment extends BaseStationInfoFragment implements StationSaveHelper.SavedStation {

    protected FrameLayout frameLayout;

    protected ProgressBar progressBar;

    /**
     * Requests run through GAGOkHttpSpiceService, and start must come before execute, which is why
     * both happen in onStart in that order.
     */
    protected final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

    private StationSaveHelper<StationInfoParentFragment> saveHelper;
    private StationAsyncHandler asyncHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper's constructor calls getActivity on the host, so it can only be built once the
        // fragment is attached.
        saveHelper = new StationSaveHelper<StationInfoParentFragment>(this, stationKey);
        // The handler's completion callbacks chain a delete, an insert and an update of the
        // fetched station through the activity's ContentResolver.
        asyncHandler = new StationAsyncHandler(getActivity().getContentResolver());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_station_info_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the first of two places where children can be added; it does nothing until
        // station is set with a CRS, so onLoadFinished tries again.
        addChildFragments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the helper's saved-state loader and gives any save dialog already shown the
        // helper's listener again.
        saveHelper.initialize();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // updateMenu relies on the items that inflateMenu looks up here, so this must run before
        // onPrepareOptionsMenu.
        saveHelper.inflateMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        saveHelper.updateMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        spiceManager.start(getActivity());
        // Each start issues a fresh StationRequest, and on success the listener passes the result
        // to the async handler.
        spiceManager.execute(new StationRequest(stationKey), new StationRequestListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    @Override
    public void onStop() {
        if (spiceManager.isStarted()) {
            // Only a started manager is told to stop, which balances the start in onStart.
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the helper's loaders before the reference is dropped.
        saveHelper.release();
        saveHelper = null;
        asyncHandler = null;
        frameLayout = null;
        progressBar = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper consumes the save and unsave items; any other item falls through to the base
        // class.
        return saveHelper.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
        super.onLoadFinished(loader, cursor, query);
        updateTitle();
        // Runs again after each load because station may only now be set; the duplicate check
        // inside addChildFragments stops a second add.
        addChildFragments();
    }

    @Override
    public void onSavedStationChanged(String stationCrs, boolean saved) {
    }

    /**
     * Adds the map and content children in one transaction, and only once. While the view or
     * station is missing, or the station has no CRS, it returns without change and the progress
     * bar stays. If a child already sits in the frame, it only removes the progress bar. In every
     * other case it adds both children and then removes the bar, nulling the field so a later call
     * skips the removal.
     */
    private void addChildFragments() {
        if (getView() == null || station == null) {
            return;
        }
        if (!station.hasCrs()) {
            return;
        }
        if (getChildFragmentManager().findFragmentById(R.id.station_info_parent_frame) != null) {
            // Don't replace if already added previously.
            if (progressBar != null) {
                frameLayout.removeView(progressBar);
                progressBar = null;
            }
            return;
        }
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.disallowAddToBackStack();
        addFragment(transaction, StationInfoHelper.createFragment(StationInfoMapFragment.class, stationKey));
        addFragment(transaction, StationInfoHelper.createFragment(StationInfoContentFragment.class, stationKey));
        transaction.commit();
        if (progressBar != null) {
            frameLayout.removeView(progressBar);
            progressBar = null;
        }
    }

    private void updateTitle() {
        // Shows the generic station info title until the station is known.
        if (station != null) {
            mAppCompatActivity.getSupportActionBar().setTitle(station.getName());
        } else {
            mAppCompatActivity.getSupportActionBar().setTitle(getString(R.string.station_info_title));
        }
    }

    private <F extends Fragment & Tagged> void addFragment(final FragmentTransaction transaction, final F fragment) {
        // Each child is added under the tag from its own generateTag, which the Tagged bound
        // guarantees.
        transaction.add(R.id.station_info_parent_frame, fragment, fragment.generateTag());
    }

    /**
     * Writes a fetched station to the provider in three asynchronous steps: delete the station's
     * accessibility rows, insert its accessibility data if it has any, then update the station row
     * by CRS. Each completion callback checks its token before starting the next step, and the
     * later steps read the station stored by removeStation. Example: a station whose
     * getAccessibility returns null goes from the delete straight to the update and skips the
     * insert.
     */
    public static class StationAsyncHandler extends AsyncQueryHandler {

        /**
         * These tokens tag each operation so that a completion callback can tell which step
         * finished; callbacks with any other token do nothing.
         */
        private static final int UPDATE = 0;
        private static final int DELETE = 1;
        private static final int INSERT = 2;

        private Station station;

        public StationAsyncHandler(final ContentResolver contentResolver) {
            super(contentResolver);
        }

        @Override
        protected void onUpdateComplete(final int token, final Object cookie, final int result) {
            switch (token) {
                case UPDATE:
                    QLog.e("Station: Updated");
                    break;

                default:
                    break;
            }
        }

        @Override
        protected void onDeleteComplete(final int token, final Object cookie, final int result) {
            switch (token) {
                case DELETE:
                    QLog.e("Station: Impaired Deleted");
                    insertAccessibility(station);
                    break;

                default:
                    break;
            }
        }

        @Override
        protected void onInsertComplete(final int token, final Object cookie, final Uri uri) {
            switch (token) {
                case INSERT:
                    QLog.e("Station: Impaired Inserted");
                    updateStation(station);
                    break;

                default:
                    break;
            }
        }

        public void removeStation(final Station station) {
            // A null station starts no operations and leaves the stored station unchanged.
            if (station != null) {
                this.station = station;
                deleteAccessibility(station);
            }
        }

        private void deleteAccessibility(final Station station) {
            final Uri uri = JourneyContract.StationAccessibility.buildUri(station.getCrs());
            startDelete(DELETE, null, uri, null, null);
        }

        private void insertAccessibility(final Station station) {
            // Without accessibility data there is nothing to insert, so the chain jumps straight
            // to the station update.
            if (station.getAccessibility() == null) {
                updateStation(this.station);
            } else {
                startInsert(INSERT, null, JourneyContract.StationAccessibility.contentUri,
                        station.getAccessibility().toContentValues(station.getCrs()));
            }
        }

        private void updateStation(final Station station) {
            // Targets the station row by its CRS and writes the station's full content values.
            final Uri uri = JourneyContract.Stations.buildCrsUri(station.getCrs());
            startUpdate(UPDATE, null, uri, station.toContentValues(), null, null);
        }
    }

    /**
     * This is an inner class so that it can read the fragment's station, handler and fragment
     * managers.
     */
    public class StationRequestListener implements RequestListener<Station> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure closes this screen and shows UndergroundStationsDialogFragment only when
            // the known station lacks a CRS; every other failure is ignored.
            if (station != null && !station.hasCrs()) {
                getTopFragmentManager().popBackStack();
                UndergroundStationsDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(),
                        UndergroundStationsDialogFragment.TAG);
            }
        }

        @Override
        public void onRequestSuccess(Station station) {
            if (station != null) {
                // A null result is ignored; otherwise the async handler stores the station in the
                // provider.
                asyncHandler.removeStation(station);
            }
        }
    }
}

/*
 * Shows a live departures or arrivals list for one station, optionally limited by a filter
 * station, inside LiveTrainsParentPagerFragment. Settings come from the arguments or, after
 * recreation, from the saved state together with the last DepartureBoardResponse. Loading runs
 * through a RoboSpice SpiceManager borrowed from the parent fragment or the activity. Results also
 * reach the list as Otto bus events, but only while the fragment is registered between onStart and
 * onStop. Successful responses fill the adapter and pass any messages to the parent, while
 * failures become the empty-list text.
 */
package com.fentarix.rail.android.ui.fragment.live;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.DepartureBoardRequest;
import com.fentarix.rail.android.io.model.nre.DepartureBoardResponse;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.SpecifiedStationDetail;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.io.request.nre.DepartureBoardsSpiceRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.fragment.callingpoints.CallingPointDepartureApiFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TimeOffset;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

public class LiveTrainListViewFragment extends BaseListFragment {

    private LiveTrainsListAdapter adapter;

    protected StoppingPatternType stoppingPattern;

    protected CrsCode crsCode;

    private CrsCode filterCrs;

    /**
     * Last board shown. It is kept across recreation through onSaveInstanceState and cleared on
     * any failure.
     */
    private DepartureBoardResponse response;

    /**
     * Non-null while a request is in flight. While it is set, loadDepartures(false) starts
     * nothing, and both listener callbacks clear it.
     */
    private DepartureBoardsSpiceRequest spiceRequest;

    private final Bus bus = BusProvider.getInstance().getBus();

    public static final LiveTrainListViewFragment newInstance(
            final CrsCode crsCode,
            final StoppingPatternType stoppingPatternType,
            final CrsCode... filteredCrs) {
        LiveTrainListViewFragment f = new LiveTrainListViewFragment();
        Bundle args = new Bundle(3);
        // The pattern is stored as its ordinal and restored with values()[ordinal], so it depends
        // on the enum's constant order.
        args.putInt("extra_live_type", stoppingPatternType.ordinal());
        args.putParcelable("extra_live_crs_code", crsCode);
        // Only the first filter code is kept. With none, the key is absent and the fragment reads
        // a null filter.
        if (filteredCrs != null && filteredCrs.length > 0) {
            args.putParcelable("extra_filtered_crs_code", filteredCrs[0]);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments, so a recreated fragment keeps a filter
        // cleared by a refresh and redisplays its last response at once.
        if (savedInstanceState != null) {
            stoppingPattern = StoppingPatternType.values()[savedInstanceState.getInt("extra_live_type")];
            crsCode = savedInstanceState.getParcelable("extra_live_crs_code");
            filterCrs = savedInstanceState.getParcelable("extra_filtered_crs_code");
            response = savedInstanceState.getParcelable("state_live_response");
        } else {
            stoppingPattern = StoppingPatternType.values()[getArguments().getInt("extra_live_type")];
            crsCode = getArguments().getParcelable("extra_live_crs_code");
            filterCrs = getArguments().getParcelable("extra_filtered_crs_code");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDivider(getResources().getDrawable(R.drawable.list_view_divider));
        adapter = new LiveTrainsListAdapter(getActivity(), stoppingPattern);
        adapter.updateDepartures(response);
        setListAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered before the refresh is posted below, so that this fragment's own
        // onRefreshEvent can receive it along with any other registered subscriber.
        bus.register(this);

        // Only an empty list switches to the progress state and asks for a refresh; a restored
        // response is shown as it is.
        if (adapter.isEmpty()) {
            setListShownNoAnimation(false);
            postRefreshEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onStart's refresh event. If a request was already started there, spiceRequest
        // is set and this call does nothing.
        loadDepartures(false);
    }

    private void postRefreshEvent() {
        BusProvider.getInstance().getBus().post(new LiveTrainsEvents.DepartureBoardRefreshEvent());
    }

    @Override
    public void onStop() {
        bus.unregister(this);

        // Cancels the in-flight request only when a SpiceManager is still reachable from the
        // parent or the activity.
        if ((getSpiceManager() != null) && spiceRequest != null) {
            spiceRequest.cancel();
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("extra_live_type", stoppingPattern.ordinal());
        outState.putParcelable("extra_live_crs_code", crsCode);
        outState.putParcelable("extra_filtered_crs_code", filterCrs);
        outState.putParcelable("state_live_response", response);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Tags the tapped row's detail with this list's stopping pattern before opening the
        // calling points screen for it.
        StationJourneyDetail detail = adapter.getDetail(position);
        detail.setStoppingPattern(stoppingPattern);
        getNavigationController().showFragment(CallingPointDepartureApiFragment.newInstance(detail), null, true);
    }

    private SpiceManager getSpiceManager() {
        // Looks for a Spiced parent fragment first, then a Spiced activity, and returns null when
        // neither exists; in that case loadDepartures starts nothing.
        return getParentFragment() instanceof Spiced ? ((Spiced) getParentFragment()).getSpiceManager() : getActivity() instanceof Spiced ? ((Spiced) getActivity()).getSpiceManager() : null;
    }

    @Override
    public void onEmptyTextClick(final View view) {
        // Progress replaces the list only when the list is empty; otherwise the current rows stay
        // visible while the refresh runs.
        if (adapter.isEmpty()) {
            setListShownNoAnimation(false);
        }
        postRefreshEvent();
    }

    protected CharSequence getHeaderText() {
        return null;
    }

    @Override
    protected CharSequence getEmptyText() {
        return getText(R.string.empty_list_no_search_results);
    }

    @Override
    protected Drawable getEmptyIcon() {
        return null;
    }

    @Subscribe
    public void onRequestSuccessEvent(LiveTrainsEvents.DepartureBoardRequestSuccessEvent event) {
        handleResponse(event.getResponse());
    }

    /**
     * A null response is ignored and leaves the list as it was.
     */
    private void handleResponse(final DepartureBoardResponse response) {
        if (response != null) {

            this.response = response;
            adapter.updateDepartures(this.response);
            if (this.response.getMessages() != null) {
                final Object[] messages = this.response.getMessages().toArray();
                // Copies the message list into a String array for the parent. For example, two
                // messages give an Object[2] from toArray, and copyOf returns a String[2] with the
                // same elements; a non-String element would throw ArrayStoreException.
                updateFilterStations(Arrays.copyOf(messages, messages.length, String[].class));
            } else {
                // Without messages, the parent's tabs are set up again instead. Both branches cast
                // the parent, so this fragment must be a child of LiveTrainsParentPagerFragment.
                showNoTrains();
            }
            setListShown(true);
        }
    }

    private void showNoTrains() {
        ((LiveTrainsParentPagerFragment) getParentFragment()).setupTabs();
    }

    private void updateFilterStations(final String[] messages) {
        ((LiveTrainsParentPagerFragment) getParentFragment()).showNrccMessages(messages);
    }

    @Subscribe
    public void onRequestErrorEvent(LiveTrainsEvents.DepartureBoardRequestErrorEvent event) {
        showError(event.getMessage());
    }

    private void showError(String message) {
        // The error text replaces the empty-list text, and clearing the adapter makes that empty
        // view the one shown.
        setEmptyText((CharSequence) message);
        response = null;
        adapter.updateDepartures(null);
        setListShown(true);
    }

    private void loadDepartures(final boolean force) {
        final SpiceManager spiceManager = getSpiceManager();
        // With force false, a request already in flight is left to finish; with force true, it is
        // cancelled and replaced.
        if (spiceManager != null && (force || this.spiceRequest == null)) {
            if (force && (this.spiceRequest != null)) {
                spiceManager.cancel(this.spiceRequest);
            }


            final DepartureBoardRequest request = new DepartureBoardRequest();
            request.setStation(new SpecifiedStationDetail()
                    .setCrsCode(crsCode.getCrsCode()));

            this.spiceRequest = new DepartureBoardsSpiceRequest(
                    request,
                    stoppingPattern,
                    filterCrs != null ? filterCrs.getDisplayCode() : null);

            spiceManager.execute(this.spiceRequest, new DepartureBoardResponseListener());
        }
    }

    @Subscribe
    public void onRefreshEvent(LiveTrainsEvents.DepartureBoardRefreshEvent event) {
        // A refresh may drop the filter first, and the cleared value is then saved with the
        // instance state.
        if (event.clearFilter) {
            filterCrs = null;
        }
        loadDepartures(false);
    }

    class DepartureBoardResponseListener implements RequestListener<DepartureBoardResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            spiceRequest = null;
            String message = null;

            Throwable cause = spiceException.getCause();
            // The message is chosen in this order: the service's own reason when the cause is a
            // JourneyResultException, then the network error text, then the no-network text. Any
            // other failure is only logged, and the list is left unchanged.
            if (cause instanceof JourneyResultException) {
                message = ((JourneyResultException) cause).getReason();
            } else if (spiceException instanceof NetworkException) {
                message = getString(R.string.request_error_network_error);
            } else if (spiceException instanceof NoNetworkException) {
                message = getString(R.string.empty_list_no_network);
            } else {
                QLog.logError("Request Error? ", spiceException);
            }

            if (message != null) {
                showError(message);
            }

            response = null;
        }

        @Override
        public void onRequestSuccess(final DepartureBoardResponse response) {

            spiceRequest = null;
            LiveTrainListViewFragment.this.response = response;

            final TimeOffset timeOffset = TimeOffset.getInstance();
            // Records the response's timestamp as server time in the shared TimeOffset before the
            // list is updated.
            timeOffset.setServerTime(LiveTrainListViewFragment.this.response.getTimestamp());

            handleResponse(response);
        }
    }
}

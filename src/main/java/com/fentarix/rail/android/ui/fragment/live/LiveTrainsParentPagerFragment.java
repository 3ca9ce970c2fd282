/*
 * Hosts the live trains pager for one station, optionally filtered by a second station, with a
 * disruption banner, a filter bar, a save-station menu and refresh controls. onCreate reads the
 * station codes and disruption messages from saved state or arguments, onSaveInstanceState writes
 * them back, and createPagerAdapter hands the codes to LiveFragmentPagerAdapter. The fragment
 * issues no requests itself; its menu and clearFilter post DepartureBoardRefreshEvent on the Otto
 * bus. The RoboSpice listener invalidates the options menu so the refresh item swaps with the
 * refreshing indicator while requests run.
 */
package com.fentarix.rail.android.ui.fragment.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.BaseViewPagerFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.fragment.results.NrccMessagesListFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationSaveHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.ui.views.TextViewWithFont;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.SpiceServiceListener;
import com.squareup.otto.Bus;

public class LiveTrainsParentPagerFragment extends BaseViewPagerFragment implements Spiced,
        StationSaveHelper.SavedStation {
    /**
     * This fragment is registered on the bus only between onResume and onPause.
     */
    protected final Bus bus = BusProvider.getInstance().getBus();
    /**
     * Exposed through getSpiceManager; its pending and to-launch counts drive isRefreshing. It is
     * started in onResume and asked to stop in onPause.
     */
    private final SpiceManager spiceManager = new SpiceManager(GAGOkHttpSpiceService.class);

    private final SpiceListener spiceListener = new SpiceListener();
    //To get hosting activity
    private NavigationController navigationController;

    private CrsCode liveCrsCode;
    /**
     * The optional filter station; null when none was given, or after clearFilter.
     */
    private CrsCode filteredCrsCode;
    private Station station;
    private StationSaveHelper<LiveTrainsParentPagerFragment> saveHelper;
    /**
     * Disruption messages; when non-null at view creation the banner is shown. They survive
     * recreation under the NRCC_MESSAGES key.
     */
    private String[] nrccMessages;
    private View messagesBanner;
    private View filterBar;
    protected TextViewWithFont filterTitle;
    protected ImageView cancelFilterButton;
    private LiveFragmentPagerAdapter pagerAdapter;

    /**
     * Creates new live trains fragment for a station CRS code.
     *
     * @param liveCrsCode     the station CRS code
     * @param filteredCrsCode the filtered CRS code (optional)
     * @return the live train fragment
     */
    public final static LiveTrainsParentPagerFragment newInstance(CrsCode liveCrsCode,
                                                                  CrsCode... filteredCrsCode) {
        LiveTrainsParentPagerFragment fragment = new LiveTrainsParentPagerFragment();

        // The keys used here must match onCreate and onSaveInstanceState. Only the first filter
        // code is kept, and any further varargs are ignored. NRCC_MESSAGES starts as null, so a
        // new fragment shows no banner until showNrccMessages is called.
        Bundle args = new Bundle(2);
        args.putParcelable("extra_live_crs_code", liveCrsCode);
        if (filteredCrsCode != null && filteredCrsCode.length > 0) {
            args.putParcelable("extra_filtered_crs_code", filteredCrsCode[0]);
        }
        args.putStringArrayList("NRCC_MESSAGES", null);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, so a filter cleared or messages
        // received before recreation stay that way afterwards. Either way liveCrsCode must be
        // non-null, because the save helper is built from its code just below.
        if(savedInstanceState != null){
            liveCrsCode = savedInstanceState.getParcelable("extra_live_crs_code");
            filteredCrsCode = savedInstanceState.getParcelable("extra_filtered_crs_code");
            nrccMessages = savedInstanceState.getStringArray("NRCC_MESSAGES");
        } else {
            final Bundle args = getArguments();
            liveCrsCode = args.getParcelable("extra_live_crs_code");
            filteredCrsCode = args.getParcelable("extra_filtered_crs_code");
            nrccMessages = args.getStringArray("NRCC_MESSAGES");
        }
        // initialize save helper
        saveHelper = new StationSaveHelper<>(this, liveCrsCode.getCrsCode());

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationController) {
            navigationController = (NavigationController) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        saveHelper.initialize();
        // The cached station is used in onResume for the action bar title; if the lookup yields
        // null, the title is left unchanged.
        station = StationLruCache.getInstance().getStationByCrs(liveCrsCode.getCrsCode(), getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The disruption stub is inflated each time the view is created, so messagesBanner always
        // belongs to the current view.
        messagesBanner = getDisruptionViewStub().inflate();

        TextView messages = (TextView) messagesBanner.findViewById(R.id.disruption);
        messages.setText(getActivity().getString(R.string.nrccmessages_banner_text));

        if (nrccMessages != null) {
            showNrccMessages(nrccMessages);
        } else {
            setupTabs();
        }

        // The filter bar is inflated only when a filter code with a non-empty display code exists;
        // otherwise filterBar stays null.
        final boolean doesFilterExist = filteredCrsCode != null && !TextUtils.isEmpty(
                filteredCrsCode.getDisplayCode());
        if (doesFilterExist) {
            filterBar = getFilterViewStub().inflate();
            filterTitle = (TextViewWithFont) filterBar.findViewById(R.id.filter_title);

            StationLruCache cache = StationLruCache.getInstance();
            Station stationByCrs = cache.getStationByCrs(filteredCrsCode.getDisplayCode(), getActivity());
            String filterStationName = stationByCrs.getName();

            // A name longer than 8 characters in portrait passes quantity 0, otherwise 1, so the
            // plural resource chooses between two wordings. Example: a 10-letter name in portrait
            // gives 0; the same name in landscape, or a 6-letter name, gives 1. In English, 0
            // selects the "other" form and 1 the "one" form.
            final boolean singularPlural = !TextUtils.isEmpty(filterStationName) &&
                    filterStationName.length() > 8 &&
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            filterTitle.setText(
                    getResources().getQuantityString(R.plurals.filter_via_station,
                            singularPlural ? 0 : 1, filterStationName));

            cancelFilterButton = (ImageView) filterBar.findViewById(R.id.cancel_filter);
            cancelFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { clearFilter();}
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        saveHelper.inflateMenu(menu, inflater);
        inflater.inflate(R.menu.live_trains, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        saveHelper.updateMenu(menu);

        // Recomputed whenever the menu is invalidated, which finishHost does on request callbacks,
        // so only one of the refresh item and the refreshing indicator is visible at a time.
        final boolean isRefreshing = isRefreshing();
        menu.findItem(R.id.action_refresh).setVisible(!isRefreshing);
        menu.findItem(R.id.action_refreshing).setVisible(isRefreshing);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumed = true;

        switch (item.getItemId()) {
            case R.id.action_refresh: {
                // Refresh is only announced on the bus; this fragment loads nothing itself.
                BusProvider.getInstance().getBus().post(new LiveTrainsEvents.DepartureBoardRefreshEvent());
            }
            break;
            case R.id.action_filter:
                openFilter();
                break;
            default:
                // Unhandled items go first to the save helper and then to the base class; consumed
                // is false only when both decline.
                consumed = saveHelper.handleMenuItem(item) || super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    protected FragmentStatePagerAdapter createPagerAdapter() {
        // The adapter receives the filter code as it stands when the adapter is created.
        pagerAdapter = new LiveFragmentPagerAdapter(getChildFragmentManager(), getActivity(),
                liveCrsCode, filteredCrsCode);
        return pagerAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause; the spice listener is added after start so
        // request callbacks while resumed update the menu.
        bus.register(this);
        spiceManager.start(getActivity());
        spiceManager.addSpiceServiceListener(spiceListener);

        if (station != null) {
            mAppCompatActivity.getSupportActionBar().setTitle(station.getName());
        }
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        spiceManager.removeSpiceServiceListener(spiceListener);
        // Stopping is requested only when the manager reports it has started.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onPause();
    }

    @Override
    public void onSavedStationChanged(String code, boolean saved) {
        // not implemented
    }

    @Override
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putParcelable("extra_live_crs_code", liveCrsCode);
        outState.putParcelable("extra_filtered_crs_code", filteredCrsCode);
        outState.putStringArray("NRCC_MESSAGES", nrccMessages);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // After this, saveHelper and liveCrsCode are null, so nothing may use them once the
        // fragment is destroyed.
        saveHelper.release();
        saveHelper = null;
        liveCrsCode = null;
        super.onDestroy();
    }

    /**
     * Needs messagesBanner from onViewCreated, so it may be called only once the view exists. The
     * click handler reads the nrccMessages field at click time, so the list it opens holds the
     * most recently stored messages.
     */
    public void showNrccMessages(String[] messages) {
        if (!messages.equals(nrccMessages)) {
            this.nrccMessages = messages;
        }
        messagesBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationController.showFragment(NrccMessagesListFragment.newInstance(nrccMessages),
                        NrccMessagesListFragment.TAG, true);
            }

        });
        messagesBanner.setVisibility(View.VISIBLE);
    }

    public void setupTabs() {
        // Removing the listener as well keeps a hidden banner from opening the messages list.
        messagesBanner.setVisibility(View.GONE);
        messagesBanner.setOnClickListener(null);
    }

    private boolean isRefreshing() {
        // Counts both running and queued requests; for example, 0 pending and 1 waiting to launch
        // still counts as refreshing.
        return spiceManager.getPendingRequestCount() + spiceManager.getRequestToLaunchCount() > 0;
    }

    private void finishHost() {
        // Spice callbacks can arrive while no activity is attached; getActivity is then null and
        // the invalidation is skipped.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private void openFilter() {
        Bundle args = new Bundle(1);
        // The picker receives the live station, and the tag is LIVE's name, the same name
        // onBackPressed looks for at the top of the back stack.
        args.putParcelable("extra_live_crs_code", liveCrsCode);

        openFragment(StationFragmentHelper.newInstance(
                        StationsParentFragment.class, StationsJourneyType.LIVE_FILTERED,
                        StationPickerClient.DEPARTURE_AND_ARRIVALS, null,
                        args), StationsJourneyType.LIVE.name()
        );
    }

    private void clearFilter() {
        // Only this fragment's field and the bar change; the refresh event is posted with true,
        // and the pager adapter still holds the code it was created with.
        filteredCrsCode = null;
        filterBar.setVisibility(View.GONE);
        // Refresh the departure board because the filter has changed.
        BusProvider.getInstance().getBus().post(new LiveTrainsEvents.DepartureBoardRefreshEvent(true));
    }

    private void openFragment(BaseFragment fragment, String tag) {
        navigationController.showFragment(fragment, tag, false);
    }

    @Override
    public boolean onBackPressed() {
        // Pops only when the top back stack entry is named after LIVE; flag 1 is
        // FragmentManager.POP_BACK_STACK_INCLUSIVE, so that entry is removed too, and the result
        // of the immediate pop is returned. In every other case false leaves the back press to the
        // host.
        int count = getFragmentManager().getBackStackEntryCount();
        if(count > 0){
            if(getFragmentManager().getBackStackEntryAt(count -1).getName().equals(StationsJourneyType.LIVE.name()))
                return getFragmentManager().popBackStackImmediate(StationsJourneyType.LIVE.name(), 1);
        }
        return false;
    }

    /**
     * Succeeded, failed, added and processed call finishHost; the remaining callbacks do nothing.
     */
    final class SpiceListener implements SpiceServiceListener {

        @Override
        public void onRequestSucceeded(CachedSpiceRequest<?> r, SpiceServiceListener.RequestProcessingContext rpc) {
            // Invalidating the menu makes onPrepareOptionsMenu run again and recompute
            // isRefreshing from the manager's counts.
            finishHost();
        }

        @Override
        public void onRequestFailed(CachedSpiceRequest<?> r, SpiceServiceListener.RequestProcessingContext rpc) {
            finishHost();
        }

        @Override
        public void onRequestCancelled(CachedSpiceRequest<?> r, SpiceServiceListener.RequestProcessingContext rpc) {
        }

        @Override
        public void onRequestProgressUpdated(CachedSpiceRequest<?> r, SpiceServiceListener.RequestProcessingContext rpc) {
        }

        @Override
        public void onRequestAdded(CachedSpiceRequest<?> r, SpiceServiceListener.RequestProcessingContext rpc) {
            finishHost();
        }

        @Override
        public void onRequestAggregated(CachedSpiceRequest<?> r, SpiceServiceListener.RequestProcessingContext rpc) {
        }

        @Override
        public void onRequestNotFound(CachedSpiceRequest<?> r, SpiceServiceListener.RequestProcessingContext rpc) {
        }

        @Override
        public void onRequestProcessed(CachedSpiceRequest<?> r, SpiceServiceListener.RequestProcessingContext rpc) {
            finishHost();
        }

        @Override
        public void onServiceStopped() {
        }
    }

}

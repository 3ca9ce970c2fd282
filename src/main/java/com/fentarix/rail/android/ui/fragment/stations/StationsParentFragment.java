/*
 * Hosts the station picker as a pager with four pages, titled and iconed near you, saved, recent
 * and search. Each page is a StationListFragment created with the same journey type, picker
 * client, request and caller bundle, which come from StationFragmentHelper. On first creation some
 * journey types open on page 3. The action bar title depends on the journey type, and each page
 * change is sent to analytics. Picks reported through onStationPicked go to the target fragment if
 * it takes the callbacks, otherwise to the parent fragment.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseViewPagerFragment;
import com.londonmidland.ontrack.R;

public class StationsParentFragment extends BaseViewPagerFragment implements StationFragmentHelper.StationFragmentCallbacks {

    /**
     * Created once in createPagerAdapter and read again in onPageSelected for the journey type.
     */
    private StationsFragmentPagerAdapter pagerAdapter;

    /**
     * Supplies the journey type, client, request and tag used throughout this class.
     */
    private final StationFragmentHelper<StationsParentFragment> stationHelper = new StationFragmentHelper<StationsParentFragment>(this);

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only on first creation, so a restored pager keeps the page the user was on; journey
        // types not listed keep the pager's default page.
        if (savedInstanceState == null) {
            switch (stationHelper.getJourneyType()) {
                case TO:
                case TO_POP:
                case VIA:
                case AVOID:
                case COMMON_JOURNEY_TO:
                    // Make sure that we are on the search page
                    selectPage(3, false);
                    break;
                case LIVE_FILTERED:
                    // Make sure that we are on the last page.
                    selectPage(3, false);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAppCompatActivity comes from the base class; when it is null the title is left
        // unchanged.
        if (mAppCompatActivity != null) {
            ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
            StationsJourneyType journeyType = stationHelper.getJourneyType();
            // SAVED_STATION and LIVE_FILTERED use fixed titles, and every other journey type
            // supplies its own titleResId.
            if (StationsJourneyType.SAVED_STATION == journeyType) {
                actionBar.setTitle(R.string.pick_a_station);
            } else if (StationsJourneyType.LIVE_FILTERED == journeyType) {
                actionBar.setTitle(R.string.filter_station_picker_title);
            } else {
                actionBar.setTitle(stationHelper.getJourneyType().titleResId);
            }
        }
    }

    @Override
    public void onStationPicked(final StationsJourneyType journeyType, RealTimeJourneyPlanRequest request) {
        // The target fragment is tried first; if neither the target nor the parent takes the
        // callbacks, the pick is dropped.
        if (getTargetFragment() instanceof StationFragmentHelper.StationFragmentCallbacks) {
            ((StationFragmentHelper.StationFragmentCallbacks) getTargetFragment()).onStationPicked(journeyType, request);
        } else if (getParentFragment() instanceof StationFragmentHelper.StationFragmentCallbacks) {
            ((StationFragmentHelper.StationFragmentCallbacks) getParentFragment()).onStationPicked(journeyType, request);
        }
    }

    @Override
    public String generateTag() {
        return stationHelper.generateTag();
    }

    @Override
    protected FragmentStatePagerAdapter createPagerAdapter() {
        // Built lazily only once; the caller bundle is read from the arguments, so this fragment
        // must have arguments set.
        if (pagerAdapter == null) {
            pagerAdapter = new StationsFragmentPagerAdapter(getChildFragmentManager(), getActivity(), stationHelper.getJourneyType(), stationHelper.getClient(), stationHelper.getRequest(),
                    getArguments().getBundle("caller_saved_bundle"));
        }
        return pagerAdapter;
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // The position indexes StationPickerId.values(), as getItem does, while titles and icons
        // use the fixed positions 0 to 3, so the enum order decides which fragment appears under
        // each title.
        Analytics.View.sendJourneyPlannerScreen(StationPickerId.values()[position], pagerAdapter.getJourneyType());
    }

    public static final class StationsFragmentPagerAdapter extends FragmentStatePagerAdapter implements BaseViewPagerFragment.IconPagerAdapter {

        private final Context context;
        private final StationsJourneyType journeyType;
        private final StationPickerClient pickerClient;
        private final RealTimeJourneyPlanRequest request;

        /**
         * Enum constants in declaration order; getItem maps a page position to a fragment through
         * this array.
         */
        private StationPickerId[] pickerIds;
        private Bundle callerBundle;

        public StationsFragmentPagerAdapter(final FragmentManager fragmentManager, final Context context, final StationsJourneyType journeyType, final StationPickerClient pickerClient,
                                            RealTimeJourneyPlanRequest request,
                                            Bundle callerBundle) {
            super(fragmentManager);
            this.context = context;
            this.journeyType = journeyType;
            this.pickerClient = pickerClient;
            this.request = request;
            this.pickerIds = StationPickerId.values();
            this.callerBundle = callerBundle;
        }

        @Override
        public Fragment getItem(final int i) {
            StationListFragment fragment = null;

            // SAVED, RECENT and SEARCH get their own fragments; any other id, NEAR_YOU among them,
            // falls to the default and gets a StationsNearYouFragment.
            switch (pickerIds[i]) {
                case SAVED:
                    fragment = StationFragmentHelper.newInstance(SavedStationsFragment.class, journeyType, pickerClient, request, callerBundle);
                    break;
                case RECENT:
                    fragment = StationFragmentHelper.newInstance(RecentStationsFragment.class, journeyType, pickerClient, request, callerBundle);
                    break;
                case SEARCH:
                    fragment = StationFragmentHelper.newInstance(StationSearchFragment.class, journeyType, pickerClient, request, callerBundle);
                    break;
                default:
                    fragment = StationFragmentHelper.newInstance(StationsNearYouFragment.class, journeyType, pickerClient, request, callerBundle);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at four pages; getPageTitle and getIconResId cover only positions 0 to 3.
            return 4;
        }

        @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
        @Override
        public CharSequence getPageTitle(final int position) {
            // Positions outside 0 to 3 keep this empty title.
            String title = "";

            switch (position) {
                case 0:
                    title = context.getString(R.string.near_you);
                    break;
                case 1:
                    title = context.getString(R.string.saved);
                    break;
                case 2:
                    title = context.getString(R.string.recent);
                    break;
                case 3:
                    title = context.getString(R.string.search);
                    break;

            }

            return title;
        }

        @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
        @Override
        public int getIconResId(int index) {
            // Positions outside 0 to 3 return -1.
            int resId = -1;

            switch (index) {
                case 0:
                    resId = R.drawable.selector_tab_icon_near;
                    break;
                case 1:
                    resId = R.drawable.selector_tab_icon_saved;
                    break;
                case 2:
                    resId = R.drawable.selector_tab_icon_recent;
                    break;
                case 3:
                    resId = R.drawable.selector_tab_icon_search;
                    break;
            }

            return resId;
        }

        /**
         * Read by onPageSelected for the analytics call.
         */
        public StationsJourneyType getJourneyType() {
            return journeyType;
        }
    }
}

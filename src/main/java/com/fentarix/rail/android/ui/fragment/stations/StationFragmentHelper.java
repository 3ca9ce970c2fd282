/*
 * Builds station-picker fragments with their settings in an arguments Bundle, and when a station
 * is chosen it applies that station to a journey plan request according to the picker's
 * StationsJourneyType. The static newInstance family writes the type, picker client, optional
 * request and optional caller bundle under fixed keys, and the static getters read them back. The
 * instance getters apply those same getters to the wrapped fragment's arguments. onStationSelected
 * fills defaults into the request and sets its origin, destination, via or avoid. It then either
 * pushes the next fragment or hands the request to a StationFragmentCallbacks target or parent, in
 * some cases popping the picker afterwards.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareRequestDetails;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.BaseFragmentHelper;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.ui.fragment.live.LiveTrainsParentPagerFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultsListViewFragment;

/**
 * Wraps one fragment as a delegate; the inherited fragment field and getFragmentArguments are what
 * every instance method works on, and generateTag supplies the Tagged tag.
 */
public class StationFragmentHelper<FRAGMENT extends BaseFragment> extends BaseFragmentHelper<FRAGMENT>
        implements Tagged {

    public StationFragmentHelper(FRAGMENT delegate) {
        super(delegate);
    }

    /**
     * Fails fast on a null type, because handleStationSelected switches on it and the tag is built
     * from its name; a null client is still stored. Only the first element of defaultState is
     * kept, under caller_saved_bundle, which is where getLiveCrsCode later reads the live station
     * from. The request key is left absent when no request is given. The result is cast to T
     * without a check.
     */
    public static final <T extends BaseFragment> T newInstance(Class<T> cls,
                                                               final StationsJourneyType type,
                                                               final StationPickerClient client,
                                                               final RealTimeJourneyPlanRequest request,
                                                               final Bundle... defaultState) {
        if (type == null) {
            throw new IllegalArgumentException("You must pass a StationJourneyType to the StationsFragments");
        }

        final Bundle args = new Bundle(4);
        args.putSerializable("extra_station_type", type);
        args.putSerializable("extra_station_picker_client", client);
        if (request != null) {
            args.putParcelable("real_time_journey_plan_request", request);
        }

        if (defaultState != null && defaultState.length > 0) {
            args.putBundle("caller_saved_bundle", defaultState[0]);
        }

        return (T) BaseFragmentHelper.createFragment(cls, args);
    }

    /**
     * Takes the same arguments as newInstance but passes no caller bundle. The target set here,
     * with request code 0, is the first place deliverResult and deliverResultAndClose look for a
     * StationFragmentCallbacks, and the TARGET bound guarantees that check succeeds for it.
     */
    public static final <T extends BaseFragment, TARGET extends Fragment & StationFragmentCallbacks> T newInstanceForTarget(
            Class<T> cls,
            StationsJourneyType type,
            StationPickerClient client,
            RealTimeJourneyPlanRequest request,
            boolean popToTarget,
            TARGET target) {
        T frag = newInstance(cls, type, client, request);
        frag.setTargetFragment(target, 0);
        return frag;
    }

    /**
     * For example, a StationListFragment with type TO gets the tag StationListFragment.TO, so one
     * class gets a distinct tag per journey type; type must not be null.
     */
    public static String buildTag(Fragment frag, StationsJourneyType type) {
        return String.format("%s.%s", frag.getClass().getSimpleName(), type.name());
    }

    /**
     * Each getter reads the key that newInstance wrote and yields null when that key was never
     * set, for instance when no request was passed in.
     */
    public static final StationsJourneyType getStationType(final Bundle args) {
        return (StationsJourneyType) args.getSerializable("extra_station_type");
    }

    public static final StationPickerClient getPickerClient(final Bundle args) {
        return (StationPickerClient) args.getSerializable("extra_station_picker_client");
    }

    public static final RealTimeJourneyPlanRequest getJourneyPlanRequest(final Bundle args) {
        return (RealTimeJourneyPlanRequest) args.getParcelable("real_time_journey_plan_request");
    }

    /**
     * Saved instance state wins over the creation arguments once it holds the request key, so a
     * request stored there with putJourneyPlanRequest survives recreation; with no saved state, or
     * no key in it, the request comes from args.
     */
    public static final RealTimeJourneyPlanRequest resolveJourneyPlanRequest(final Bundle args,
                                                                             final Bundle savedState) {
        if (savedState != null && savedState.containsKey("real_time_journey_plan_request")) {
            return (RealTimeJourneyPlanRequest) savedState.getParcelable("real_time_journey_plan_request");
        }

        return (RealTimeJourneyPlanRequest) args.getParcelable("real_time_journey_plan_request");
    }

    /**
     * A null bundle or a null request leaves everything unchanged, so a stored request is never
     * overwritten with null.
     */
    public static final void putJourneyPlanRequest(final Bundle args, final RealTimeJourneyPlanRequest request) {
        if (args != null && request != null) {
            args.putParcelable("real_time_journey_plan_request", request);
        }
    }

    /**
     * Reads the request from the creation arguments only, not from any saved state.
     */
    public void onStationSelected(CrsCode code) {
        this.handleStationSelected(code, getRequest());
    }

    /**
     * The type in the arguments picks the action. The setters mutate the request object itself,
     * which is then delivered, passed on to the next fragment, or dropped. LIVE and LIVE_FILTERED
     * both push under the LIVE tag; LIVE_FILTERED passes the station from the caller bundle first
     * and the picked one second. A type with no case here does nothing.
     */
    private void handleStationSelected(CrsCode code, RealTimeJourneyPlanRequest request) {
        // Defaults are filled before the switch so that every branch can call setters on a
        // non-null request.
        request = withDefaults(request);
        StationsJourneyType type = getJourneyType();
        StationPickerClient client = getClient();

        switch (type) {
            case LIVE:
                pushFragmentWithTag(LiveTrainsParentPagerFragment.newInstance(code), StationsJourneyType.LIVE.name());
                break;
            case LIVE_FILTERED:
                pushFragmentWithTag(LiveTrainsParentPagerFragment.newInstance(getLiveCrsCode(), code),
                        StationsJourneyType.LIVE.name());
                break;
            case INFO:
                Analytics.View.sendScreen("StationInfo");
                // Because there is no break, INFO also sets the origin and delivers the result
                // exactly as COMMON_JOURNEY_FROM does.
                pushFragment(StationInfoHelper.createFragment(StationInfoParentFragment.class, code.getCrsCode()));
                // no break: continues into COMMON_JOURNEY_FROM
            case COMMON_JOURNEY_FROM:
                request.setOrigin(code);
                deliverResult(request, type);
                break;
            case COMMON_JOURNEY_TO:
                request.setDestination(code);
                deliverResult(request, type);
                break;

            // The _POP variants differ from COMMON_JOURNEY_TO and COMMON_JOURNEY_FROM only in
            // closing the picker after delivery.
            case TO_POP:
                request.setDestination(code);
                deliverResultAndClose(request, type);
                break;
            case FROM_POP:
                request.setOrigin(code);
                deliverResultAndClose(request, type);
                break;

            case SAVED_STATION:
                request.setOrigin(code);
                deliverResult(request, type);
                break;

            // Two-step picking: the chosen origin travels inside the request to a new picker
            // created with type TO, and in the TO branch a destination pick opens the journey
            // results.
            case FROM_TO:
                request.setOrigin(code);
                // Both tracking methods cast the delegate to StationListFragment, so FROM_TO and
                // TO selections require the delegate to be one.
                trackPickLeavingStation();
                pushFragment(startFragment(StationsParentFragment.class, StationsJourneyType.TO, client, request));
                break;

            case TO:
                request.setDestination(code);
                trackPickGoingToStation();
                pushFragment(JourneyResultsListViewFragment.newInstance(request));
                break;

            case FROM_RESULT:
                request.setOrigin(code);
                pushFragment(JourneyResultsListViewFragment.newInstance(request));
                break;

            case AVOID:
                request.setAvoid(code);
                deliverResultAndClose(request, type);
                break;

            case VIA:
                request.setVia(code);
                deliverResultAndClose(request, type);
                break;
        }
    }

    /**
     * The target fragment takes priority over the parent, so at most one callback receives the
     * result.
     */
    private void deliverResultAndClose(RealTimeJourneyPlanRequest request, StationsJourneyType type) {
        if (fragment.getTargetFragment() instanceof StationFragmentCallbacks) {
            ((StationFragmentCallbacks) fragment.getTargetFragment())
                    .onStationPicked(type, request);
        } else if (fragment.getParentFragment() instanceof StationFragmentCallbacks) {
            ((StationFragmentCallbacks) fragment.getParentFragment())
                    .onStationPicked(type, request);
        }

        // Closes the picker (the list's parent) in the manager that holds it, whether or not any
        // callback received the result.
        fragment.getParentFragment().getFragmentManager().popBackStack();
    }

    /**
     * Uses the same delivery rule as deliverResultAndClose, but the picker stays open. If neither
     * the target nor the parent implements the callbacks, the pick reaches no one.
     */
    private void deliverResult(RealTimeJourneyPlanRequest request, StationsJourneyType type) {
        if (fragment.getTargetFragment() instanceof StationFragmentCallbacks) {
            ((StationFragmentCallbacks) fragment.getTargetFragment())
                    .onStationPicked(type, request);
        } else if (fragment.getParentFragment() instanceof StationFragmentCallbacks) {
            ((StationFragmentCallbacks) fragment.getParentFragment())
                    .onStationPicked(type, request);
        }
    }

    /**
     * Fills only the missing parts and keeps any values already on the request. A new request, or
     * one without fare details, gets a STANDARD enquiry and fare details of class ANY for one
     * adult.
     */
    private RealTimeJourneyPlanRequest withDefaults(RealTimeJourneyPlanRequest request) {
        if (request == null) {
            request = new RealTimeJourneyPlanRequest();
        }
        if (request.getEnquiryType() == null) {
            request.setEnquiryType(RealTimeEnquiryType.STANDARD);
        }
        if (request.getFareRequestDetails() == null) {
            request.setFareRequestDetails(new FareRequestDetails()
                            .setFareClass(FareClass.ANY)
                            .setAdultCount(1)
            );
        }
        return request;
    }

    /**
     * The tag depends on the journey type in the arguments, so it can only be built once those
     * arguments are set.
     */
    @Override
    public String generateTag() {
        return buildTag(fragment, getJourneyType());
    }

    public StationsJourneyType getJourneyType() {
        return getStationType(getFragmentArguments());
    }

    public StationPickerClient getClient() {
        return getPickerClient(getFragmentArguments());
    }

    /**
     * Reads the live station nested in the caller bundle that was passed as defaultState to
     * newInstance; the LIVE_FILTERED branch uses it.
     */
    public CrsCode getLiveCrsCode() {
        return getFragmentArguments().getBundle("caller_saved_bundle")
                .getParcelable("extra_live_crs_code");
    }

    public RealTimeJourneyPlanRequest getRequest() {
        return getJourneyPlanRequest(getFragmentArguments());
    }

    /**
     * Gives the same result as newInstance with no caller bundle.
     */
    public static final <T extends BaseFragment> T startFragment(Class<T> cls,
                                                                StationsJourneyType type,
                                                                StationPickerClient client,
                                                                RealTimeJourneyPlanRequest request) {
        return newInstance(cls, type, client, request);
    }

    /**
     * Maps the list's picker tab to an analytics label. Any id other than SAVED, RECENT or SEARCH
     * is reported as NearTab.
     */
    private void trackPickLeavingStation() {
        switch (((StationListFragment) fragment).getPickerId()) {
            case SAVED:
                Analytics.JourneyPlannerEvent.send("PickLeavingStationFrom", "SavedTab");
                break;
            case RECENT:
                Analytics.JourneyPlannerEvent.send("PickLeavingStationFrom", "RecentTab");
                break;
            case SEARCH:
                Analytics.JourneyPlannerEvent.send("PickLeavingStationFrom", "SearchTab");
                break;
            default:
                Analytics.JourneyPlannerEvent.send("PickLeavingStationFrom", "NearTab");
        }
    }

    /**
     * Uses the same tab mapping as trackPickLeavingStation, under the going-to event name.
     */
    private void trackPickGoingToStation() {
        switch (((StationListFragment) fragment).getPickerId()) {
            case SAVED:
                Analytics.JourneyPlannerEvent.send("PickGoingToStation", "SavedTab");
                break;
            case RECENT:
                Analytics.JourneyPlannerEvent.send("PickGoingToStation", "RecentTab");
                break;
            case SEARCH:
                Analytics.JourneyPlannerEvent.send("PickGoingToStation", "SearchTab");
                break;
            default:
                Analytics.JourneyPlannerEvent.send("PickGoingToStation", "NearTab");
        }
    }

    /**
     * Implemented by the fragment set as target or by the picker's parent. It receives the journey
     * type and the request object that the helper mutated.
     */
    public interface StationFragmentCallbacks {

        void onStationPicked(StationsJourneyType journeyType,
                             RealTimeJourneyPlanRequest request);
    }
}

/*
 * Supplies the journey widget with views built from a CommonJourneyData, whose requests and
 * responses are read by the same journey index. Header and row views are created once per slot,
 * cached in sparse arrays and bound again on every request, so a rebuild reuses them. Header
 * titles come from station names looked up by CRS in a shared cache, and the request's codes can
 * take the place of those names. Rows get times, status text, a status colour, a platform and a
 * countdown, all derived from the journey's real-time classification and the clock from
 * TimeOffset. setData always notifies the registered observers, which makes the widget rebuild.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.fentarix.rail.android.io.model.nre.CommonJourneyData;
import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.CommonJourneyResponse;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeOffset;
import com.fentarix.rail.android.util.TimeUtils;
import com.londonmidland.ontrack.R;

import java.util.List;

import org.joda.time.Duration;

public class CommonJourneyWidgetAdapterImpl implements CommonJourneyWidgetAdapter {

    private Context context;

    private CommonJourneyData data;

    /**
     * Cached by journey position. The click listeners are attached only when a header is first
     * created, so later calls keep the listeners from that first call.
     */
    private final SparseArray<CommonJourneyHeaderView> headerViews;
    /**
     * Keyed by position * 5 + row index, as computed in getTimetableView.
     */
    private final SparseArray<CommonJourneyTimetableView> timetableViews;

    private final StationLruCache stationCache;

    /**
     * Notifies the registered widget observers whenever setData or notifyDataChanged runs.
     */
    private final DataSetObservable dataSetObservable;

    /**
     * Format with two string slots, used both for the full station header and for the shorter
     * code-based titles.
     */
    private final String headerFormat;
    private String expectedFormat;

    public CommonJourneyWidgetAdapterImpl(Context context) {
        this.headerViews = new SparseArray<>();
        this.timetableViews = new SparseArray<>();
        this.stationCache = StationLruCache.getInstance();
        this.dataSetObservable = new DataSetObservable();

        this.context = context;
        this.expectedFormat = context.getString(R.string.expected_format);
        this.headerFormat = context.getString(R.string.common_journey_header_format);
    }

    /**
     * Notifies even when the same data object is passed again, so a caller can push changes made
     * in place.
     */
    public void setData(CommonJourneyData data) {
        if (this.data != data) {
            this.data = data;
        }
        notifyDataChanged();
    }

    @Override
    public int getCount() {
        // With no data there are zero journeys, so the widget shows nothing.
        return this.data == null ? 0 : data.getRequestCount();
    }

    @Override
    public boolean hasTimetables(int position) {
        // A null response at this index means this journey's results have not arrived, and the
        // widget then shows a divider and a loading spinner.
        return data.getResponses().get(position) != null;
    }

    @Override
    public int getTimetableCount(int journeyIndex) {
        // Only called after hasTimetables has returned true for the index, so the response here is
        // non-null.
        return data.getResponses().get(journeyIndex).getJourneys().size();
    }

    @Override
    public String getRouteTitle() {
        // Built from the first journey of the first response. For example, origin ABC and
        // destination XYZ give ABC-XYZ. Any missing link in that chain gives an empty title.
        if (data != null && data.getResponses().size() > 0) {
            CommonJourneyResponse firstResponse = data.getResponses().get(0);
            if (firstResponse != null) {
                List<Journey> journeys = firstResponse.getJourneys();
                if (journeys != null && !journeys.isEmpty()) {
                    Journey firstJourney = journeys.get(0);
                    if (firstJourney != null) {
                        return String.format("%s-%s", firstJourney.getOrigin(), firstJourney.getDestination());
                    }
                }
            }
        }
        return "";
    }

    @Override
    public View getHeaderView(int position, View.OnClickListener onTitleClickListener, View.OnClickListener onSwitchClickListener) {
        CommonJourneyHeaderView headerView = headerViews.get(position);
        if (headerView == null) {
            headerView = new CommonJourneyHeaderView(context);
            headerView.setOnTitleClickListener(onTitleClickListener);
            headerView.setOnSwitchClickListener(onSwitchClickListener);
            headerViews.put(position, headerView);
        }
        // The tag is set again on every call, so click handlers read the current position.
        headerView.setTag(position);

        bindHeader(headerView, position);

        return headerView;
    }

    @Override
    public View getTimetableView(int position, int dataIndex) {
        // Example: journey 2, row 3 gives key 2 * 5 + 3 = 13.
        int indexInViewMap = position * 5 + dataIndex;
        CommonJourneyTimetableView timetableView = timetableViews.get(indexInViewMap);
        if (timetableView == null) {
            timetableView = new CommonJourneyTimetableView(context);
            timetableViews.put(indexInViewMap, timetableView);
        }

        // A cached view is bound again on every call, so it shows the current data.
        bindTimetable(timetableView, position, dataIndex);
        return timetableView;
    }

    private void bindHeader(CommonJourneyHeaderView headerView, int position) {
        // The request at the header's index supplies the codes and the CRS values of both
        // stations.
        CommonJourneyRequest request = data.getRequests().get(position);

        final String firstCode = request.getFirstCode();
        final String secondCode = request.getSecondCode();

        Station originStation = stationCache.getStationByCrs(request.getOrigin().getCrs(), context);
        Station destinationStation = stationCache.getStationByCrs(request.getDestination().getCrs(), context);

        // The full header always uses the station names found in the cache.
        String fullHeader = String.format(headerFormat, originStation.getName(), destinationStation.getName());

        // With no codes, only the station-name header is shown. Otherwise the primary title uses
        // the codes, with a station name standing in for whichever code is empty, and the full
        // station header goes underneath. For example, only a first code gives that code followed
        // by the destination name.
        if (TextUtils.isEmpty(firstCode) && TextUtils.isEmpty(secondCode)) {
            headerView.setPrimaryOnly(fullHeader);
        } else {
            String primaryTitle;
            if (!TextUtils.isEmpty(firstCode) && !TextUtils.isEmpty(secondCode)) {
                primaryTitle = String.format(headerFormat, firstCode, secondCode);
            } else if (!TextUtils.isEmpty(firstCode)) {
                primaryTitle = String.format(headerFormat, firstCode, destinationStation.getName());
            } else {
                primaryTitle = String.format(headerFormat, originStation.getName(), secondCode);
            }
            headerView.setPrimaryAndSecondaryOnly(primaryTitle, fullHeader);
        }
    }

    private void bindTimetable(CommonJourneyTimetableView view, int position, int dataIndex) {
        // Journey info
        Journey journey = data.getResponses().get(position).getJourneys().get(dataIndex);
        Timetable departure = journey.getDepartureTimetable();
        // Origin and destination times come from the departure timetable's departure and arrival
        // times.
        view.setOriginTime(departure.getDepartureTime());
        view.setDestinationTime(departure.getArrivalTime());

        Timetable displayTimetable = pickDisplayTimetable(journey);

        long expectedPickTime = journey.getDepartureTimetable().getDeparture();
        // Milliseconds until the scheduled departure, measured against the offset-corrected clock.
        // For example, 23 hours ahead truncates to 23, which is at least 22, so the travel day is
        // shown. 21 h 59 min truncates to 21 and gets the normal status. In the travel-day case
        // the status text and background binders are skipped.
        long timeUntil = expectedPickTime - TimeOffset.getInstance().getCorrectedTime();

        // If not cancelled and far enough ahead, show the day of travel.
        if (journey.getRealTimeClassification() != RealTimeClassification.CANCELLED // Only do this if not cancelled
                && Duration.millis(timeUntil).getStandardHours() >= 22) {
            view.setStatusBackground(R.drawable.status_delay);
            view.setStatusText(context.getResources().getString(R.string.expected_future_format, TimeUtils.formatMillis(expectedPickTime, "EEE dd MMM"))); // e.g. Tue 18 Aug
        } else {
            bindStatusText(view, journey, departure, displayTimetable);

            bindStatusBackground(view, journey);
        }

        // The countdown is bound for every journey, including one far ahead.
        bindCountdown(view, journey, departure, displayTimetable);
    }

    /*
     * Status background colour.
     */
    private void bindStatusBackground(CommonJourneyTimetableView view, Journey journey) {
        // Default to OK
        switch (journey.getRealTimeClassification()) {
            // Each classification listed here gets the delay background. Any other classification
            // counts as OK unless the journey has a replacement bus.
            case DELAYED:
            case DELAYED_INDETERMINATE:
            case SERIOUSLY_DISRUPTED:
            case SERIOUSLY_DISRUPTED_INDETERMINATE:
            case BROKEN:
            case BROKEN_UNREPAIRABLE:
            case CANCELLED:
            case MISSED_CONNECTION:
            case ON_TIME_INDETERMINATE:
                view.setStatusBackground(R.drawable.status_delay);
                break;
            default:
                if (JourneyUtils.hasReplacementBus(journey)) {
                    view.setStatusBackground(R.drawable.status_delay);
                } else {
                    view.setStatusBackground(R.drawable.status_ok);
                }
        }
    }

    /*
     * Status text.
     */
    private void bindStatusText(CommonJourneyTimetableView view, Journey journey, Timetable departureTimetable, Timetable displayTimetable) {

        // Default to OK
        switch (journey.getRealTimeClassification()) {
            // These classifications show only a prompt to tap through to the issue.
            case INVALID:
            case MISSED_CONNECTION:
            case BROKEN:
            case BROKEN_UNREPAIRABLE:
            case DELAYED_INDETERMINATE:
                view.setStatusText(context.getResources().getString(R.string.tap_to_see_issue));
                break;

            case ON_TIME_INDETERMINATE:
                view.setStatusText(context.getResources().getString(R.string.delays_possible));
                break;

            // A delay with a revised time shows that time through expectedFormat. Without one, the
            // text falls back to the tap prompt.
            case DELAYED:
                if (hasRevisedTime(departureTimetable, displayTimetable)) {
                    view.setStatusText(String.format(expectedFormat, displayTimetable.getDepartureTime()));
                } else {
                    view.setStatusText(context.getResources().getString(R.string.tap_to_see_issue));
                }
                break;

            case CANCELLED:
                view.setStatusText(context.getResources().getString(R.string.cancelled));
                break;

            case SERIOUSLY_DISRUPTED:
            case SERIOUSLY_DISRUPTED_INDETERMINATE:
                view.setStatusText(context.getResources().getString(R.string.severe_delays));
                break;

            // Any other classification shows a revised time if there is one. Failing that, it
            // shows the tap prompt when a replacement bus runs, and otherwise no text.
            default:
                if (hasRevisedTime(departureTimetable, displayTimetable)) {
                    view.setStatusText(String.format(expectedFormat, displayTimetable.getDepartureTime()));
                } else {
                    if (JourneyUtils.hasReplacementBus(journey)) {
                        view.setStatusText(context.getResources().getString(R.string.tap_to_see_issue));
                    } else {
                        //OK
                        view.setStatusText(null);
                    }
                }
        }
    }

    /*
     * Platform and countdown.
     */
    private void bindCountdown(CommonJourneyTimetableView view, Journey journey, Timetable departureTimetable, Timetable displayTimetable) {
        // Cancelled, broken or missed-connection journeys show neither clock nor platform.
        switch (journey.getRealTimeClassification()) {
            case BROKEN:
            case BROKEN_UNREPAIRABLE:
            case CANCELLED:
            case MISSED_CONNECTION:
                // Broken, cancelled or missed connection: no platform and no countdown.
                view.disableClock();
                view.disablePlatform();
                view.setPlatform("");
                break;
            default:
                // Both are enabled again first, because an earlier bind may have disabled them on
                // this cached view.
                view.enableClock();
                view.enablePlatform();

                // Platform at the first leg's origin. The journey must have at least one leg.
                String platformForDeparture = journey.getLegs().get(0).getOriginPlatform();

                if (platformForDeparture == null) {
                    view.disablePlatform();
                    view.setPlatform("");
                } else {
                    view.setPlatform(platformForDeparture);
                }

                // If there is a revised time, count down to it.
                long countdownFinalTime;
                if (hasRevisedTime(departureTimetable, displayTimetable)) {
                    countdownFinalTime = displayTimetable.getDeparture();
                } else {
                    // Otherwise count down to the departure timetable's time.
                    countdownFinalTime = departureTimetable.getDeparture();
                }

                // Example: a target of 10:05 against a corrected time of 10:06 has passed, so the
                // clock is hidden instead of set.
                long now = TimeOffset.getInstance().getCorrectedTime();
                if (now > countdownFinalTime) {
                    view.disableClock();
                } else {
                    view.setCountdown(countdownFinalTime);
                }
        }
    }

    /**
     * A revised time needs a positive departure that differs from the departure timetable's.
     * Zero or negative counts as unset.
     */
    private static boolean hasRevisedTime(Timetable departureTimetable, Timetable displayTimetable) {
        // Example: a departure timetable at 1000 and a display timetable at 1300 give true. A
        // display departure of 1000 or 0 gives false.
        return displayTimetable != null
                && displayTimetable.getDeparture() > 0
                && displayTimetable.getDeparture() != departureTimetable.getDeparture();
    }

    /*
     * Pick the timetable that the time that we show / countdown to, with the following preferences:
     * 1. If present and differing from the departure time, the journey's arrival timetable.
     * 2. Otherwise, the leg arrival timetable for the first leg.
     */
    private static Timetable pickDisplayTimetable(Journey journey) {
        Timetable departureTimetable = journey.getDepartureTimetable();
        Timetable journeyArrivalTimetable = journey.getArrivalTimetable();

        // Try the journey's arrival timetable first.
        Timetable delayedArrivalTimetable = null;
        // Applies the same test as hasRevisedTime to the journey's arrival timetable.
        if (journeyArrivalTimetable != null
                && journeyArrivalTimetable.getDeparture() > 0
                && journeyArrivalTimetable.getDeparture() != departureTimetable.getDeparture()) {
            delayedArrivalTimetable = journeyArrivalTimetable;
        }

        // Otherwise, use the leg arrival timetable for the first leg.
        Timetable firstLegArrivalTimetable = journey.getLegs().get(0).getArrivalTimetable();

        // A first-leg timetable returned here is unchecked. Callers test it again with
        // hasRevisedTime before using its time.
        return delayedArrivalTimetable != null ? delayedArrivalTimetable : firstLegArrivalTimetable;
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        this.dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        this.dataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataChanged() {
        // Calls onChanged on each registered observer, which makes the widget rebuild all of its
        // views.
        this.dataSetObservable.notifyChanged();
    }
}

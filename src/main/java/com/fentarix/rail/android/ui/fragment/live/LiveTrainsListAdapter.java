/*
 * Backs a list of live trains at one station, showing either arrivals or departures according to
 * the stopping pattern fixed at construction. updateDepartures copies the matching list from a
 * departure-board response into the adapter's own list. getView then binds each row through a
 * ViewHolder: the far-end station name, the scheduled and real-time text, the platform and the via
 * line. Every branch that depends on the pattern accepts only ARRIVE or DEPART and throws
 * IllegalStateException otherwise, so an adapter built with another value fails on its first
 * update or bind.
 */
package com.fentarix.rail.android.ui.fragment.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.DepartureBoardResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetailLocation;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.ui.views.StationListViewDetail;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class LiveTrainsListAdapter extends BaseAdapter {

    /**
     * Fixed for the adapter's lifetime; it picks arrivals or departures from the response, origin
     * or destination for the name and via text, and which time pair is shown.
     */
    private final StoppingPatternType stoppingPattern;
    private final LayoutInflater inflater;
    /**
     * The adapter's own copy of the rows; updateDepartures replaces its contents rather than the
     * list itself, so getCount and getDetail always read the latest update.
     */
    private final List<StationJourneyDetail> items = new ArrayList<>(20);
    /**
     * The three strings are resolved once here, so binding a row needs no resource lookup for
     * them.
     */
    private final String platformFormat;
    private final String expectedFormat;
    private final String splitRouteText;

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    /**
     * Creates a new live trains adapter.
     *
     * @param context         the context
     * @param stoppingPattern the stopping pattern
     */
    public LiveTrainsListAdapter(Context context, StoppingPatternType stoppingPattern) {
        this.stoppingPattern = stoppingPattern;
        this.inflater = LayoutInflater.from(context);
        platformFormat = context.getString(R.string.platform_format);
        expectedFormat = context.getString(R.string.expected_format);
        splitRouteText = context.getString(R.string.split_route);
    }

    /**
     * Updates the departures for this adapter.
     *
     * @param response the departures response
     */
    public void updateDepartures(DepartureBoardResponse response) {
        if (StoppingPatternType.ARRIVE == stoppingPattern) {
            if (response != null && response.getArrivals() != null) {
                // List.equals compares element by element in order, so this early return, which
                // skips notifyDataSetChanged, depends on StationJourneyDetail's own equals.
                if (items.equals(response.getArrivals())) {
                    // Skip the update when the data hasn't changed.
                    return;
                }
                items.clear();
                items.addAll(response.getArrivals());
            } else {
                // A null response or a null list empties the adapter, and the method still reaches
                // notifyDataSetChanged, so the list redraws with no rows.
                items.clear();
            }
        } else if (StoppingPatternType.DEPART == stoppingPattern) {
            if (response != null && response.getDepartures() != null) {
                if (items.equals(response.getDepartures())) {
                    // Skip the update when the data hasn't changed.
                    return;
                }
                items.clear();
                items.addAll(response.getDepartures());
            } else {
                items.clear();
            }
        } else {
            throw invalidPatternException();
        }
        notifyDataSetChanged();
    }

    @Override public int getCount() { return items.size(); }

    public StationJourneyDetail getDetail(int position) { return items.get(position); }

    /**
     * Ids are just positions, which is why hasStableIds reports false: after an update the same id
     * can name a different train.
     */
    @Override public long getItemId(int position) { return position; }

    @Override public boolean hasStableIds() { return false; }

    @Override public boolean isEmpty() { return items.isEmpty(); }

    @Override public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        // A fresh row gets a ViewHolder that stores itself as the view's tag; the cast in the else
        // branch relies on every recycled row having come from this inflate.
        if (view == null) {
            view = inflater.inflate(R.layout.element_live_train_item, parent, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final StationJourneyDetail item = getDetail(position);
        holder.name.setText(getStationName(item));
        bindTimes(item, holder);
        bindPlatform(item, holder);
        bindVia(item, holder);
        return view;
    }

    private String getStationName(StationJourneyDetail item) {
        return getLocation(item).getName();
    }

    /**
     * Arrivals show where the train came from and departures where it is going; bindVia reads its
     * via text from this same location.
     */
    private StationJourneyDetailLocation getLocation(final StationJourneyDetail item) {
        StationJourneyDetailLocation location;
        switch (stoppingPattern) {
            case ARRIVE:
                location = item.getOrigin();
                break;
            case DEPART:
                location = item.getDestination();
                break;
            default:
                throw invalidPatternException();
        }

        return location;
    }

    private IllegalStateException invalidPatternException() {
        return new IllegalStateException("StoppingPatternType should be specified as ARRIVE or DEPART");
    }

    /**
     * The scheduled timetable (pubArr) is used without a null check, while the expected one
     * (pubDep) may be null, which leaves realTime null. Example: scheduled "10:15" with realTime
     * "10:18" shows expectedFormat filled with "10:18"; realTime "On time" or "10:15" hides the
     * line; "Cancelled" or "Delayed" shows the matching string resource.
     */
    private void bindTimes(StationJourneyDetail item, ViewHolder holder) {
        String scheduled, realTime = null;
        final Timetable pubArr = item.getTimes().getScheduled();
        final Timetable pubDep = item.getTimes().getExpected();
        switch (stoppingPattern) {
            case ARRIVE:
                scheduled = pubArr.getArrivalTime();
                if (pubDep != null) realTime = pubDep.getArrivalTime();
                break;
            case DEPART:
                scheduled = pubArr.getDepartureTime();
                if (pubDep != null) realTime = pubDep.getDepartureTime();
                break;
            default:
                throw invalidPatternException();
        }

        holder.scheduledTime.setText(scheduled);

        if (realTime == null || isOnTime(realTime) || scheduled.equals(realTime)) {
            holder.realTime.setVisibility(View.GONE);
        } else {
            // The two status words are matched before realTime is formatted, so they are never
            // shown as an expected time.
            if (isCancelled(realTime)) holder.realTime.setText(R.string.cancelled);
            else if (isDelayed(realTime)) holder.realTime.setText(R.string.delayed);
            else holder.realTime.setText(String.format(expectedFormat, realTime));
            holder.realTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matching is exact and case-sensitive; any other text, such as "on time", falls through to
     * the expected-time format.
     */
    private boolean isOnTime(final String value) { return "On time".equals(value); }

    private boolean isCancelled(final String value) { return "Cancelled".equals(value); }

    private boolean isDelayed(final String value) { return "Delayed".equals(value); }

    private void bindPlatform(StationJourneyDetail item, ViewHolder holder) {
        final String platform = item.getPlatform();
        // TextUtils.isEmpty covers both null and "", so a missing platform shows the
        // to-be-confirmed text instead of a formatted blank.
        if (TextUtils.isEmpty(platform)) {
            holder.platform.setText(R.string.platform_tbc);
        } else {
            holder.platform.setText(String.format(platformFormat, platform));
        }
    }

    /**
     * Via text from the location wins; only when it is empty can a split flag substitute the
     * split-route text, and each direction checks only its own flag. When neither applies, the
     * view is hidden, which also clears text left on a recycled row.
     */
    private void bindVia(final StationJourneyDetail item, final ViewHolder holder) {
        String via = getLocation(item).getVia();
        if (TextUtils.isEmpty(via)) {
            final boolean hasArrivalsSplit = StoppingPatternType.ARRIVE == stoppingPattern &&
                    item.getSplitInfo().hasArrivalSplit();
            final boolean hasDeparturesSplit = StoppingPatternType.DEPART == stoppingPattern &&
                    item.getSplitInfo().hasDepartureSplit();
            if (hasArrivalsSplit || hasDeparturesSplit) {
                via = splitRouteText;
            }
        }

        if (!TextUtils.isEmpty(via)) {
            holder.viaInfo.setText(via);
            holder.viaInfo.setVisibility(View.VISIBLE);
        } else {
            holder.viaInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the five TextViews of one row, all taken from the StationListViewDetail with id
     * leg_from, so rebinding a recycled row does not search the view hierarchy again.
     */
    static class ViewHolder {

        TextView name;
        TextView platform;
        TextView scheduledTime;
        TextView realTime;
        TextView viaInfo;

        ViewHolder(View view) {
            final StationListViewDetail detail = (StationListViewDetail) view.findViewById(
                    R.id.leg_from);
            name = detail.getName();
            platform = detail.getPlatform();
            scheduledTime = detail.getScheduledTime();
            realTime = detail.getRealTime();
            viaInfo = detail.getViaInfo();

            view.setTag(this);
        }
    }
}

/*
 * Backs a list of journey results that can be framed by two optional "load more" rows, one for
 * earlier trains at the top and one for later trains at the bottom. Each row position is mapped
 * either to one of those rows or to an entry in the journey list. Paging goes like this: a tap on
 * a load-more row marks that side as loading and calls back to the host. The host then calls
 * addJourneys to merge the new page, which clears the loading flag, or it calls setHasEarlier or
 * setHasLater to drop that row. Journey rows show times, stations, platforms, changes and
 * duration, plus a day header where the date changes.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.views.LoadMoreView;
import com.fentarix.rail.android.ui.views.StationListViewDetail;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeOffset;
import com.fentarix.rail.android.util.TimeUtils;
import com.londonmidland.ontrack.R;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class JourneyResultsListViewAdapter extends BaseAdapter {

    /**
     * Holds journeys in display order. Deciding whether a journey is already present relies on
     * Journey.equals, through contains, indexOf and remove.
     */
    private final List<Journey> journeys = Lists.newArrayList();
    /**
     * Both flags start true, so both load-more rows are shown until the host says there is nothing
     * more to load.
     */
    private boolean hasEarlier = true;
    private boolean hasLater = true;
    private boolean earlierLoading = false;
    private boolean laterLoading = false;
    /**
     * Kept from the last updateJourneys call and used by getReferenceDate to choose the day
     * against which date headers are judged.
     */
    private Time referenceTime;

    private final View.OnClickListener loadLaterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The loading flag is set before the host is called, so the row shows its loading
            // state right away. addJourneys for the same side clears it again.
            setLoading(true, true);
            callbacks.onLoadLater();
        }
    };

    private final View.OnClickListener loadEarlierListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setLoading(false, true);
            callbacks.onLoadEarlier();
        }
    };

    private final LayoutInflater inflater;
    private final LoadMoreCallbacks callbacks;
    private final Context context;
    private final String platformFormat;
    private final String expectedFormat;
    private final String platformTbc;

    /**
     * The format strings are read once here rather than on every bind.
     */
    public JourneyResultsListViewAdapter(Context context, LoadMoreCallbacks callbacks) {
        this.callbacks = callbacks;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.platformFormat = context.getString(R.string.platform_format);
        this.expectedFormat = context.getString(R.string.expected_format);
        this.platformTbc = context.getString(R.string.platform_tbc);
    }

    /**
     * A null result clears the list, and so does an empty one, since it falls through to the last
     * branch. When every incoming journey is already listed, the matching entries are swapped in
     * at the position of the first one. For example, with [A,B,C,D] and result [B,C], the index is
     * 1, removal leaves [A,D], and inserting gives [A,B,C,D] holding the new instances. Any other
     * result replaces the whole list.
     */
    public void updateJourneys(List<Journey> result, Time referenceTime) {
        this.referenceTime = referenceTime;

        if (result == null) {
            journeys.clear();
        } else if (!result.isEmpty() && journeys.containsAll(result)) {
            int idx = journeys.indexOf(result.get(0));
            journeys.removeAll(result);
            journeys.addAll(idx, result);
        } else {
            journeys.clear();
            journeys.addAll(result);
        }

        notifyDataSetChanged();
    }

    /**
     * A null or empty page changes nothing and leaves the loading flag as it was. A journey that
     * is already listed is replaced in place at its index. New journeys are appended for a later
     * page and prepended for an earlier one.
     */
    public void addJourneys(List<Journey> result, boolean later) {
        if (result != null && journeys != null && !result.isEmpty()) {
            if (later) {
                for (int i = 0; i < result.size(); i++) {
                    Journey journey = result.get(i);
                    if (journeys.contains(journey)) {
                        int idx = journeys.indexOf(journey);
                        journeys.remove(journey);
                        journeys.add(idx, journey);
                    } else {
                        journeys.add(journey);
                    }
                }
            } else {
                // Walking the page backwards while inserting at index 0 keeps its order. For
                // example, with [C,D] and page [A,B], B gives [B,C,D] and then A gives [A,B,C,D].
                for (int i = result.size() - 1; i >= 0; i--) {
                    Journey journey = result.get(i);
                    if (journeys.contains(journey)) {
                        int idx = journeys.indexOf(journey);
                        journeys.remove(journey);
                        journeys.add(idx, journey);
                    } else {
                        journeys.add(0, journey);
                    }
                }
            }

            // Only the side that was just filled stops showing its loading state.
            setLoading(later, false);
            notifyDataSetChanged();
        }
    }

    public void setHasEarlier(boolean hasEarlier) {
        this.hasEarlier = hasEarlier;

        // With no row left for that side, a leftover loading flag would show a spinner again if
        // the row came back.
        if (!hasEarlier) {
            this.earlierLoading = false;
        }

        notifyDataSetChanged();
    }

    public void setHasLater(boolean hasLater) {
        this.hasLater = hasLater;

        if (!hasLater) {
            this.laterLoading = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Only one side's flag is changed per call, chosen by the later argument.
     */
    public void setLoading(boolean later, boolean loading) {
        if (later) {
            laterLoading = loading;
        }

        if (!later) {
            earlierLoading = loading;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for each load-more row shown. For example, 3 journeys with both rows gives
        // 5.
        if (hasEarlier && hasLater) {
            return journeys.size() + 2;
        } else if (!hasEarlier && !hasLater) {
            return journeys.size();
        } else {
            return journeys.size() + 1;
        }
    }

    /**
     * Only journey rows respond to selection. Load-more rows handle their own clicks through the
     * listener set in bindLoadMoreView.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 marks a load-more row and type 1 marks a journey row. With both rows shown and a
     * count of 5, positions 0 and 4 are type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if ((position == 0 && hasEarlier) || (position == getCount() - 1 && hasLater)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The earlier row gets id 0 and the later row gets its position. A journey row gets the
     * journey's hashCode widened to a long.
     */
    @Override
    public long getItemId(int position) {
        if (position == 0 && hasEarlier) {
            return 0;
        } else if (position == getCount() - 1 && hasLater) {
            return position;
        } else {
            return getJourney(position).hashCode();
        }
    }

    /**
     * Counts only journeys, so the list reports empty even while load-more rows are shown.
     */
    @Override
    public boolean isEmpty() {
        return journeys.isEmpty();
    }

    @Override
    public Object getItem(int position) {
        return getJourney(position);
    }

    /**
     * Returns null for load-more rows and for any position outside the list. Otherwise it drops
     * one from the position when the earlier row sits in front, so with that row shown, position 1
     * maps to journeys index 0.
     */
    public Journey getJourney(int position) {
        if ((position == 0 && hasEarlier) || (position == getCount() - 1 && hasLater)) {
            return null;
        }

        if (hasEarlier) {
            position--;
        }

        if (position < journeys.size() && position >= 0) {
            return journeys.get(position);
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                return bindLoadMoreView(position, convertView, parent);
            default:
                return bindJourneyView(position, convertView, parent);
        }
    }

    /**
     * Position 0 always gets the earlier text, state and listener, and every other load-more
     * position gets the later ones. Because recycled views may come from either side, all three
     * are set on every bind.
     */
    private View bindLoadMoreView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.element_load_more_item, parent, false);
        } else {
            view = convertView;
        }

        LoadMoreView lmv = (LoadMoreView) view.findViewById(R.id.load_more_view);

        if (position == 0) {
            lmv.setLoading(earlierLoading);
            lmv.setText(R.string.load_earlier_trains);
            lmv.setOnClickListener(loadEarlierListener);
        } else {
            lmv.setLoading(laterLoading);
            lmv.setText(R.string.load_later_trains);
            lmv.setOnClickListener(loadLaterListener);
        }

        return view;
    }

    private View bindJourneyView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Follows the ViewHolder pattern: child lookups happen once per inflated view and are
        // reused through the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_journey_planner_result, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Journey journey = getJourney(position);
        // Needs a journey with at least one leg. The first leg gives the origin platform and
        // status, and the last leg gives the destination's.
        Timetable timetable = journey.getDepartureTimetable();
        List<Leg> legs = journey.getLegs();
        Leg originLeg = legs.get(0);
        Leg destLeg = legs.get(legs.size() - 1);

        if (JourneyUtils.hasReplacementBus(journey)) {
            holder.disruptionView.setVisibility(View.VISIBLE);
        } else {
            holder.disruptionView.setVisibility(View.GONE);
        }

        // The four listed classifications put the same label on both ends. Every other
        // classification falls back to per-leg expected times.
        switch (journey.getRealTimeClassification()) {
            case CANCELLED:
                setTextAndShow(holder.originRealTime, R.string.cancelled);
                setTextAndShow(holder.destRealTime, R.string.cancelled);
                break;
            case BROKEN:
                setTextAndShow(holder.originRealTime, R.string.broken);
                setTextAndShow(holder.destRealTime, R.string.broken);
                break;
            case BROKEN_UNREPAIRABLE:
                setTextAndShow(holder.originRealTime, R.string.broken_unrepairable);
                setTextAndShow(holder.destRealTime, R.string.broken_unrepairable);
                break;
            case MISSED_CONNECTION:
                setTextAndShow(holder.originRealTime, R.string.missed_connection);
                setTextAndShow(holder.destRealTime, R.string.missed_connection);
                break;
            default:
                updateOriginStatus(originLeg, holder);
                updateDestinationStatus(destLeg, holder);
                break;
        }

        holder.originScheduledTime.setText(timetable.getDepartureTime());
        holder.originScheduledTime.setTypeface(null, Typeface.BOLD);

        Station originStation = StationLruCache.getInstance().getStationByCrs(journey.getOrigin(), context);
        holder.originName.setText(originStation.getName());

        if (originLeg.getOriginPlatform() != null) {
            holder.originPlatform.setText(String.format(platformFormat, originLeg.getOriginPlatform()));
            holder.originPlatform.setVisibility(View.VISIBLE);
        } else if (originLeg.getTravelMode() != TravelMode.UNDERGROUND && TextUtils.isEmpty(originLeg.getOriginPlatform())) {
            holder.originPlatform.setText(platformTbc);
            holder.originPlatform.setVisibility(View.VISIBLE);
        } else {
            holder.originPlatform.setVisibility(View.INVISIBLE);
        }

        holder.destScheduledTime.setText(timetable.getArrivalTime());
        holder.destScheduledTime.setTypeface(null, Typeface.BOLD);

        Station destStation = StationLruCache.getInstance().getStationByCrs(journey.getDestination(), context);
        holder.destName.setText(destStation.getName());

        if (destLeg.getDestinationPlatform() != null) {
            holder.destPlatform.setText(String.format(platformFormat, destLeg.getDestinationPlatform()));
            holder.destPlatform.setVisibility(View.VISIBLE);
        } else if (destLeg.getTravelMode() != TravelMode.UNDERGROUND && TextUtils.isEmpty(destLeg.getDestinationPlatform())) {
            holder.destPlatform.setText(platformTbc);
            holder.destPlatform.setVisibility(View.VISIBLE);
        } else {
            holder.destPlatform.setVisibility(View.INVISIBLE);
        }

        int numLegs = journey.getLegs().size();
        // Changes are legs minus one, so a 3-leg journey shows 2.
        holder.changesView.setText(Integer.toString(numLegs - 1));

        holder.durationView.setText(JourneyUtils.getJourneyTimeText(journey));

        // Show a date header when the journey is on another day than the reference or first journey,
        // unless the previous journey already falls on the same day.
        holder.dateView.setVisibility(View.GONE);
        // The header is hidden first because recycled views may still show one from an earlier
        // bind.
        Date referenceDate = getReferenceDate();
        Date journeyDate = new Date(journey.getDepartureTimetable().getDeparture());
        // Reads the first journey in the list, which is present because a journey row is being
        // bound.
        Date firstJourneyDate = new Date(journeys.get(0).getDepartureTimetable().getDeparture());
        if (!DateUtils.isSameDay(referenceDate, journeyDate) || !DateUtils.isSameDay(firstJourneyDate, journeyDate)) {
            Date previousLegDate = null;
            // Directly below the earlier row, getJourney(position - 1) returns null. The first
            // journey row therefore shows the header whenever the outer test passes.
            if (position > 0 && getJourney(position - 1) != null) {
                Journey prevJourney = getJourney(position - 1);
                previousLegDate = new Date(prevJourney.getDepartureTimetable().getDeparture());
            }

            // For example, if the first journeys depart Monday and later ones Tuesday, only the
            // first Tuesday row gets a header, because the next Tuesday row finds its predecessor
            // on the same day.
            if (previousLegDate == null || !DateUtils.isSameDay(journeyDate, previousLegDate)) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateText.setText(TimeUtils.formatMillis(journey.getDepartureTimetable().getDeparture(), "EEEE dd MMMM"));
            }
        }

        return convertView;
    }

    // First positive time of the reference time, else the corrected current time.
    private Date getReferenceDate() {
        // Falls back to the corrected current time when there is no reference time or none of its
        // four values is positive.
        Date date = null;

        if (referenceTime != null) {
            long[] times = {
                    referenceTime.getEstimatedTime(),
                    referenceTime.getScheduledTime(),
                    referenceTime.getActualTime(),
                    referenceTime.getForecastTime()
            };

            for (long time : times) {
                if (time > 0) {
                    date = new Date(time);
                    break;
                }
            }
        }

        if (date == null) {
            date = new Date(TimeOffset.getInstance().getCorrectedTime());
        }

        return date;
    }

    /**
     * Shown for the origin only on the default classification path. The expected text is the
     * arrival timetable's departure time put through expectedFormat. Because the comparison is
     * between formatted time strings, the expected text appears only when the displayed time would
     * differ.
     */
    private void updateOriginStatus(Leg leg, ViewHolder holder) {
        // An expected time is shown only when an arrival timetable exists, has a positive
        // departure, and its departure time differs from the departure timetable's. Otherwise the
        // view is GONE.
        if (leg.getArrivalTimetable() != null &&
                leg.getArrivalTimetable().getDeparture() > 0 &&
                !leg.getArrivalTimetable().getDepartureTime().equals(leg.getDepartureTimetable().getDepartureTime())) {
            holder.originRealTime.setText(String.format(expectedFormat, leg.getArrivalTimetable().getDepartureTime()));
            holder.originRealTime.setVisibility(View.VISIBLE);
        } else {
            holder.originRealTime.setVisibility(View.GONE);
        }
    }

    /**
     * Only the destination leg's timetables are consulted here. The whole journey's timetable is
     * not used.
     */
    private void updateDestinationStatus(Leg leg, ViewHolder holder) {
        // This mirrors the origin check but uses the arrival fields.
        if (leg.getArrivalTimetable() != null &&
                leg.getArrivalTimetable().getArrival() > 0 &&
                !leg.getArrivalTimetable().getArrivalTime().equals(leg.getDepartureTimetable().getArrivalTime())) {
            holder.destRealTime.setText(String.format(expectedFormat, leg.getArrivalTimetable().getArrivalTime()));
            holder.destRealTime.setVisibility(View.VISIBLE);
        } else {
            holder.destRealTime.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the classification cases to replace any expected time with a status label, and to
     * make sure the view is visible after a recycled bind left it GONE.
     */
    private void setTextAndShow(TextView view, int stringId) {
        view.setText(context.getString(stringId));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the child views of one journey row. The origin and destination fields come from two
     * StationListViewDetail views, and their accessors are read once at construction.
     */
    class ViewHolder {

        TextView originScheduledTime;
        TextView originRealTime;
        TextView originName;
        TextView originPlatform;
        TextView destScheduledTime;
        TextView destRealTime;
        TextView destName;
        TextView destPlatform;
        TextView changesView;
        TextView durationView;
        TextView dateText;
        View dateView;
        LinearLayout disruptionView;

        ViewHolder(View view) {
            StationListViewDetail originDetail = (StationListViewDetail) view.findViewById(R.id.journey_result_origin);
            disruptionView = (LinearLayout) view.findViewById(R.id.disruption_view);
            originScheduledTime = originDetail.getScheduledTime();
            originRealTime = originDetail.getRealTime();
            originName = originDetail.getName();
            originPlatform = originDetail.getPlatform();

            StationListViewDetail destDetail = (StationListViewDetail) view.findViewById(R.id.journey_result_destination);
            destScheduledTime = destDetail.getScheduledTime();
            destRealTime = destDetail.getRealTime();
            destName = destDetail.getName();
            destPlatform = destDetail.getPlatform();

            changesView = (TextView) view.findViewById(R.id.journey_result_changes);
            durationView = (TextView) view.findViewById(R.id.journey_result_duration);
            dateView = view.findViewById(R.id.date_view);
            dateText = (TextView) view.findViewById(R.id.date);
        }
    }

    /**
     * Both methods are called after the matching loading flag is set. The host should answer with
     * addJourneys, setLoading or the matching setHas method so the row leaves its loading state.
     */
    public interface LoadMoreCallbacks {
        public void onLoadEarlier();
        public void onLoadLater();
    }

}

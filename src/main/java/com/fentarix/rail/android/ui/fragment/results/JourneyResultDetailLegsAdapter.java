/*
 * Feeds the journey detail list with rows in a fixed order: a transparent spacer at position 0, a
 * disruption status row at position 1 when the journey has disruptions, one row per leg, and a
 * summary footer with the journey time last. getItem, isEnabled and getView each derive a leg
 * index from a list position by subtracting the same offset of one or two rows. getCount and
 * getItemViewType follow the same layout. Leg rows are rebound on reuse, so every bind resets
 * status visibility, platform colour, fonts and circles before applying the leg's own values.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.views.StationListViewDetail;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;

import java.util.List;

public class JourneyResultDetailLegsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private Journey journey;
	private List<Leg> legs;
	/**
	 * Height in pixels of the spacer row at position 0.
	 */
	private int mapSpaceMargin;
	private final int transparentColor;
	private final int disruptionTextColor;

	private final String platformFormat;
	private final String platformTbc;
	private final String platformUnderground;
	private final String platformReplacementBus;
	private final String expectedFormat;

	@Override
	public Object getItem(int position) {
		// The offset is 2 with disruptions (spacer and disruption row) and 1 without. With
		// disruptions, position 2 maps to leg 0. The spacer, the disruption row and the footer
		// give an index outside the list and return null.
		final int legIndex = position - (JourneyUtils.hasDisruptions(journey) ? 2 : 1);
		return legs == null || legIndex < 0 || legIndex >= legs.size() ? null : legs.get(legIndex);
	}

	public JourneyResultDetailLegsAdapter(Context context, Journey journey) {
		this.journey = journey;
		this.legs = journey.getLegs();
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// Colours, dimensions and format strings are resolved once here, so getView does no
		// resource lookups per row.
		final Resources resources = context.getResources();
		this.mapSpaceMargin = resources.getDimensionPixelSize(R.dimen.journey_detail_map_space_margin);
		this.transparentColor = resources.getColor(android.R.color.transparent);
		this.disruptionTextColor = resources.getColor(R.color.disruption_text);

		this.platformFormat = context.getString(R.string.platform_format);
		this.expectedFormat = context.getString(R.string.expected_format);
		this.platformTbc = context.getString(R.string.platform_tbc);
		this.platformUnderground = context.getString(R.string.platform_underground);
		this.platformReplacementBus = context.getString(R.string.platform_replacement_bus);

	}

	/**
	 * Spacer and disruption rows are clickable and the footer is not. A leg row is clickable when
	 * it is a train leg or has at least one non-empty remark. With disruptions and 3 legs the
	 * count is 6: position 5 is the footer, and position 3 becomes leg index 1 after both
	 * decrements.
	 */
	@Override
	public boolean isEnabled(int position) {
		boolean enabled = false;

		if(position == 0) { // leg map top
			enabled = true;
		} else if(position == getCount() - 1) { // leg summary footer
			enabled = false;
		} else { // leg or disruption index
			int listPosition = position;
			if(JourneyUtils.hasDisruptions(journey)) { // Adjust for disruption rows
				if(position == 1) { // disruption row
					return true;
				} else { // adjust for disruption row
					listPosition--;
				}
			}
			listPosition--; // adjust for map row
			switch (legs.get(listPosition).getTravelMode()) {
				case TRAIN:
					return true; // clickable to train details
				default:
				    break;
			}
			if(legs.get(listPosition).getRemarks() != null) {
				for (String r : legs.get(listPosition).getRemarks()) {
					if(!TextUtils.isEmpty(r)) {
						return true; // has remarks to be clickable
					}
				}
			}
		}
		return enabled;
	}

	/**
	 * Takes a leg index, not a list position, so callers must subtract the spacer and disruption
	 * offsets first.
	 */
	public Leg getLeg(int position) {
		return legs == null ? null : legs.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public int getCount() {
		// A null leg list yields no rows at all, not even the spacer or the footer. Two legs
		// without disruptions give 1 + 2 + 1 = 4 rows.
		int count = 0;

		if(legs == null) {
			return 0;
		}

		count++; // map margin top
		if(JourneyUtils.hasDisruptions(journey)) { //
			count++; // disruption row
		}
		count += legs.size(); // add count for each leg
		count++; // add count for summary footer

		return count;
	}

	@Override
	public int getViewTypeCount() {
		// Type 3 is returned only when the journey has disruptions, and the count of types follows
		// the same test. getItemViewType therefore never returns a value at or above this count.
		if(JourneyUtils.hasDisruptions(journey)) { //
			return 4;
		} else {
			return 3;
		}
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0) { // leg map top
			return 0;
		} else if(position == getCount() - 1) { // leg summary footer
			return 2;
		} else {
			if(JourneyUtils.hasDisruptions(journey) && position == 1) { // if journey has disruptions then row 1 is for the disruption status
				return 3; // disruption status
			}
		}

		return 1; // leg
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case 0: { // return a transparent spacer above the map
				// The spacer ignores convertView and is built fresh on each call. Its params are
				// the list's own type, full width and mapSpaceMargin tall.
				convertView = new View(context);
				final AbsListView.LayoutParams mapParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mapSpaceMargin);
				convertView.setLayoutParams(mapParams);
				convertView.setBackgroundColor(transparentColor);
				break;
			}
			case 1: {// return a normal leg layout

				final LegViewHolder viewHolder;
				if(convertView == null) {
					convertView = inflater.inflate(R.layout.element_leg_view, parent, false);
					viewHolder = new LegViewHolder(convertView);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (LegViewHolder) convertView.getTag();
				}
				// Same offset as getItem: with disruptions, position 3 becomes leg 1.
				if(JourneyUtils.hasDisruptions(journey)) { // if journey has disruptions then row 1 is for the disruption status
					position--; // adjust for disruption row
				}
				position--; // adjust for map row
				bindLeg(viewHolder, position);

				break;
			}
			case 2: { // return summary footer

				final LegSummaryViewHolder viewHolder;
				if(convertView == null) {
					convertView = inflater.inflate(R.layout.element_leg_summary_view, parent, false);
					viewHolder = new LegSummaryViewHolder(convertView);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (LegSummaryViewHolder) convertView.getTag();
				}
				bindSummary(viewHolder);

				break;
			}
			case 3: { // return disruption status row
				final JourneyDisruptionViewHolder viewHolder;
				if(convertView == null) {
					convertView = inflater.inflate(R.layout.element_journey_disruption_view, parent, false);
					viewHolder = new JourneyDisruptionViewHolder(convertView);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (JourneyDisruptionViewHolder) convertView.getTag();
				}
				break;
			}
		}

		return convertView;
	}

	// ////////////////////////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////////////////////////

	private void bindLeg(LegViewHolder viewHolder, int position) {
		final Leg leg = legs.get(position);

		final Station boardingStation = StationLruCache.getInstance().getStationByCrs(leg.getBoardingStationCrs(), context);
		final Station alightingStation = StationLruCache.getInstance().getStationByCrs(leg.getAlightingStationCrs(), context);
		final Timetable departure = leg.getDepartureTimetable();

		// Cancelled, broken and missed-connection legs show the same label on both sides and skip
		// the expected-time checks entirely.
		switch (leg.getRealTimeClassification()) {
			case CANCELLED:
				setStatusText(viewHolder.fromRealTime, R.string.cancelled);
				setStatusText(viewHolder.toRealTime, R.string.cancelled);
				break;
			case BROKEN:
				setStatusText(viewHolder.fromRealTime, R.string.broken);
				setStatusText(viewHolder.toRealTime, R.string.broken);
				break;
			case BROKEN_UNREPAIRABLE:
				setStatusText(viewHolder.fromRealTime, R.string.broken_unrepairable);
				setStatusText(viewHolder.toRealTime, R.string.broken_unrepairable);
				break;
			case MISSED_CONNECTION:
				setStatusText(viewHolder.fromRealTime, R.string.missed_connection);
				setStatusText(viewHolder.toRealTime, R.string.missed_connection);
				break;
			default: // Normal running leg
				// Both status fields are hidden first so a reused row drops its old status. The
				// bind methods below show them again only when they set text.
				viewHolder.fromRealTime.setVisibility(View.INVISIBLE);
				viewHolder.toRealTime.setVisibility(View.INVISIBLE);
				bindDepartureStatus(leg, viewHolder);
				bindArrivalStatus(leg, viewHolder);
		}

		// Falls back to the raw CRS code when the station is not in the cache.
		viewHolder.fromName.setText(boardingStation != null ? boardingStation.getName() : leg.getBoardingStationCrs());
		// A known platform is shown in any mode. Without one, underground legs get the underground
		// label and every other mode shows TBC.
		if(leg.getOriginPlatform() != null) {
			viewHolder.fromPlatform.setText(String.format(platformFormat, leg.getOriginPlatform()));
			viewHolder.fromPlatform.setVisibility(View.VISIBLE);
		} else if(!TravelMode.UNDERGROUND.equals(leg.getTravelMode()) && TextUtils.isEmpty(leg.getOriginPlatform())) {
			viewHolder.fromPlatform.setText(platformTbc);
			viewHolder.fromPlatform.setVisibility(View.VISIBLE);
		} else if(TravelMode.UNDERGROUND == leg.getTravelMode()) {
			viewHolder.fromPlatform.setText(platformUnderground);
			viewHolder.fromPlatform.setVisibility(View.VISIBLE);
		} else {
			viewHolder.fromPlatform.setVisibility(View.INVISIBLE);
		}
		// A replacement bus overrides whatever the platform chain set and uses the disruption
		// colour. Otherwise the colours are copied from toPlatform, which this adapter never
		// recolours, so a reused row loses the disruption colour.
		if(TravelMode.REPLACEMENT_BUS == leg.getTravelMode()) {
			viewHolder.fromPlatform.setVisibility(View.VISIBLE);
			viewHolder.fromPlatform.setText(platformReplacementBus);
			viewHolder.fromPlatform.setTextColor(disruptionTextColor);
		} else {
			viewHolder.fromPlatform.setTextColor(viewHolder.toPlatform.getTextColors());
		}

		// The scheduled departure and, further down, the scheduled arrival both come from the
		// departure timetable. The status methods compare these with the arrival timetable's
		// values.
		viewHolder.fromScheduledTime.setText(departure.getDepartureTime());

		viewHolder.toName.setText(alightingStation != null ? alightingStation.getName() : leg.getAlightingStationCrs());
		if(leg.getDestinationPlatform() != null) {
			viewHolder.toPlatform.setText(String.format(platformFormat, leg.getDestinationPlatform()));
			viewHolder.toPlatform.setVisibility(View.VISIBLE);
		} else if(!TravelMode.UNDERGROUND.equals(leg.getTravelMode()) && TextUtils.isEmpty(leg.getDestinationPlatform())) {
			viewHolder.toPlatform.setText(platformTbc);
			viewHolder.toPlatform.setVisibility(View.VISIBLE);
		} else if(TravelMode.UNDERGROUND == leg.getTravelMode()) {
			viewHolder.toPlatform.setText(platformUnderground);
			viewHolder.toPlatform.setVisibility(View.VISIBLE);
		} else {
			viewHolder.toPlatform.setVisibility(View.INVISIBLE);
		}
		viewHolder.toScheduledTime.setText(departure.getArrivalTime());

		// Position here is already a leg index, which bindLegStyle needs in order to pick the
		// first and last legs.
		bindLegStyle(viewHolder, leg.getTravelMode(), position);
	}

	private void bindSummary(LegSummaryViewHolder viewHolder) {
		viewHolder.duration.setText(JourneyUtils.getJourneyTimeText(journey));
	}

	private void bindDepartureStatus(final Leg leg, final LegViewHolder viewHolder) {
		// An expected time is shown only when the arrival timetable has a positive departure whose
		// text differs from the scheduled one. For example, scheduled 10:15 against 10:22 shows
		// expected_format filled with 10:22. Equal text or no timetable falls back.
		if( // leg has expected departure time
		(leg.getArrivalTimetable() != null && leg.getArrivalTimetable().getDeparture() > 0)
		&& (!leg.getArrivalTimetable().getDepartureTime().equals(leg.getDepartureTimetable().getDepartureTime()))
		) {
			viewHolder.fromRealTime.setText(String.format(expectedFormat, leg.getArrivalTimetable().getDepartureTime()));
			viewHolder.fromRealTime.setVisibility(View.VISIBLE);
		} else { // Fall back
			bindStatusFallback(leg, viewHolder);
		}
	}

	private void bindArrivalStatus(final Leg leg, final LegViewHolder viewHolder) {
		if( // Leg has an expected arrival time
		(leg.getArrivalTimetable() != null && leg.getArrivalTimetable().getArrival() > 0)
			&& (!leg.getArrivalTimetable().getArrivalTime().equals(leg.getDepartureTimetable().getArrivalTime()))
		) {
			viewHolder.toRealTime.setText(String.format(expectedFormat, leg.getArrivalTimetable().getArrivalTime()));
			viewHolder.toRealTime.setVisibility(View.VISIBLE);
		} else { // Fall back
			// The fallback writes both status fields and runs after the departure check. When it
			// applies here, it replaces any expected departure text set just before.
			bindStatusFallback(leg, viewHolder);
		}
	}

	/**
	 * Only the three indeterminate classifications set text. Any other classification leaves both
	 * fields as they were: hidden, unless an expected time was shown.
	 */
	private void bindStatusFallback(final Leg leg, final LegViewHolder viewHolder) {
		switch (leg.getRealTimeClassification()) {
			case SERIOUSLY_DISRUPTED_INDETERMINATE:
				setStatusText(viewHolder.fromRealTime, R.string.severe_delays);
				setStatusText(viewHolder.toRealTime, R.string.severe_delays);
				break;
			case DELAYED_INDETERMINATE:
				setStatusText(viewHolder.fromRealTime, R.string.delayed);
				setStatusText(viewHolder.toRealTime, R.string.delayed);
				break;
			case ON_TIME_INDETERMINATE:
				setStatusText(viewHolder.fromRealTime, R.string.delays_possible);
				setStatusText(viewHolder.toRealTime, R.string.delays_possible);
				break;
			default:
		}
	}

	private void setStatusText(TextView view, int resId) {
		view.setText(context.getString(resId));
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Row views are recycled, so fonts and circles are reset to normal first and only then bolded.
	 * With three legs, leg 0 bolds its origin side and start circle, leg 1 stays plain, and leg 2
	 * bolds its destination side and end circle. A single leg bolds both sides.
	 */
	private void bindLegStyle(final LegViewHolder viewHolder, TravelMode mode, int position) {
		// Replacement bus legs reuse the scheduled bus icon.
		if(mode == TravelMode.REPLACEMENT_BUS) {
			viewHolder.typeIcon.setBackgroundResource(TravelMode.SCHEDULED_BUS.iconResId);
		} else {
			viewHolder.typeIcon.setBackgroundResource(mode.iconResId);
		}

		viewHolder.startCircle.setBackgroundResource(R.drawable.img_journey_change);
		viewHolder.endCircle.setBackgroundResource(R.drawable.img_journey_change);

		viewHolder.fromName.setTypeface(null, Typeface.NORMAL);
		viewHolder.fromScheduledTime.setTypeface(null, Typeface.NORMAL);
		viewHolder.toName.setTypeface(null, Typeface.NORMAL);
		viewHolder.toScheduledTime.setTypeface(null, Typeface.NORMAL);

		// Bold legomatic
		if(position == 0 && legs.size() == 1) { // first leg and only leg
			viewHolder.fromName.setTypeface(null, Typeface.BOLD);
			viewHolder.fromScheduledTime.setTypeface(null, Typeface.BOLD);
			viewHolder.toName.setTypeface(null, Typeface.BOLD);
			viewHolder.toScheduledTime.setTypeface(null, Typeface.BOLD);
			viewHolder.startCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
			viewHolder.endCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
		} else if(position == 0 && legs.size() > 1) { // first of multiple
			viewHolder.fromName.setTypeface(null, Typeface.BOLD);
			viewHolder.fromScheduledTime.setTypeface(null, Typeface.BOLD);
			viewHolder.startCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
		} else if(position > 0 && position == legs.size() - 1) { // last of multiple
			viewHolder.toName.setTypeface(null, Typeface.BOLD);
			viewHolder.toScheduledTime.setTypeface(null, Typeface.BOLD);
			viewHolder.endCircle.setBackgroundResource(R.drawable.img_journey_start_end_generic);
		}
	}

	// ////////////////////////////////////////////////////////////
	// VIEW HOLDERS
	// ////////////////////////////////////////////////////////////

	static class LegViewHolder {

		TextView fromName, toName, fromPlatform, toPlatform, fromScheduledTime, toScheduledTime, fromRealTime, toRealTime;
		View startCircle, endCircle, typeIcon;

		LegViewHolder(View view) {
			// Each end of the leg is a compound station view whose getters expose its name,
			// platform, scheduled time and real-time text views.
			final StationListViewDetail from = (StationListViewDetail) view.findViewById(R.id.leg_from);
			fromName = from.getName();
			fromPlatform = from.getPlatform();
			fromScheduledTime = from.getScheduledTime();
			fromRealTime = from.getRealTime();

			final StationListViewDetail to = (StationListViewDetail) view.findViewById(R.id.leg_to);
			toName = to.getName();
			toPlatform = to.getPlatform();
			toScheduledTime = to.getScheduledTime();
			toRealTime = to.getRealTime();

			startCircle = view.findViewById(R.id.leg_from_to_start_circle);
			endCircle = view.findViewById(R.id.leg_from_to_end_circle);
			typeIcon = view.findViewById(R.id.leg_from_to_type_icon);

		}
	}

	final class LegSummaryViewHolder {

		TextView duration;

		LegSummaryViewHolder(View view) {
			duration = (TextView) view.findViewById(R.id.leg_view_summary_duration);
		}
	}

	static class JourneyDisruptionViewHolder {

		TextView disruption;

		JourneyDisruptionViewHolder(View view) {
			disruption = (TextView) view.findViewById(R.id.disruption);
		}
	}
}

/*
 * Renders one service's calling points as list rows, with one closing row added after the last
 * stop. updateForDeparture reads the stopping pattern into arriving, asks ServiceCallingPoints for
 * the points matching the split info and direction, and notifies the list. getView then draws each
 * row from that list and from the service's current and departed indexes. Strings, colours and
 * text sizes are read once in the constructor and reused for every row. The row at the current
 * index is always highlighted, plus the first stop when arriving or the last stop when departing;
 * the platform is written only on the row whose code matches the service's origin code.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.DepartureCallingPoint;
import com.fentarix.rail.android.io.model.nre.DepartureCallingPointStatus;
import com.fentarix.rail.android.io.model.nre.LegCallingPoint;
import com.fentarix.rail.android.io.model.nre.ServiceCallingPoints;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetailSplitInfo;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.ui.views.PathView;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DepartureCallingPointAdapter extends BaseAdapter {

	private final Context context;
	private final Resources resources;
	private final LayoutInflater inflater;
	private final StationLruCache stationCache;
	private final int disruptionColor;
	private final int primaryColor;
	private final int primaryTextColor;
	private final int secondaryTextColor;
	private final int smallTextSize;
	private final int mediumTextSize;
	private final String earlierFormat;
	private final String delayedFormat;
	private final String delayedText;
	private final String cancelledText;
	private final String platformFormat;
	private final String platformUnknownText;
	/**
	 * Holds the points for the current split and direction; it is cleared and refilled on each
	 * update, never replaced.
	 */
	private final List<LegCallingPoint> callingPoints = Lists.newArrayList();
	private ServiceCallingPoints serviceCallingPoints;
	/**
	 * Kept between updates: a stopping pattern other than ARRIVE or DEPART leaves the previous
	 * value in place.
	 */
	private boolean arriving;

	public DepartureCallingPointAdapter(Context context) {
		this.context = context;
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
		stationCache = StationLruCache.getInstance();
		delayedFormat = context.getString(R.string.x_mins_delayed_format);
		earlierFormat = context.getString(R.string.x_mins_earlier_format);
		platformFormat = context.getString(R.string.platform_format);
		platformUnknownText = context.getString(R.string.platform_tbc);
		delayedText = context.getString(R.string.delayed);
		cancelledText = context.getString(R.string.cancelled);
		disruptionColor = resources.getColor(R.color.disruption_text);
		primaryColor = resources.getColor(R.color.gag_primary);
		primaryTextColor = resources.getColor(R.color.gag_list_item_primary_text);
		secondaryTextColor = resources.getColor(R.color.gag_list_item_secondary_text);
		mediumTextSize = resources.getDimensionPixelSize(R.dimen.text_medium);
		smallTextSize = resources.getDimensionPixelSize(R.dimen.text_small);
	}

	/**
	 * Update the calling points shown by this adapter.
	 *
	 * @param serviceCallingPoints the calling point service
	 * @param splitInfo            needed to filter service into a given leg
	 * @param arriving             whether the service is arriving at the station
	 */
	public void updateCallingPoints(
			ServiceCallingPoints serviceCallingPoints,
			StationJourneyDetailSplitInfo splitInfo,
			boolean arriving) {
		// serviceCallingPoints is dereferenced at once, so it must not be null; a null or empty
		// result leaves the list empty, which still yields the closing row.
		this.serviceCallingPoints = serviceCallingPoints;
		callingPoints.clear();
		List<LegCallingPoint> calling = this.serviceCallingPoints.getCallingPointsFor(splitInfo, arriving);
		if (calling != null && !calling.isEmpty()) {
			callingPoints.addAll(calling);
		}
	}

	/**
	 * The same arriving flag drives filtering, row highlighting and which scheduled time the
	 * origin row shows.
	 */
	public void updateForDeparture(ServiceCallingPoints serviceCallingPoints, DepartureCallingPoint departureCallingPoint) {
		StoppingPatternType stoppingPatternType = departureCallingPoint.getStoppingPattern();
		switch (stoppingPatternType) {
			case ARRIVE:
				arriving = true;
				break;
			case DEPART:
				arriving = false;
		}
		updateCallingPoints(serviceCallingPoints, departureCallingPoint.getSplitInfo(), arriving);
		// updateCallingPoints does not notify on its own, so this call is what makes the list
		// redraw.
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// One extra position for the closing row: with 5 points getCount is 6, and position 5
		// inflates element_calling_point_last_row.
		return callingPoints.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return callingPoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		View row;
		if (position == callingPoints.size()) {
			row = inflater.inflate(R.layout.element_calling_point_last_row, container, false);
		} else {
			row = inflater.inflate(R.layout.element_calling_point, container, false);

			ViewHolder holder = new ViewHolder(row);

			LegCallingPoint point = callingPoints.get(position);
			String crs = point.getCrs();
			String stationName = resolveStationName(point.getStationName(), crs);

			boolean first = position == 0;
			// origin means the row at the service's current index, not row 0.
			boolean origin = serviceCallingPoints.getCurrentIndex() == position;
			boolean last = position == callingPoints.size() - 1;
			// Rows up to and including the departed index are drawn filled; with departedIndex 2,
			// rows 0 to 2 are filled.
			boolean filled = position <= serviceCallingPoints.getDepartedIndex();
			boolean highlightText = false;

			// Example with 6 rows and current index 3: arriving highlights rows 0 and 3, departing
			// highlights rows 3 and 5.
			if (arriving) {
				if (origin || first) {
					highlightText = true;
				}
			} else {
				if (origin || last) {
					highlightText = true;
				}
			}

			setTimeText(holder.stationNameView, stationName, crs);
			setHighlight(holder.stationNameView, highlightText);
			applyPointText(holder.scheduledTimeView, point, origin);
			applyStatus(
					holder.liveTimeView,
					point.getStatus(),
					point.getDelayMillis());
			// first and last are passed as origin and destination, so the path shape follows list
			// position, while the highlight flag picks the boarding or alighting variant.
			applyPathType(holder.pathView, filled, highlightText, first, last);
			// Only the row whose code equals the service's origin code gets platform text; other
			// rows keep whatever the layout holds.
			if (serviceCallingPoints != null && crs != null && crs.equals(serviceCallingPoints.getOriginCrs())) {
				setPlatform(holder.platformView, serviceCallingPoints.getPlatform());
			}
		}

		return row;
	}

	private String resolveStationName(String name, String code) {
		// Falls back to the station cache only when the point has no name of its own but has a
		// code; with neither, setTimeText shows its no-information text.
		return TextUtils.isEmpty(name) && !TextUtils.isEmpty(code) ? stationCache.getStationByCrs(code, context).getName() : name;
	}

	/**
	 * Hides the live-time view for on-time, undefined and no-report; shows fixed disruption text
	 * for an unknown delay or a cancellation; formats a known or uncertain offset. getView passes
	 * getDelayMillis as the last argument.
	 */
	private void applyStatus(TextView view, DepartureCallingPointStatus status, long deferralMinutes) {
		switch (status) {
			case ON_TIME:
			case UNDEFINED:
			case NO_REPORT:
				view.setVisibility(View.GONE);
				break;
			case DELAYED_UNKNOWN:
				view.setText(delayedText);
				view.setTextColor(disruptionColor);
				view.setVisibility(View.VISIBLE);
				break;
			case CANCELLED:
				view.setText(cancelledText);
				view.setTextColor(disruptionColor);
				view.setVisibility(View.VISIBLE);
				break;
			case DELAYED_OR_EARLIER_KNOWN:
			case DELAYED_OR_EARLIER_UNCERTAIN:
				// If deferral is less than the threshold, treat as on time.
				long threshold = TimeUnit.SECONDS.toMillis(30);
				if (Math.abs(deferralMinutes) < threshold) {
					applyStatus(view, DepartureCallingPointStatus.ON_TIME, deferralMinutes);
				} else {
					view.setText(formatDelay(deferralMinutes));
					view.setTextColor(disruptionColor);
					view.setVisibility(View.VISIBLE);
					break;
				}
		}
	}

	private String formatDelay(long delayMillis) {
		// Minutes are truncated from the absolute value, and the sign picks the text. Example:
		// 150,000 gives 2 minutes delayed, while -150,000 gives 2 minutes earlier; zero or less
		// uses the earlier format.
		int delayMinutes = (int) TimeUnit.MILLISECONDS.toMinutes(Math.abs(delayMillis));
		String minutes = resources.getQuantityString(R.plurals.minutes, delayMinutes, delayMinutes);
		return delayMillis > 0L ? String.format(delayedFormat, minutes) : String.format(earlierFormat, minutes);
	}

	/**
	 * The origin row shows the service's scheduled arrival or departure, depending on arriving.
	 * Other rows show their scheduled time. Missing text shows "not available" in the secondary colour.
	 */
	private void applyPointText(TextView view, LegCallingPoint point, boolean origin) {
		if (origin) {
			if (arriving) {
				if (TextUtils.isEmpty(serviceCallingPoints.getScheduledArrival())) {
					view.setTextColor(secondaryTextColor);
					view.setText(R.string.not_available);
				} else {
					view.setTextColor(primaryTextColor);
					view.setText(serviceCallingPoints.getScheduledArrival());
				}
			} else {
				if (TextUtils.isEmpty(serviceCallingPoints.getScheduledDeparture())) {
					view.setTextColor(secondaryTextColor);
					view.setText(R.string.not_available);
				} else {
					view.setTextColor(primaryTextColor);
					view.setText(serviceCallingPoints.getScheduledDeparture());
				}
			}
		} else  {
			if (TextUtils.isEmpty(point.getScheduledTime())) {
				view.setTextColor(secondaryTextColor);
				view.setText(R.string.not_available);
			} else {
				view.setTextColor(primaryTextColor);
				view.setText(point.getScheduledTime());
			}
		}
	}

	private void setHighlight(TextView stationNameView, boolean highlight) {
		if (highlight) {
			stationNameView.setTextColor(primaryColor);
		} else {
			stationNameView.setTextColor(primaryTextColor);
		}
	}

	/**
	 * Sets the primary colour, one line and medium size. showNoInformation overrides all three
	 * with the secondary colour, two lines and small size when there is neither a name nor a code;
	 * with only a code, the code itself is shown.
	 */
	private void setTimeText(TextView time, String stationName, String crs) {
		time.setTextColor(primaryTextColor);
		time.setMaxLines(1);
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
		if (TextUtils.isEmpty(stationName)) {
			if (TextUtils.isEmpty(crs)) {
				showNoInformation(time);
			} else {
				time.setText(crs);
			}
		} else {
			time.setText(stationName);
		}
	}

	private void showNoInformation(TextView view) {
		view.setTextColor(secondaryTextColor);
		view.setMaxLines(2);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
		view.setText(R.string.no_calling_point_information);
	}

	/**
	 * Picks one of twelve PathView types: three positions, times filled or not, times highlighted
	 * or not. When the list has one point, that row is both first and last and takes the origin
	 * type.
	 */
	private void applyPathType(PathView view,  boolean filled, boolean boardingOrAlighting, boolean origin, boolean destination) {
		if (origin) {
			applyOriginPathType(view, filled, boardingOrAlighting);
		} else if (destination) {
			applyDestinationPathType(view, filled, boardingOrAlighting);
		} else {
			applyIntermediatePathType(view, filled, boardingOrAlighting);
		}
	}

	private void applyOriginPathType(PathView view,  boolean filled, boolean boardingOrAlighting) {
		if (boardingOrAlighting) {
			if (filled) {
				view.setType(PathView.Type.ORIGIN_BOARDING_POINT_FILLED);
			} else {
				view.setType(PathView.Type.ORIGIN_BOARDING_POINT_NOT_FILLED);
			}
		} else {
			if (filled) {
				view.setType(PathView.Type.ORIGIN_POINT_FILLED);
			} else {
				view.setType(PathView.Type.ORIGIN_POINT_NOT_FILLED);
			}
		}
	}

	private void applyDestinationPathType(PathView view,  boolean filled, boolean boardingOrAlighting) {
		if (boardingOrAlighting) {
			if (filled) {
				view.setType(PathView.Type.DESTINATION_ALIGHTING_POINT_FILLED);
			} else {
				view.setType(PathView.Type.DESTINATION_ALIGHTING_POINT_NOT_FILLED);
			}
		} else {
			if (filled) {
				view.setType(PathView.Type.DESTINATION_POINT_FILLED);
			} else {
				view.setType(PathView.Type.DESTINATION_POINT_NOT_FILLED);
			}
		}
	}

	private void applyIntermediatePathType(PathView view,  boolean filled, boolean boardingOrAlighting) {
		if (boardingOrAlighting) {
			if (filled) {
				view.setType(PathView.Type.INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_FILLED);
			} else {
				view.setType(PathView.Type.INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_NOT_FILLED);
			}
		} else {
			if (filled) {
				view.setType(PathView.Type.INTERMEDIATE_POINT_FILLED);
			} else {
				view.setType(PathView.Type.INTERMEDIATE_POINT_NOT_FILLED);
			}
		}
	}

	/**
	 * A null platform shows the to-be-confirmed text; any other string, even an empty one, goes
	 * through the platform format.
	 */
	private void setPlatform(TextView platform, String text) {
		if (text == null) {
			platform.setText(platformUnknownText);
		} else {
			platform.setText(String.format(platformFormat, text));
		}
	}

	/**
	 * Fast access to each of the {@link DepartureCallingPointAdapter}' {@link View}'s inner views.
	 */
	static class ViewHolder {

		TextView scheduledTimeView;

		PathView pathView;

		TextView liveTimeView;

		TextView stationNameView;

		TextView platformView;

		/**
		 * Looks up the five child views once per row; findViewById returns null for any id the
		 * inflated layout lacks.
		 */
		ViewHolder(View row) {
			scheduledTimeView = (TextView) row.findViewById(R.id.calling_point_scheduled_time);
			pathView = (PathView) row.findViewById(R.id.calling_point_path_view);
			liveTimeView = (TextView) row.findViewById(R.id.calling_point_live_time);
			stationNameView = (TextView) row.findViewById(R.id.calling_point_station_name);
			platformView = (TextView) row.findViewById(R.id.calling_point_platform);
		}

	}
}

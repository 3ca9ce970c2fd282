/*
 * Turns the calling points of a response's first leg into list rows, plus one footer row after the
 * last point. setResponseAndStations loads the points, the response time and the origin and
 * destination CRS codes, then tells the list to redraw. getView inflates each row and fills it
 * through setPathType, setTimeText, bindStationName, bindLiveTime and setPlatformText. Rows for
 * the origin or destination CRS are set in bold. The response time decides whether a live time
 * reads as already departed or as an expected change. The classification from setClassification
 * chooses between a minute count and a generic delay message.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.UpdatedTime;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.views.PathView;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeUtils;
import com.londonmidland.ontrack.R;

import java.util.List;

public class CallingPointAdapter extends BaseAdapter {

    private final Context context;
    private final Resources resources;
    private final LayoutInflater layoutInflater;
    private final StationLruCache stationCache;

    /**
     * Calling points of the first leg of the last response. getView indexes this list and uses the
     * position one past its end for the footer row.
     */
    private final List<RealTimeCallingPoint> callingPoints = Lists.newArrayList();
    private final String departedOnTimeText;
    private final String departedLateFormat;
    private final String departedEarlyFormat;
    private final String delayedFormat;
    private final String earlierFormat;
    private final String platformFormat;
    private final String platformTbcText;
    private final String indeterminateDelayedText;
    private final String severeDelaysText;
    private final String delaysPossibleText;

    private final int redColor;
    private final int secondaryTextColor;
    /**
     * CRS codes of the origin and destination. Rows whose CRS equals either one are set in bold,
     * and a row matching destinationCrs is treated like the final row when arrival times are
     * chosen.
     */
    private String originCrs;
    private String destinationCrs;
    /**
     * Time of the last response, in the same milliseconds as the live times. A live time earlier
     * than this is shown as already departed, in secondary color.
     */
    private long responseTime;
    /**
     * Null until setClassification is called. Null matches none of the indeterminate values, so
     * late rows then show the minute count.
     */
    private RealTimeClassification classification;

    /**
     * Strings and colors are read once here, so getView only has to format them.
     */
    public CallingPointAdapter(final Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.layoutInflater = LayoutInflater.from(context);
        this.stationCache = StationLruCache.getInstance();

        this.departedOnTimeText = context.getString(R.string.departed_on_time);
        this.departedLateFormat = context.getString(R.string.departed_x_mins_late);
        this.departedEarlyFormat = context.getString(R.string.departed_x_mins_early);
        this.delayedFormat = context.getString(R.string.x_mins_delayed_format);
        this.earlierFormat = context.getString(R.string.x_mins_earlier_format);
        this.platformFormat = context.getString(R.string.platform_format);
        this.platformTbcText = context.getString(R.string.platform_tbc);
        this.indeterminateDelayedText = context.getString(R.string.indeterminated_delayed);
        this.severeDelaysText = "Severe delays";
        this.delaysPossibleText = "Delays possible";

        this.redColor = resources.getColor(R.color.journey_planner_red);
        this.secondaryTextColor = resources.getColor(R.color.gag_list_item_secondary_text);
    }

    /**
     * The response must have at least one leg, and only the first leg's calling points are kept. A
     * null list leaves only the footer row. The list is not notified here, so only
     * setResponseAndStations triggers a redraw.
     */
    public void setResponse(final RealTimeCallingPointsResponse response) {
        this.callingPoints.clear();
        if (((Leg) response.getLegs().get(0)).getCallingPoints() != null) {
            this.callingPoints.addAll(((Leg) response.getLegs().get(0)).getCallingPoints());
        }
        this.responseTime = response.getResponseTime();
    }

    public void setClassification(final RealTimeClassification classification) {
        this.classification = classification;
    }

    public void setStations(final String originCrs, final String destinationCrs) {
        this.originCrs = originCrs;
        this.destinationCrs = destinationCrs;
    }

    /**
     * Data and highlight codes are updated together before one notifyDataSetChanged, so a redraw
     * never pairs new points with old highlights.
     */
    public void setResponseAndStations(final RealTimeCallingPointsResponse response,
                                       final String originCrs,
                                       final String destinationCrs) {
        setResponse(response);
        setStations(originCrs, destinationCrs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row is counted for the footer. With no calling points the count is 1 and only
        // the footer shows.
        return this.callingPoints.size() + 1;
    }

    @Override
    public Object getItem(final int position) {
        return this.callingPoints.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {

        // A new row is inflated on every call and the passed-in view is ignored, so no state
        // carries over from a recycled row. The position equal to the list size is the footer,
        // which gets no binding.
        if (position == this.callingPoints.size()) {
            view = layoutInflater.inflate(R.layout.element_calling_point_last_row, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.element_calling_point, parent, false);
            final ViewHolder viewHolder = new ViewHolder(view);

            final RealTimeCallingPoint callingPoint = this.callingPoints.get(position);
            final String crs = callingPoint.getCrs();

            setPathType(viewHolder.pathView, callingPoint, crs, position);

            // Rows where getAtPlatform() is true show only placeholder time and station text.
            // Their path type is MISSING_INFORMATION unless they are the first or last row.
            if (!callingPoint.getAtPlatform()) {
                final Station station = stationCache.getStationByCrs(crs, context);
                final Timetable timetable = callingPoint.getTimetable();
                final UpdatedTime updatedDeparture = callingPoint.getUpdatedDeparture();
                final UpdatedTime updatedArrival = callingPoint.getUpdatedArrival();

                setTimeText(viewHolder.scheduledTime, timetable, crs, position);

                bindStationName(viewHolder.stationName, station, crs);
                // For passing points the live-time view shows the cancelled text, and the platform
                // view is filled from getStationName().
                if (callingPoint.getPassing()) {
                    setCancelled(viewHolder.liveTime);
                    setPlatformText(viewHolder.platform, callingPoint.getStationName());
                } else if (!bindLiveTime(viewHolder.liveTime, timetable,
                        updatedDeparture, updatedArrival, position)) {
                    // Platform text is set only when bindLiveTime returns false. When it returns
                    // true (the event lies before responseTime), the platform view keeps its
                    // layout text.
                    setPlatformText(viewHolder.platform, callingPoint.getStationName());
                }
            } else {
                setNotAvailable(viewHolder.scheduledTime);
                setNoInformation(viewHolder.stationName);
            }
        }
        return view;
    }

    /**
     * The last row, or the destination's row, shows the arrival time. Every other row shows the
     * departure time. Highlighted stations are set in bold.
     */
    private void setTimeText(TextView textView, final Timetable timetable, final String crs,
                             final int position) {
        // Arrival applies to the last row and to any row whose CRS equals destinationCrs, so a
        // journey ending mid-list shows the arrival time at its stop.
        if (position == this.callingPoints.size() - 1 || this.callingPoints.get(position).getCrs().equals(destinationCrs)) {
            // If the final row has no arrival time, it falls back to departure. For example,
            // arrival 0 with departure 10:05 shows "10:05".
            if (timetable.getArrival() == 0 && timetable.getDeparture() > 0) {
                textView.setText(
                        TimeUtils.formatMillis(timetable.getDeparture(), "HH:mm"));
            } else {
                textView.setText(
                        TimeUtils.formatMillis(timetable.getArrival(), "HH:mm"));
            }
        } else {
            // A departure of zero means no time, so a middle row with departure 0 shows the
            // not-available text.
            if (timetable.getDeparture() == 0) {
                textView.setText(R.string.not_available);
            } else {
                textView.setText(TimeUtils.formatMillis(timetable.getDeparture(), "HH:mm"));
            }
        }
        if (isHighlighted(crs)) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    private void bindStationName(TextView view, Station station, final String crs) {
        view.setMaxLines(1);
        // A CRS missing from the station cache shows the raw code in normal weight, even for the
        // origin or destination.
        if (station == null) {
            view.setTypeface(null, Typeface.NORMAL);
            view.setText(crs);
        } else {
            view.setText(station.getName());
            if (isHighlighted(crs)) {
                view.setTypeface(null, Typeface.BOLD);
            } else {
                view.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    private void setPathType(PathView pathView, final RealTimeCallingPoint callingPoint, final String crs,
                             final int position) {
        // This is checked before the last-position test, so a list with a single point shows an
        // origin marker.
        if (position == 0) {
            if (isHighlighted(crs)) {
                pathView.setType(PathView.Type.ORIGIN_BOARDING_POINT_NOT_FILLED);
            } else {
                pathView.setType(PathView.Type.ORIGIN_POINT_NOT_FILLED);
            }
        } else if (position == this.callingPoints.size() - 1) {
            if (isHighlighted(crs)) {
                pathView.setType(PathView.Type.DESTINATION_ALIGHTING_POINT_NOT_FILLED);
            } else {
                pathView.setType(PathView.Type.DESTINATION_POINT_NOT_FILLED);
            }
        } else {
            // Only intermediate rows use MISSING_INFORMATION. The first and last rows keep their
            // endpoint markers whatever getAtPlatform() returns.
            if (callingPoint.getAtPlatform()) {
                pathView.setType(PathView.Type.MISSING_INFORMATION);
            } else {
                if (isHighlighted(crs)) {
                    pathView.setType(PathView.Type.INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_NOT_FILLED);
                } else {
                    pathView.setType(PathView.Type.INTERMEDIATE_POINT_NOT_FILLED);
                }
            }
        }
    }

    private boolean isHighlighted(final String crs) {
        // crs must be non-null. An unset originCrs or destinationCrs never matches.
        return crs.equals(originCrs) || crs.equals(destinationCrs);
    }

    /**
     * Sets the live-time view and returns true only when the chosen update lies before
     * responseTime and text was written. False means the view was hidden or shows an expected
     * time.
     */
    private boolean bindLiveTime(final TextView liveTimeView, final Timetable timetable,
                                 final UpdatedTime updatedDeparture, final UpdatedTime updatedArrival, final
                                 int position) {

        long liveTime, scheduledTime;

        // Same final-row rule as setTimeText: arrival for the last or destination row, departure
        // otherwise. A missing update of the chosen kind hides the view.
        if (position == this.callingPoints.size() - 1 || this.callingPoints.get(position).getCrs()
                .equals(destinationCrs)) {
            if (updatedArrival == null) {
                liveTimeView.setVisibility(View.GONE);
                return false;
            }

            liveTime = updatedArrival.getTimeMillis();
            scheduledTime = timetable.getArrival();
        } else {
            if (updatedDeparture == null) {
                liveTimeView.setVisibility(View.GONE);
                return false;
            }

            liveTime = updatedDeparture.getTimeMillis();
            scheduledTime = timetable.getDeparture();
        }

        // Even on the final row, a present departure update selects the departed wording below,
        // while liveTime still holds the arrival value.
        if (updatedDeparture != null) {

            if (liveTime != scheduledTime) {
                liveTimeView.setVisibility(View.VISIBLE);
                liveTimeView.setTextColor(redColor);

                if (liveTime > scheduledTime) {
                    // late
                    final int minutes = (int) ((liveTime - scheduledTime) / 1000 / 60);
                    // Integer division truncates the minutes. For example, live 10:07:30 against a
                    // scheduled 10:00 is 450000 ms, then 450 s, then 7 minutes, which is passed as
                    // both the count and the argument to the plural string.
                    String formatted = resources.getQuantityString(R.plurals.minutes, minutes, minutes);

                    // A live time before responseTime counts as already past. Secondary color and
                    // departed wording are used, and the platform is not filled.
                    if (responseTime > liveTime) {
                        liveTimeView.setTextColor(this.secondaryTextColor);
                        liveTimeView.setText(String.format(departedLateFormat, formatted));

                        return true;
                    } else {
                        liveTimeView.setTextColor(redColor);
                        // Indeterminate classifications replace the minute count with a generic
                        // delay message.
                        if (classification == RealTimeClassification.ON_TIME_INDETERMINATE ||
                                classification == RealTimeClassification.DELAYED_INDETERMINATE ||
                                classification == RealTimeClassification.SERIOUSLY_DISRUPTED_INDETERMINATE) {
                            liveTimeView.setText(this.indeterminateDelayedText);
                        } else
                            liveTimeView.setText(String.format(this.delayedFormat, formatted));
                    }
                } else {
                    // early
                    final int minutes = (int) ((scheduledTime - liveTime) / 1000 / 60);
                    String formatted = resources.getQuantityString(R.plurals.minutes, minutes, minutes);

                    if (responseTime > liveTime) {
                        liveTimeView.setTextColor(this.secondaryTextColor);
                        liveTimeView.setText(String.format(this.departedEarlyFormat, formatted));

                        return true;
                    } else {
                        liveTimeView.setTextColor(redColor);
                        liveTimeView.setText(String.format(this.earlierFormat, formatted));
                    }
                }
            } else {
                // When the times are equal, a past time shows the departed-on-time text and a
                // future time hides the view.
                if (responseTime > liveTime) {
                    liveTimeView.setTextColor(this.secondaryTextColor);
                    liveTimeView.setText(this.departedOnTimeText);

                    return true;
                } else {
                    liveTimeView.setVisibility(View.GONE);
                }
            }
        } else if (updatedArrival != null) {
            // Reached only when updatedDeparture is null. Non-final rows return earlier in that
            // case, so this branch serves last or destination rows that have only an arrival
            // update.
            if (liveTime != scheduledTime) {
                liveTimeView.setVisibility(View.VISIBLE);
                liveTimeView.setTextColor(redColor);

                if (liveTime > scheduledTime) {
                    // late
                    final int minutes = (int) ((liveTime - scheduledTime) / 1000 / 60);
                    String formatted = resources.getQuantityString(R.plurals.minutes, minutes, minutes);

                    if (responseTime > liveTime) {
                        // For past late arrivals, an indeterminate classification shows red
                        // generic text. Otherwise the delay is shown in secondary color.
                        if (classification == RealTimeClassification.ON_TIME_INDETERMINATE ||
                                classification == RealTimeClassification.DELAYED_INDETERMINATE ||
                                classification == RealTimeClassification.SERIOUSLY_DISRUPTED_INDETERMINATE){
                            liveTimeView.setTextColor(redColor);
                            liveTimeView.setText(this.indeterminateDelayedText);
                        }
                        else {
                            liveTimeView.setTextColor(this.secondaryTextColor);
                            liveTimeView.setText(String.format(this.delayedFormat, formatted));
                        }

                        return true;
                    } else {
                        liveTimeView.setTextColor(redColor);
                        if (classification == RealTimeClassification.ON_TIME_INDETERMINATE ||
                                classification == RealTimeClassification.DELAYED_INDETERMINATE ||
                                classification == RealTimeClassification.SERIOUSLY_DISRUPTED_INDETERMINATE) {
                            liveTimeView.setText(this.indeterminateDelayedText);
                        } else
                        liveTimeView.setText(String.format(this.delayedFormat, formatted));
                    }
                } else {
                    // early
                    final int minutes = (int) ((scheduledTime - liveTime) / 1000 / 60);
                    String formatted = resources.getQuantityString(R.plurals.minutes, minutes, minutes);

                    // Early arrivals use the earlier format in both cases. Only the color differs:
                    // secondary when past, red otherwise.
                    if (responseTime > liveTime) {
                        liveTimeView.setTextColor(this.secondaryTextColor);
                        liveTimeView.setText(String.format(this.earlierFormat, formatted));

                        return true;
                    } else {
                        liveTimeView.setTextColor(redColor);
                        liveTimeView.setText(String.format(this.earlierFormat, formatted));
                    }
                }
            } else {
                if (responseTime > liveTime) {
                    liveTimeView.setTextColor(this.secondaryTextColor);
                    liveTimeView.setText(this.departedOnTimeText);

                    return true;
                } else {
                    liveTimeView.setVisibility(View.GONE);
                }
            }
        } else {
            liveTimeView.setVisibility(View.GONE);
        }

        return false;
    }

    private void setPlatformText(TextView view, String stationName) {
        // A null name gives the to-be-confirmed text instead of a formatted label.
        if (stationName == null) {
            view.setText(this.platformTbcText);
        } else {
            view.setText(String.format(this.platformFormat, stationName));
        }
    }

    private void setCancelled(TextView view) {
        view.setText(R.string.cancelled);
        view.setVisibility(View.VISIBLE);
    }

    private void setNoInformation(TextView view) {
        view.setTextColor(this.secondaryTextColor);
        // Two lines let the longer no-information message wrap.
        view.setMaxLines(2);
        view.setText(R.string.no_calling_point_information);
    }

    private void setNotAvailable(TextView view) {
        view.setTextColor(this.secondaryTextColor);
        view.setText(R.string.not_available);
    }

    /**
     * Holds the five child views of a normal row. It is built only for non-footer rows.
     */
    static class ViewHolder {
        TextView scheduledTime, liveTime, stationName, platform;
        PathView pathView;

        ViewHolder(View view) {
            scheduledTime = (TextView) view.findViewById(R.id.calling_point_scheduled_time);
            pathView = (PathView) view.findViewById(R.id.calling_point_path_view);
            liveTime = (TextView) view.findViewById(R.id.calling_point_live_time);
            stationName = (TextView) view.findViewById(R.id.calling_point_station_name);
            platform = (TextView) view.findViewById(R.id.calling_point_platform);
        }
    }
}

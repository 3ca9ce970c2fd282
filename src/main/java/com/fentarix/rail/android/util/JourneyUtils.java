package com.fentarix.rail.android.util;

import android.content.ContentValues;
import android.content.Context;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.nre.CommonJourney;
import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.Fare;
import com.fentarix.rail.android.io.model.nre.FareCategory;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareDirection;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TrainLocation;
import com.fentarix.rail.android.io.model.nre.TrainLocation.Status;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.refine.DateAndTimePickerFragment;
import com.londonmidland.ontrack.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public final class JourneyUtils {

	public static String getJourneyTimeText(Journey journey) {
		String timeText = journey.getNotes();
		if (timeText != null) {
			return timeText;
		}

		final Timetable arrival = journey.getArrivalTimetable();
		final Timetable departure = journey.getDepartureTimetable();
		// The arrival timetable takes precedence when its departure is positive. Otherwise the
		// departure timetable is used.
		if (arrival.getDeparture() > 0) {
			timeText = TimeUtils.formatDuration(arrival.getDeparture(), arrival.getArrival());
		} else {
			timeText = TimeUtils.formatDuration(departure.getDeparture(), departure.getArrival());
		}
		// The formatted text is stored in the journey's notes, so later calls return it straight
		// from the check above.
		journey.setNotes(timeText);
		return timeText;
	}

	/**
	 * @param fares the {@link List} of {@link Fare}s to be analysed, might be null or empty
	 * @return the lowest price of the valid fares or <code>0</code> if the list is null or empty
	 */
	public static int getLowestFare(List<Fare> fares) {
		if (fares == null || fares.isEmpty()) {
			return 0;
		}

		// If every fare has an INVALID class, category or direction, no price replaces this seed
		// and Integer.MAX_VALUE is returned.
		int lowestFare = Integer.MAX_VALUE;

		for (Fare fare : fares) {
			if (!FareClass.INVALID.equals(fare.getFareClass())
					&& !FareCategory.INVALID.equals(fare.getFareCategory())
					&& !FareDirection.INVALID.equals(fare.getDirection())) {
				lowestFare = Math.min(fare.getPrice(), lowestFare);
			}
		}
		return lowestFare;
	}

	/**
	 * @param time    the time to be described
	 * @param context the context to derive in the description
	 * @return a String array of length two where [0] contains the main time description (leaving, arriving,
	 * first or last train) and [1] contains a supplementary description of the time
	 */
	public static String[] describeTime(final Time time, Context context) {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		Calendar thatCal = Calendar.getInstance(TimeZone.getDefault());
		if (context == null) {
			context = GAGApplication.getInstance();
		}

		final String[] text = new String[2];
		if (time == null) {
			text[0] = context.getString(R.string.time_leaving);
			text[1] = context.getString(R.string.time_now);
			return text;
		}

		// The Time fields mirror createTime: estimated means leaving, scheduled means arriving,
		// actual means first train and forecast means last train. Estimated wins when both are
		// set. Keep the two methods in step.
		if (time.getEstimatedTime() > 0 || time.getScheduledTime() > 0) {
			if (time.getEstimatedTime() > 0) {
				thatCal.setTimeInMillis(time.getEstimatedTime());
				text[0] = context.getString(R.string.time_leaving);
			} else if (time.getScheduledTime() > 0) {
				thatCal.setTimeInMillis(time.getScheduledTime());
				text[0] = context.getString(R.string.time_arriving);
			}

			// Counts calendar-day boundaries crossed, not 24-hour periods. So 23:50 today to 00:10
			// tomorrow gives 1, "tomorrow".
			final int daysInBetween = (int) countDaysBetween(calendar, thatCal);
			if (daysInBetween == 0) {
				text[1] = context.getString(R.string.time_today_at_format,
						TimeUtils.formatDate(thatCal.getTime(), "HH:mm"));
			} else if (daysInBetween == 1) {
				text[1] = context.getString(R.string.time_tomorrow_at_format,
						TimeUtils.formatDate(thatCal.getTime(), "HH:mm"));
			} else {
				text[1] = context.getString(R.string.time_day_at_time_format,
						TimeUtils.formatDate(thatCal.getTime(), "d MMM"),
						TimeUtils.formatDate(thatCal.getTime(), "HH:mm"));
			}
		} else {
			if (time.getActualTime() > 0 || time.getForecastTime() > 0) {
				// In this case we're dealing with either a first train or a last train
				if (time.getActualTime() > 0) {
					thatCal.setTimeInMillis(time.getActualTime());
					text[0] = context.getString(R.string.time_first_train);
				} else if (time.getForecastTime() > 0) {
					thatCal.setTimeInMillis(time.getForecastTime());
					text[0] = context.getString(R.string.time_last_train);
				}

				final int daysInBetween = (int) countDaysBetween(calendar, thatCal);
				if (daysInBetween == 0) {
					text[1] = context.getString(R.string.time_today);
				} else if (daysInBetween == 1) {
					text[1] = context.getString(R.string.time_tomorrow);
				} else {
					text[1] = context.getString(R.string.time_on_format,
							TimeUtils.formatDate(thatCal.getTime(), "d MMM"));
				}
			}

			if (text[0] == null) {
				// There's no other description we could provide at this point
				text[0] = context.getString(R.string.time_leaving);
				text[1] = context.getString(R.string.time_now);
			}
		}

		return text;
	}

	/**
	 * Joins the two parts of describeTime with a single space.
	 */
	public static String describeTimeSummary(final Time time, Context context) {
		String[] bits = describeTime(time, context);
		return bits[0] + " " + bits[1];
	}

	/**
	 * Returns the number of day-of-month changes from start to end, negative when end is earlier.
	 * The caller's start is cloned and left untouched. The loop steps milliseconds until they
	 * match end on the same day, then seconds, minutes and hours, and finally whole days. Example:
	 * 23:59:59.900 to 00:00:00.100 next day steps 100 ms over midnight, returns 1.
	 */
	public static long countDaysBetween(Calendar start, Calendar end) {
		boolean isForward = start.before(end);
		int direction = isForward ? 1 : -1;
		start = (Calendar) start.clone();

		long count = 0L;
		// Granularity level: 4 = milliseconds down to 1 = hours, below that days
		int field = 4;
		while ((isForward && start.before(end)) || (!isForward && end.before(start))) {
			final int cDay;
			switch (field) {
			case 1:
				cDay = Calendar.HOUR_OF_DAY;
				break;
			case 2:
				cDay = Calendar.MINUTE;
				break;
			case 3:
				cDay = Calendar.SECOND;
				break;
			case 4:
				cDay = Calendar.MILLISECOND;
				break;
			default:
				cDay = Calendar.DAY_OF_MONTH;
			}

			// Store current day of month
			final int currentDay = start.get(Calendar.DAY_OF_MONTH);

			// Step the current unit according to direction (+1 or -1)
			start.add(cDay, direction);

			// Day of month after the step
			final int addedDay = start.get(Calendar.DAY_OF_MONTH);

			// Move on to a coarser unit once this one matches the target on the same day
			if (currentDay == addedDay && start.get(cDay) == end.get(cDay)) {
				// Once field passes 1, the switch's default selects DAY_OF_MONTH, so every further
				// step changes the day and is counted.
				field--;
			}

			// Count each change of day
			if (currentDay != addedDay) {
				count += direction;
			}
		}

		return count;
	}

	public static final Time createTime(DateAndTimePickerFragment.DateTimePickerType type, long millis) {
		// Zero millis is treated as no time. Callers get null, which describeTime renders as
		// "leaving now".
		if (type == null || millis == 0) {
			return null;
		}

		final Time time = new Time();
		switch (type) {
		case ARRIVING:
			time.setScheduledTime(millis);
			break;
		case LEAVING:
			time.setEstimatedTime(millis);
			break;
		case FIRST:
			time.setActualTime(millis);
			break;
		case LAST:
			time.setForecastTime(millis);
			break;
		}

		return time;
	}

	public static boolean hasDisruptions(Journey journey) {
		return (journey.getServiceBulletins() != null) && (journey.getServiceBulletins().size() > 0);
	}

	public static boolean hasDisruption(Journey journey) {
		return hasDisruptions(journey);
	}

	public static boolean hasReplacementBus(Journey journey) {
		// Any single replacement-bus leg is enough.
		for (Leg leg : journey.getLegs()) {
			if (leg.getTravelMode() == TravelMode.REPLACEMENT_BUS) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests if the provided {@link CommonJourney} matches the combination of arguments provided.
	 *
	 * @param journey     the journey to be tested for a match
	 * @param origin      the origin to be tested for a match
	 * @param destination the destination to be tested for a match
	 * @param withVia     the optional via being tested for a match
	 * @param direct      whether direct trains only should be considered for the match
	 * @param tocCode     the optional operator being tested for a match
	 * @return <code>true</code> if the journey matches the arguments, <code>false</code> otherwise
	 * @throws IllegalArgumentException if <code>null</code> is provided for the request, origin or destination
	 */
	public static boolean matchesSavedJourney(CommonJourney journey, String origin, String destination, String withVia,
											   boolean direct, String tocCode) {
		// Only journey, origin and destination are required. withVia and tocCode may be null.
		if (journey == null) {
			throw new IllegalArgumentException("You have to provide a non-null request.");
		}
		if (origin == null || destination == null) {
			throw new IllegalArgumentException("You have to provide non-null origin and destination crs code to validate against.");
		}
		return buildJourneyId(journey).equals(
				JourneyContract.SavedJourneys.buildJourneyId(origin, withVia, destination, direct, tocCode));
	}

	public static boolean containsRequest(CommonJourney foundRequest, List<CommonJourneyRequest> existingRequests) {
		if (foundRequest == null) {
			return true;
		}

		String viaCode = null;
		if (foundRequest.getViaCode() != null) {
			viaCode = foundRequest.getViaCode().getIdentifier();
		}
		String tocCode = null;
		if (foundRequest.getOperator() != null) {
			tocCode = foundRequest.getOperator().getCode();
		}
		final boolean direct = foundRequest.isDirectTrainsOnly();

		final String commonCode = JourneyContract.SavedJourneys.buildJourneyId(
				foundRequest.getDestination().getIdentifier(), viaCode, foundRequest.getOrigin().getIdentifier(),
				direct, tocCode);

		return containsRequest(commonCode, existingRequests);
	}

	public static boolean containsRequest(String commonCode, List<CommonJourneyRequest> requests) {
		for (CommonJourneyRequest request : requests) {
			if (commonCode.equals(request.getCommonCode())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds an ID for the given journey request. Each combination of origin, destination, via, tocCode is
	 * treated as one unique request.
	 *
	 * @param request the request to build the ID from
	 * @return the ID
	 */
	public static String buildJourneyId(CommonJourney request) {
		return JourneyContract.SavedJourneys.buildJourneyId(getOriginCrs(request), getViaCode(request),
				getDestinationCrs(request), request.isDirectTrainsOnly(), getTocCode(request));
	}

	public static String getTocCode(CommonJourney request) {
		return (request.getOperator() != null) ? request.getOperator().getCode() : null;
	}

	/**
	 * Falls back to the alternative code when the via has no CRS code. Returns null when there is
	 * no via.
	 */
	public static String getViaCode(CommonJourney request) {
		return (request.getViaCode() != null) ?
				request.getViaCode().getCrsCode() != null ? request.getViaCode().getCrsCode()
						: request.getViaCode().getAlternativeCode() : null;
	}

	public static String getDestinationCrs(CommonJourney request) {
		return request.getDestination().getCrsCode() != null ?
				request.getDestination().getCrsCode() : request.getDestination().getAlternativeCode();
	}

	public static String getOriginCrs(CommonJourney request) {
		return request.getOrigin().getCrsCode() != null ? request.getOrigin().getCrsCode()
				: request.getOrigin().getAlternativeCode();
	}

	/**
	 * Creates a train location out of the given calling points and the corresponding forecast time.
	 *
	 * @param calling      the calling points describing the list of station the train is about to meet on    its route.
	 * @param forecastTime the actual time to use as relative period for calculations
	 * @return a train location model object
	 */
	public static TrainLocation getTrainLocation(List<RealTimeCallingPoint> calling, long forecastTime) {
		final TrainLocation invalidLocation = new TrainLocation();
		// An empty list also counts as all passed, so the get(0) below never sees an empty list.
		if (allCallingPointsPassed(calling)) {
			return invalidLocation.setStatus(Status.UNKNOWN);
		}

		final RealTimeCallingPoint firstPoint = calling.get(0);
		final long expectedDepartureFirstPoint = firstPoint.getDepartureTime();
		if (forecastTime <= expectedDepartureFirstPoint) {
			// Within five minutes before departure the train counts as being on the station
			if (forecastTime + 300000L <= expectedDepartureFirstPoint) {
				return invalidLocation.setCallingPointIndex(0).setStatus(Status.UNKNOWN);
			} else {
				return invalidLocation.setCallingPointIndex(0).setStatus(Status.ON_STATION);
			}
		}

		final int size = calling.size();
		final RealTimeCallingPoint finalPoint = calling.get(size - 1);
		final long expectedArrivalFinalPoint = finalPoint.getArrivalTime();
		if (forecastTime >= expectedArrivalFinalPoint) {
			// Within five minutes after arrival the train counts as being on the station
			if (forecastTime - 300000L <= expectedArrivalFinalPoint) {
				return invalidLocation.setCallingPointIndex(size - 1).setStatus(Status.ON_STATION);
			} else {
				return invalidLocation.setCallingPointIndex(size - 1).setStatus(Status.UNKNOWN);
			}
		}

		QLog.logDebug(TimeUtils.formatMillis(forecastTime, "HH:mm:ss"));

		// Otherwise iterate all intermediate calling points
		for (int i = 1; i < size - 1; i++) {
			final RealTimeCallingPoint point = calling.get(i);

			QLog.logDebug(i + " " + TimeUtils.formatMillis(point.getArrivalTime(), "HH:mm") + " - " +
					TimeUtils.formatMillis(point.getDepartureTime(), "HH:mm"));

			if (point.isAfterDeparture(forecastTime)) {
				continue;
			}

			if (point.isAfterArrival(forecastTime)) {
				// The current time is within arrival and departure of that point, so lets
				// assume we're right at that station
				return invalidLocation.setCallingPointIndex(i).setStatus(Status.ON_STATION);
			} else {
				// We're just after departure of the previous station and right before arrival
				// at the current station
				return invalidLocation.setCallingPointIndex(i - 1).setStatus(Status.DEPARTED);
			}
		}

		return invalidLocation.setStatus(Status.UNKNOWN);
	}

	private static boolean allCallingPointsPassed(List<RealTimeCallingPoint> calling) {
		for (RealTimeCallingPoint point : calling) {
			if (!point.getPassing()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns 0 both when the first point matches and when no point matches the CRS. Points
	 * without a CRS are skipped.
	 */
	public static int indexOfCallingPoint(List<RealTimeCallingPoint> calling, String crs) {
		for (int i = 0; i < calling.size(); i++) {
			if (calling.get(i).getCrs() == null) {
				continue;
			}
			if (calling.get(i).getCrs().equals(crs)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Column values for a saved journey. The timestamp is taken at call time.
	 */
	public static ContentValues toContentValues(CommonJourney commonJourney) {
		final ContentValues values = new ContentValues();
		values.put("journey_id", buildJourneyId(commonJourney));
		values.put("origin", getOriginCrs(commonJourney));
		values.put("destination", getDestinationCrs(commonJourney));
		values.put("via", getViaCode(commonJourney));
		values.put("direct_trains", commonJourney.isDirectTrainsOnly() ? 1 : 0);
		values.put("toc", getTocCode(commonJourney));
		values.put("timestamp", System.currentTimeMillis());
		values.put("position", commonJourney.getPosition());
		return values;
	}
}

/*
 * Builds the ordered list of calling points for one train service around a station, turns their
 * hh:mm strings into epoch times on the current day, and works out where the train is now.
 * getCallingPointsFor is the entry point: it joins the earlier legs, a point for the station
 * itself and the later legs, then applyTimes fills each point's times and delay through applyTime,
 * pushes times past midnight onto the next day, and calls locate. Those calls store currentIndex,
 * allCancelled and trainLocation on the object, and may move departedIndex, so the getters report
 * the most recent getCallingPointsFor call. The parcel constructor reads fields in the same order
 * writeToParcel writes them.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.util.TimeOffset;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ServiceCallingPoints implements Parcelable {

    /**
     * Window that locate uses around the origin departure and the destination arrival; with an
     * origin estimate of 10:00, now at 09:57 gives ON_STATION and now at 09:54 gives UNKNOWN.
     */
    private static final long TIME_TOLERANCE_MILLIS = TimeUnit.MINUTES.toMillis(5);

    /**
     * In applyTime, an estimate at least this far from its scheduled time is treated as being on
     * the wrong day and is moved by DAY_MILLIS.
     */
    private static final long HALF_DAY_MILLIS = TimeUnit.HOURS.toMillis(12);
    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    private String serviceId;

    private String originCrs;

    private String originName;

    private String destinationCrs;

    private String destinationName;

    private String scheduledArrival;

    private String estimatedArrival;

    private String actualArrival;

    private String scheduledDeparture;

    private String estimatedDeparture;

    private String actualDeparture;

    private boolean reversed = false;

    private String nextCrs;

    private String nextName;

    private TrainLocation trainLocation;

    /**
     * Stays -1 until locate places the train at a calling point; it then indexes into the list
     * last returned by getCallingPointsFor.
     */
    private int departedIndex = -1;

    /**
     * Position of the station's own point in the list last built by getCallingPointsFor.
     */
    private int currentIndex;

    private long serverTimeMillis;

    /**
     * True only when every point in the last built list has status CANCELLED; applyTimes sets it
     * before locate reads it.
     */
    private boolean allCancelled;

    /**
     * Entry 0 is the list used when there is no split; entries above 0 are picked by the split
     * info and merged with entry 0 in getCallingPointsFor.
     */
    private List<List<LegCallingPoint>> firstLegs;

    private List<List<LegCallingPoint>> secondLegs;

    private String operator;

    private String operatorCode;

    private boolean cancelled;

    private String platform;

    private String disruptionMessage;

    private String overdueMessage;

    /**
     * Matches exactly two digits, a colon and two digits; applyTime reads an actual or estimated
     * text only when it matches.
     */
    private Pattern timePattern = Pattern.compile("^\\d\\d:\\d\\d$");

    public ServiceCallingPoints() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; a field added to one needs
     * the same position in the other.
     */
    private ServiceCallingPoints(Parcel parcel) {
        firstLegs = parcel.readArrayList(ServiceCallingPoints.class.getClassLoader());
        secondLegs = parcel.readArrayList(ServiceCallingPoints.class.getClassLoader());
        serviceId = parcel.readString();
        originCrs = parcel.readString();
        destinationCrs = parcel.readString();
        destinationName = parcel.readString();
        originName = parcel.readString();
        scheduledArrival = parcel.readString();
        estimatedArrival = parcel.readString();
        actualArrival = parcel.readString();
        scheduledDeparture = parcel.readString();
        estimatedDeparture = parcel.readString();
        actualDeparture = parcel.readString();
        reversed = parcel.readInt() == 1;
        nextCrs = parcel.readString();
        nextName = parcel.readString();
        trainLocation = parcel.readParcelable(TrainLocation.class.getClassLoader());
        departedIndex = parcel.readInt();
        serverTimeMillis = parcel.readLong();
        allCancelled = parcel.readInt() == 1;
        currentIndex = parcel.readInt();
        platform = parcel.readString();
        disruptionMessage = parcel.readString();
        overdueMessage = parcel.readString();
    }

    /**
     * Returns the value given to setServerTimeMillis; the time calculations here use TimeOffset
     * instead.
     */
    public long getResponseTime() {
        return serverTimeMillis;
    }

    public void setServerTimeMillis(long serverTimeMillis) {
        this.serverTimeMillis = serverTimeMillis;
    }

    /**
     * The returned list always holds at least the station's own point, so applyTimes can read
     * index 0. The call also overwrites currentIndex, allCancelled and trainLocation, and may
     * change departedIndex.
     */
    public List<LegCallingPoint> getCallingPointsFor(StationJourneyDetailSplitInfo splitInfo, boolean destinationSplit) {
        ArrayList<LegCallingPoint> legCallingPoints = new ArrayList<>();
        // Set the station we're are currently at
        LegCallingPoint currentCallingPoint = new LegCallingPoint();
        // Whichever source wins below, the times go into the departure setters, because applyTime
        // reads only departure fields.
        currentCallingPoint.setCrs(originCrs);
        // With destinationSplit the arrival fields win and the departure fields are the fallback;
        // otherwise the order is reversed.
        if (destinationSplit) {
            if (!TextUtils.isEmpty(scheduledArrival)) {
                currentCallingPoint.setScheduledDeparture(scheduledArrival);
                currentCallingPoint.setEstimatedDeparture(estimatedArrival);
                currentCallingPoint.setActualDeparture(actualArrival);
            } else {
                currentCallingPoint.setScheduledDeparture(scheduledDeparture);
                currentCallingPoint.setEstimatedDeparture(estimatedDeparture);
                currentCallingPoint.setActualDeparture(actualDeparture);
            }
        } else {
            if (!TextUtils.isEmpty(scheduledDeparture)) {
                currentCallingPoint.setScheduledDeparture(scheduledDeparture);
                currentCallingPoint.setEstimatedDeparture(estimatedDeparture);
                currentCallingPoint.setActualDeparture(actualDeparture);
            } else {
                currentCallingPoint.setScheduledDeparture(scheduledArrival);
                currentCallingPoint.setEstimatedDeparture(estimatedArrival);
                currentCallingPoint.setActualDeparture(actualArrival);
            }
        }
        currentCallingPoint.resolveStatus();
        // No split: entry 0 of firstLegs, then the station's point, then entry 0 of secondLegs;
        // null or empty leg lists just add nothing.
        if (splitInfo.hasNoSplit()) {
            if (firstLegs != null && !firstLegs.isEmpty()) {
                legCallingPoints.addAll(firstLegs.get(0));
            }
            currentIndex = legCallingPoints.size();
            legCallingPoints.add(currentCallingPoint);
            if (secondLegs != null && !secondLegs.isEmpty()) {
                legCallingPoints.addAll(secondLegs.get(0));
            }

        } else {
            // Split case: firstLegs and secondLegs must be non-null here, because their size and
            // entries are read without a null check.
            int firstSplitIndex = splitInfo.getFirstSplit();
            if (firstSplitIndex > 0) {
                legCallingPoints.addAll(firstLegs.get(firstSplitIndex));
                // check if we need to append the rest of the common route as well
                int i = firstLegs.get(0).indexOf(firstLegs.get(firstSplitIndex).get(firstLegs.get(firstSplitIndex).size() - 1));
                // indexOf matches with LegCallingPoint equality. Example: entry 0 [A,B,C,D] and
                // branch [X,Y,B] give i = 1, so C and D are appended, giving [X,Y,B,C,D]; if the
                // match is at 0 or absent, nothing is appended.
                if (i > 0) {
                    legCallingPoints.addAll(firstLegs.get(0).subList(i + 1, firstLegs.get(0).size()));
                }
            } else if (firstSplitIndex <= 0 && firstLegs.size() > 0) {
                legCallingPoints.addAll(firstLegs.get(0));
            }
            // Taken before the add, so it equals the index the station's point receives.
            currentIndex = legCallingPoints.size();
            legCallingPoints.add(currentCallingPoint);
            int secondSplitIndex = splitInfo.getSecondSplit();
            if (secondSplitIndex > 0) {
                // Example: entry 0 [E,F,G,H] and branch [G,P,Q] give i = 2, so E and F come first,
                // giving [E,F,G,P,Q].
                int i = secondLegs.get(0).indexOf(secondLegs.get(secondSplitIndex).get(0));
                if (i > 0) {
                    legCallingPoints.addAll(secondLegs.get(0).subList(0, i));
                }
                legCallingPoints.addAll(secondLegs.get(secondSplitIndex));
            } else if (secondSplitIndex <= 0 && secondLegs.size() > 0) {
                legCallingPoints.addAll(secondLegs.get(0));
            }
        }
        applyTimes(legCallingPoints);
        return legCallingPoints;
    }

    /**
     * One Calendar set to the corrected current time is shared by every applyTime call, so every
     * hh:mm is first placed on today's date. A point scheduled earlier than the point before it is
     * then moved forward a day. Example: 23:50 followed by 00:10 makes 00:10 next day.
     */
    private void applyTimes(ArrayList<LegCallingPoint> legCallingPoints) {
        final long now = TimeOffset.getInstance().getCorrectedTime();
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTimeInMillis(now);

        LegCallingPoint legCallingPoint0 = legCallingPoints.get(0);
        applyTime(legCallingPoint0, calendar);
        long scheduledTime = legCallingPoint0.getScheduledTimeMillis();
        // Seeded from the first point and ANDed with each later one, so one non-cancelled point
        // makes it false.
        allCancelled = DepartureCallingPointStatus.CANCELLED == legCallingPoint0.getDepartureStatus();
        for (int i = 1; i < legCallingPoints.size(); i++) {
            LegCallingPoint legCallingPoint = legCallingPoints.get(i);
            allCancelled &= DepartureCallingPointStatus.CANCELLED == legCallingPoint.getDepartureStatus();
            applyTime(legCallingPoint, calendar);
            // Both times move together, so the delay set by applyTime stays the same.
            if ((scheduledTime - legCallingPoint.getScheduledTimeMillis()) > 0) {
                legCallingPoint.setScheduledTimeMillis(legCallingPoint.getScheduledTimeMillis() + DAY_MILLIS);
                legCallingPoint.setEstimatedTimeMillis(legCallingPoint.getEstimatedTimeMillis() + DAY_MILLIS);
            }
            // Keeps the rolled value so later points compare against it. Example: 23:50, 00:10,
            // 00:30 rolls 00:10 to tomorrow, and 00:30 today is then earlier than that, so it
            // rolls too.
            scheduledTime = legCallingPoint.getScheduledTimeMillis();
        }

        // Runs last because locate needs every estimated time and the allCancelled flag computed
        // above.
        trainLocation = locate(legCallingPoints, now);
    }

    /**
     * Sets the scheduled and estimated times of a calling point and the difference between them.
     *
     * @param legCallingPoint A calling point.
     * @param calendar        A calendar instance set up to the correct time.
     */
    private void applyTime(LegCallingPoint legCallingPoint, Calendar calendar) {
        // The scheduled departure must be a non-null text of two numbers split by a colon, or
        // nextToken or parseInt throws. Only hour and minute are set, so the date, seconds and
        // milliseconds come from the calendar's current value.
        StringTokenizer st = new StringTokenizer(legCallingPoint.getScheduledDeparture(), ":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(st.nextToken()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(st.nextToken()));
        legCallingPoint.setScheduledTimeMillis(calendar.getTimeInMillis());
        legCallingPoint.setEstimatedTimeMillis(legCallingPoint.getScheduledTimeMillis());

        // An actual time takes priority over an estimate. When neither matches timePattern, the
        // estimate stays equal to the scheduled time and the delay is 0.
        if (!TextUtils.isEmpty(legCallingPoint.getActualDeparture()) && timePattern.matcher(legCallingPoint.getActualDeparture()).matches()) {
            st = new StringTokenizer(legCallingPoint.getActualDeparture(), ":");
        } else if (!TextUtils.isEmpty(legCallingPoint.getEstimatedDeparture()) && timePattern.matcher(legCallingPoint.getEstimatedDeparture()).matches()) {
            st = new StringTokenizer(legCallingPoint.getEstimatedDeparture(), ":");
        } else {
            st = null;
        }
        if (st != null) {
            // Resetting to the scheduled millis puts the estimate on the same date as the
            // scheduled time before its hour and minute are applied.
            calendar.setTimeInMillis(legCallingPoint.getScheduledTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(st.nextToken()));
            calendar.set(Calendar.MINUTE, Integer.parseInt(st.nextToken()));
            legCallingPoint.setEstimatedTimeMillis(calendar.getTimeInMillis());
        }
        long delta = legCallingPoint.getEstimatedTimeMillis() - legCallingPoint.getScheduledTimeMillis();
        // Example: scheduled 23:55 and estimated 00:05 on the same date give a delta of minus
        // 23h50; adding a day turns it into a 10-minute delay.
        if (Math.abs(delta) >= HALF_DAY_MILLIS) {
            // The delta should never be larger than 12 hours. Let's reduce the time by 24 hours
            // if the time is more than 12 hours into the future or increase by 24hours is the
            // time is more than 12 hours into the past.
            if (delta > 0) {
                legCallingPoint.setEstimatedTimeMillis(legCallingPoint.getEstimatedTimeMillis() - DAY_MILLIS);
            } else {
                legCallingPoint.setEstimatedTimeMillis(legCallingPoint.getEstimatedTimeMillis() + DAY_MILLIS);
            }
            delta = legCallingPoint.getEstimatedTimeMillis() - legCallingPoint.getScheduledTimeMillis();
        }
        // Positive means later than scheduled and negative means earlier, measured from the
        // estimated or actual time.
        legCallingPoint.setDelayMillis(delta);
    }


    /**
     * now is the corrected current time passed in by applyTimes. The result also
     * moves departedIndex, except when the location is unknown before or at the start of the
     * journey.
     */
    private TrainLocation locate(List<LegCallingPoint> legCallingPoints, long now) {
        TrainLocation trainLocation = new TrainLocation();

        // Every calling point is cancelled or delayed without an estimate
        if (allCancelledOrDelayed(legCallingPoints)) {
            return trainLocation.setStatus(TrainLocation.Status.UNKNOWN);
        } else if (allCancelled) {
            // Every call is cancelled: keep the first calling point and leave the location unknown.
            return trainLocation.setCallingPointIndex(0).setStatus(TrainLocation.Status.UNKNOWN);
        }


        // Before the origin estimate, the train counts as at the origin only within
        // TIME_TOLERANCE_MILLIS of it.
        long originDepartureMillis = legCallingPoints.get(0).getEstimatedTimeMillis();
        if (now <= originDepartureMillis) {
            if (now + TIME_TOLERANCE_MILLIS <= originDepartureMillis) {
                return trainLocation.setCallingPointIndex(0).setStatus(TrainLocation.Status.UNKNOWN);
            } else {
                setDepartedIndex(0);
                return trainLocation.setCallingPointIndex(0).setStatus(TrainLocation.Status.ON_STATION);
            }
        }
        // At or after the destination estimate the train counts as having reached the end. It is
        // ON_STATION for five minutes and UNKNOWN after that.
        final int destinationCallingPointIndex = legCallingPoints.size() - 1;
        final long destinationArrivalMillis = legCallingPoints.get(destinationCallingPointIndex).getEstimatedTimeMillis();
        if (now >= destinationArrivalMillis) {
            setDepartedIndex(destinationCallingPointIndex);
            if (now - TIME_TOLERANCE_MILLIS <= destinationArrivalMillis) {
                return trainLocation.setCallingPointIndex(destinationCallingPointIndex).setStatus(TrainLocation.Status.ON_STATION);
            } else {
                return trainLocation.setCallingPointIndex(destinationCallingPointIndex).setStatus(TrainLocation.Status.UNKNOWN);
            }
        } else {
            // Walks the intermediate points in order. Example: with points at 10:00, 10:03, 10:10
            // and 10:20 and now at 10:05, i = 1 is 2 minutes past and is skipped; i = 2 is still
            // ahead, so the result is DEPARTED from index 1.
            int lastOkCancelledIndex = 0;
            for (int i = 1; i < destinationCallingPointIndex; i++) {
                long delta = now - legCallingPoints.get(i).getEstimatedTimeMillis();
                if (delta < 0) {
                    setDepartedIndex(lastOkCancelledIndex);
                    return trainLocation.setCallingPointIndex(lastOkCancelledIndex).setStatus(TrainLocation.Status.DEPARTED);
                }
                // A point whose estimate passed no more than a minute ago counts as the train
                // standing there.
                if (delta <= TimeUnit.MINUTES.toMillis(1)) {
                    setDepartedIndex(i);
                    return trainLocation.setCallingPointIndex(i).setStatus(TrainLocation.Status.ON_STATION);
                }
                lastOkCancelledIndex = i;
            }
            // Stays 0 only when the loop never ran, which happens with two points; the method then
            // returns UNKNOWN and leaves departedIndex as it was.
            if (lastOkCancelledIndex != 0) {
                setDepartedIndex(lastOkCancelledIndex);
                return trainLocation.setCallingPointIndex(lastOkCancelledIndex).setStatus(TrainLocation.Status.DEPARTED);
            }
        }
        return trainLocation.setStatus(TrainLocation.Status.UNKNOWN);
    }

    /**
     * Returns true when no point has any status other than CANCELLED or DELAYED_UNKNOWN; it also
     * returns true for an empty list.
     */
    private boolean allCancelledOrDelayed(List<LegCallingPoint> legCallingPoints) {
        for (LegCallingPoint legCallingPoint : legCallingPoints) {
            if (!legCallingPoint.getDepartureStatus().equals(DepartureCallingPointStatus.CANCELLED)
                    && !legCallingPoint.getDepartureStatus().equals(DepartureCallingPointStatus.DELAYED_UNKNOWN)) {
                return false;
            }
        }
        return true;
    }

    public int getDepartedIndex() {
        return departedIndex;
    }

    private void setDepartedIndex(int departedIndex) {
        this.departedIndex = departedIndex;
    }

    public List<List<LegCallingPoint>> getFirstLegs() {
        return firstLegs;
    }

    public void setFirstLegs(List<List<LegCallingPoint>> firstLegs) {
        this.firstLegs = firstLegs;
    }

    public List<List<LegCallingPoint>> getSecondLegs() {
        return secondLegs;
    }

    public void setSecondLegs(List<List<LegCallingPoint>> secondLegs) {
        this.secondLegs = secondLegs;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getOriginCrs() {
        return originCrs;
    }

    public void setOriginCrs(String originCrs) {
        this.originCrs = originCrs;
    }

    public void setDestinationCrs(String destinationCrs) {
        this.destinationCrs = destinationCrs;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getScheduledArrival() {
        return scheduledArrival;
    }

    public void setScheduledArrival(String scheduledArrival) {
        this.scheduledArrival = scheduledArrival;
    }

    public void setEstimatedArrival(String estimatedArrival) {
        this.estimatedArrival = estimatedArrival;
    }

    public void setActualArrival(String actualArrival) {
        this.actualArrival = actualArrival;
    }

    public String getScheduledDeparture() {
        return scheduledDeparture;
    }

    public void setScheduledDeparture(String scheduledDeparture) {
        this.scheduledDeparture = scheduledDeparture;
    }

    public void setEstimatedDeparture(String estimatedDeparture) {
        this.estimatedDeparture = estimatedDeparture;
    }

    public void setActualDeparture(String actualDeparture) {
        this.actualDeparture = actualDeparture;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public String getNextCrs() {
        return nextCrs;
    }

    public void setNextCrs(String nextCrs) {
        this.nextCrs = nextCrs;
    }

    public String getNextName() {
        return nextName;
    }

    public void setNextName(String nextName) {
        this.nextName = nextName;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDisruptionMessage() {
        return disruptionMessage;
    }

    public void setDisruptionReason(String disruptionReason) {
        this.disruptionMessage = disruptionReason;
    }

    public String getOverdueMessage() {
        return overdueMessage;
    }

    public void setOverdueMessage(String overdueMessage) {
        this.overdueMessage = overdueMessage;
    }

    public TrainLocation getTrainLocation() {
        return trainLocation;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the parcel constructor; a change here needs the same change there.
        parcel.writeList(firstLegs);
        parcel.writeList(secondLegs);
        parcel.writeString(serviceId);
        parcel.writeString(originCrs);
        parcel.writeString(destinationCrs);
        parcel.writeString(destinationName);
        parcel.writeString(originName);
        parcel.writeString(scheduledArrival);
        parcel.writeString(estimatedArrival);
        parcel.writeString(actualArrival);
        parcel.writeString(scheduledDeparture);
        parcel.writeString(estimatedDeparture);
        parcel.writeString(actualDeparture);
        parcel.writeInt((reversed) ? 1 : 0);
        parcel.writeString(nextCrs);
        parcel.writeString(nextName);
        parcel.writeParcelable(trainLocation, flags);
        parcel.writeInt(departedIndex);
        parcel.writeLong(serverTimeMillis);
        parcel.writeInt((allCancelled) ? 1 : 0);
        parcel.writeInt(currentIndex);
        parcel.writeString(platform);
        parcel.writeString(disruptionMessage);
        parcel.writeString(overdueMessage);
    }

    /**
     * Parcelable factory; createFromParcel delegates to the private parcel constructor.
     */
    public static final Creator<ServiceCallingPoints> CREATOR = new Creator<ServiceCallingPoints>() {
        @Override
        public ServiceCallingPoints createFromParcel(Parcel parcel) {
            return new ServiceCallingPoints(parcel);
        }

        @Override
        public ServiceCallingPoints[] newArray(int i) {
            return new ServiceCallingPoints[i];
        }
    };

}

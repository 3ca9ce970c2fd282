/*
 * Holds one service's journey between an origin and a destination station, with its timetable,
 * platform, operator, ids, split details and stopping pattern, and answers DepartureCallingPoint
 * from those fields. It crosses Android component boundaries as a Parcelable: the nested location,
 * timetable and split values are written and read through readParcelable and writeParcelable
 * inside the same parcel. The stopping pattern is kept as an enum ordinal and turned back into a
 * StoppingPatternType on read, so the int in the parcel depends on the enum's constant order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class StationJourneyDetail implements Parcelable, DepartureCallingPoint {

    /**
     * Android calls this to rebuild an instance from a parcel through the Parcel constructor, and
     * to allocate typed arrays of the requested size.
     */
    public static final Creator<StationJourneyDetail> CREATOR = new Creator<StationJourneyDetail>() {
        @Override
        public StationJourneyDetail createFromParcel(final Parcel in) {
            return new StationJourneyDetail(in);
        }

        @Override
        public StationJourneyDetail[] newArray(final int size) {
            return new StationJourneyDetail[size];
        }
    };

    /**
     * getOriginStation and getOrigin both return this same field, and getBoardingStationCrs reads
     * its CRS.
     */
    private StationJourneyDetailLocation originStation;
    /**
     * getDestinationStation and getDestination both return this same field, and
     * getAlightingStationCrs reads its CRS.
     */
    private StationJourneyDetailLocation destinationStation;
    private TimetableInformation timetable;
    private String platform;
    private String operator;
    private String operatorCode;
    private String serviceId;
    private String trainId;
    /**
     * Ordinal of a StoppingPatternType rather than the enum itself; the default 0 reads back as
     * DEPART.
     */
    private int stoppingPatternIndex;
    private StationJourneyDetailSplitInfo splitInfo;

    /**
     * Leaves every object field null and stoppingPatternIndex at 0; splitInfo, originStation,
     * destinationStation, serviceId and trainId must be set before equals or hashCode runs,
     * because both dereference them.
     */
    public StationJourneyDetail() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, with splitInfo between
     * platform and operator. Changing one side without the other shifts every later field.
     */
    public StationJourneyDetail(final Parcel parcel) {
        originStation = parcel.readParcelable(StationJourneyDetailLocation.class.getClassLoader());
        destinationStation = parcel.readParcelable(StationJourneyDetailLocation.class.getClassLoader());
        timetable = parcel.readParcelable(TimetableInformation.class.getClassLoader());
        platform = parcel.readString();
        splitInfo = parcel.readParcelable(StationJourneyDetailSplitInfo.class.getClassLoader());
        operator = parcel.readString();
        operatorCode = parcel.readString();
        serviceId = parcel.readString();
        trainId = parcel.readString();
        stoppingPatternIndex = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(originStation, flags);
        dest.writeParcelable(destinationStation, flags);
        dest.writeParcelable(timetable, flags);
        dest.writeString(platform);
        dest.writeParcelable(splitInfo, flags);
        dest.writeString(operator);
        dest.writeString(operatorCode);
        dest.writeString(serviceId);
        dest.writeString(trainId);
        dest.writeInt(stoppingPatternIndex);
    }

    public StationJourneyDetailLocation getOriginStation() {
        return originStation;
    }

    public void setOriginStation(final StationJourneyDetailLocation originStation) {
        this.originStation = originStation;
    }

    public StationJourneyDetailLocation getDestinationStation() {
        return destinationStation;
    }

    public void setDestinationStation(StationJourneyDetailLocation destinationStation) {
        this.destinationStation = destinationStation;
    }

    public StationJourneyDetailLocation getOrigin() {
        return originStation;
    }

    public StationJourneyDetailLocation getDestination() {
        return destinationStation;
    }

    /**
     * Returns the same object as getTimetable.
     */
    public TimetableInformation getTimes() {
        return timetable;
    }

    public String getPlatform() {
        return platform;
    }

    public TimetableInformation getTimetable() {
        return timetable;
    }

    public void setTimetable(TimetableInformation timetable) {
        this.timetable = timetable;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    /**
     * Answers DepartureCallingPoint's station name with serviceId, so setServiceId is the setter
     * that feeds it.
     */
    @Override
    public String getStationName() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * trainId has no getter here; it is read only by equals, hashCode and the parcel.
     */
    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    /**
     * True when the arrival or departure timetable carries a departure time. A null timetable, or
     * null arrival and departure, gives false.
     */
    public boolean hasDepartureTime() {
        // Either Timetable is enough, so a departure time held only on the arrival Timetable still
        // gives true.
        return timetable != null
                && ((timetable.getArrival() != null && timetable.getArrival().getDepartureTime() != null)
                || (timetable.getDeparture() != null && timetable.getDeparture().getDepartureTime() != null));
    }

    /**
     * Same shape as hasDepartureTime, but checks for an arrival time instead of a departure
     * time.
     */
    public boolean hasArrivalTime() {
        return timetable != null
                && ((timetable.getArrival() != null && timetable.getArrival().getArrivalTime() != null)
                || (timetable.getDeparture() != null && timetable.getDeparture().getArrivalTime() != null));
    }

    @Override
    public boolean equals(final Object o) {
        // If the object is compared with itself then return true
        if (this == o) {
            return true;
        }

        // Check if o is an instance of StationJourneyDetail or not. "null instanceof [type]" also returns false.
        if (!(o instanceof StationJourneyDetail)) {
            return false;
        }

        StationJourneyDetail that = (StationJourneyDetail) o;

        // splitInfo, destinationStation, originStation, serviceId and trainId are dereferenced
        // directly, so they must be set on this instance. platform, operator and operatorCode may
        // be null on either side.
        return splitInfo.equals(that.splitInfo)
                && destinationStation.equals(that.destinationStation)
                && (operator != null ? operator.equals(that.operator) : that.operator == null)
                && (operatorCode != null ? operatorCode.equals(that.operatorCode) : that.operatorCode == null)
                && originStation.equals(that.originStation)
                && (platform != null ? platform.equals(that.platform) : that.platform == null)
                && serviceId.equals(that.serviceId)
                && trainId.equals(that.trainId)
                && stoppingPatternIndex == that.stoppingPatternIndex;
    }

    /**
     * Hashes the same nine fields that equals compares, so equal instances get equal hashes;
     * timetable is left out of both, so two details that differ only in times are equal.
     */
    @Override
    public int hashCode() {
        int result = splitInfo.hashCode();
        result = 31 * result + originStation.hashCode();
        result = 31 * result + destinationStation.hashCode();
        result = 31 * result + trainId.hashCode();
        result = 31 * result + (platform != null ? platform.hashCode() : 0);
        result = 31 * result + (operator != null ? operator.hashCode() : 0);
        result = 31 * result + (operatorCode != null ? operatorCode.hashCode() : 0);
        result = 31 * result + serviceId.hashCode();
        result = 31 * result + stoppingPatternIndex;
        return result;
    }

    /**
     * originStation must be set, as its CRS is read without a null check.
     */
    @Override
    public String getBoardingStationCrs() {
        return originStation.getCrs();
    }

    /**
     * destinationStation must be set, as its CRS is read without a null check.
     */
    @Override
    public String getAlightingStationCrs() {
        return destinationStation.getCrs();
    }

    @Override
    public StoppingPatternType getStoppingPattern() {
        // Maps the stored ordinal back to a constant, for example 2 gives BOTH; a negative index
        // or one of 3 or more, such as a value read from a parcel, throws
        // ArrayIndexOutOfBoundsException.
        return StoppingPatternType.values()[stoppingPatternIndex];
    }

    public void setStoppingPattern(StoppingPatternType stoppingPattern) {
        // A null stoppingPattern throws NullPointerException here, since ordinal() is called on
        // it.
        this.stoppingPatternIndex = stoppingPattern.ordinal();
    }

    @Override
    public StationJourneyDetailSplitInfo getSplitInfo() {
        return splitInfo;
    }

    public void setSplitInfo(StationJourneyDetailSplitInfo splitInfo) {
        this.splitInfo = splitInfo;
    }

    @Override
    public String toString() {
        // Prints only origin, destination, serviceId and timetable; platform, operator, ids and
        // split details are left out.
        return "StationJourneyDetail{" +
                "originStation=" + originStation +
                ", destinationStation=" + destinationStation +
                ", serviceId='" + serviceId + '\'' +
                ", timetable=" + timetable +
                '}';
    }
}

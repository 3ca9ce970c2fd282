/*
 * Holds one leg of a journey plan: boarding and alighting stations, station code lists, platforms,
 * operator, timetables, remarks and real-time calling points. Setters and add methods fill it, and
 * the NreLegDetail getters expose it. It moves between Android components as a Parcel, so
 * writeToParcel and the private Parcel constructor must keep the same field order, and the
 * platform rebuilds it through CREATOR. The list fields start null and are created on first add,
 * so their getters can return null until something has been added.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Leg implements Parcelable, NreLegDetail {

  private int sequenceNumber;
  private LegStation boardingStation;
  private LegStation alightingStation;
  /**
   * Null until the first addViaStation call; getJourneyOriginStationCrs reads its first entry and
   * so needs at least one element here.
   */
  private List<String> viaStations = null;
  /**
   * Null until addOtherStation is called; getJourneyDestinationStationCrs, getOtherStation and
   * getOtherStationCount all read it and need it non-null.
   */
  private List<String> otherStations = null;
  private String originPlatform;
  private String destinationPlatform;
  private RealTimeClassification realTimeClassification;
  private TravelMode travelMode;
  private OperatorDetails operatorDetails;
  private Timetable departureTimetable;
  private Timetable arrivalTimetable;
  private List<String> remarks;
  private String extraInfo;
  private List<RealTimeCallingPoint> callingPoints;

  public Leg() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
   * read onto the wrong field.
   */
  private Leg(Parcel in) {

    this.sequenceNumber = in.readInt();
    this.boardingStation = in.readParcelable(LegStation.class.getClassLoader());
    this.alightingStation = in.readParcelable(LegStation.class.getClassLoader());
    // Reading into a fresh list means a via list written as null comes back empty rather than
    // null.
    this.viaStations = new ArrayList<>();
    in.readStringList(this.viaStations);
    this.otherStations = new ArrayList<>();
    in.readStringList(this.otherStations);
    this.originPlatform = in.readString();
    this.destinationPlatform = in.readString();
    this.realTimeClassification = (RealTimeClassification) in.readSerializable();
    this.travelMode = (TravelMode) in.readSerializable();
    this.operatorDetails = in.readParcelable(OperatorDetails.class.getClassLoader());
    this.departureTimetable = in.readParcelable(Timetable.class.getClassLoader());
    this.arrivalTimetable = in.readParcelable(Timetable.class.getClassLoader());
    // Unlike the station lists, remarks is created by the parcel itself, so a null list stays null
    // after the round trip.
    this.remarks = in.createStringArrayList();
    this.extraInfo = in.readString();
    // Calling points are rebuilt with RealTimeCallingPoint.CREATOR, matching writeTypedList on the
    // write side.
    this.callingPoints = in.createTypedArrayList(RealTimeCallingPoint.CREATOR);
  }

  /**
   * Android looks up this public static field by name to rebuild a Leg from a Parcel or to
   * allocate an array of them.
   */
  public static final Creator<Leg> CREATOR = new Creator<Leg>() {

    @Override
    public Leg createFromParcel(Parcel source) {
      return new Leg(source);
    }

    @Override
    public Leg[] newArray(int size) {
      return new Leg[size];
    }
  };

  public void setSequenceNumber(int sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  public void setBoardingStation(LegStation boardingStation) {
    this.boardingStation = boardingStation;
  }

  public void setAlightingStation(LegStation alightingStation) {
    this.alightingStation = alightingStation;
  }

  public List<String> getViaStations() {
    return viaStations;
  }

  /**
   * Creates the list lazily, so the field stays null for legs that never get a via station.
   */
  public void addViaStation(String station) {
    if (viaStations == null) {
      viaStations = new ArrayList<>();
    }
    viaStations.add(station);
  }

  public List<String> getOtherStations() {
    return otherStations;
  }

  public void addOtherStation(String station) {
    if (otherStations == null) {
      otherStations = new ArrayList<>();
    }
    otherStations.add(station);
  }

  @Override
  public String getOriginPlatform() {
    return originPlatform;
  }

  public void setOriginPlatform(String originPlatform) {
    this.originPlatform = originPlatform;
  }

  @Override
  public String getDestinationPlatform() {
    return destinationPlatform;
  }

  public void setDestinationPlatform(String destinationPlatform) {
    this.destinationPlatform = destinationPlatform;
  }

  public RealTimeClassification getRealTimeClassification() {
    return realTimeClassification;
  }

  public void setRealTimeClassification(RealTimeClassification realTimeClassification) {
    this.realTimeClassification = realTimeClassification;
  }

  public TravelMode getTravelMode() {
    return travelMode;
  }

  public void setTravelMode(TravelMode travelMode) {
    this.travelMode = travelMode;
  }

  public OperatorDetails getOperatorDetails() {
    return operatorDetails;
  }

  public void setOperatorDetails(OperatorDetails operatorDetails) {
    this.operatorDetails = operatorDetails;
  }

  public Timetable getDepartureTimetable() {
    return departureTimetable;
  }

  public void setDepartureTimetable(Timetable departureTimetable) {
    this.departureTimetable = departureTimetable;
  }

  @Override
  public Timetable getArrivalTimetable() {
    return arrivalTimetable;
  }

  public void setArrivalTimetable(Timetable arrivalTimetable) {
    this.arrivalTimetable = arrivalTimetable;
  }

  public List<String> getRemarks() {
    return remarks;
  }

  public void addRemark(String remark) {
    if (remarks == null) {
      remarks = new ArrayList<>();
    }
    remarks.add(remark);
  }

  public List<RealTimeCallingPoint> getCallingPoints() {
    return callingPoints;
  }

  public void setCallingPoints(List<RealTimeCallingPoint> callingPoints) {
    this.callingPoints = callingPoints;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(sequenceNumber);
    dest.writeParcelable(boardingStation, flags);
    dest.writeParcelable(alightingStation, flags);
    dest.writeStringList(viaStations);
    dest.writeStringList(otherStations);
    dest.writeString(originPlatform);
    dest.writeString(destinationPlatform);
    dest.writeSerializable(realTimeClassification);
    dest.writeSerializable(travelMode);
    dest.writeParcelable(operatorDetails, flags);
    dest.writeParcelable(departureTimetable, flags);
    dest.writeParcelable(arrivalTimetable, flags);
    dest.writeStringList(remarks);
    dest.writeString(extraInfo);
    dest.writeTypedList(callingPoints);
  }

  @Override
  public String getOperator() {
    // Returns null when no operator details are set, otherwise the code held by OperatorDetails.
    return operatorDetails != null ? operatorDetails.getOperatorCode() : null;
  }

  @Override
  public String getJourneyOriginStationCrs() {
    // Takes the first via station; throws if the list is null or empty.
    return getViaStations().get(0);
  }

  @Override
  public String getJourneyDestinationStationCrs() {
    // Takes the first entry of the other stations list, with the same null and empty preconditions
    // as the origin lookup.
    return getOtherStations().get(0);
  }

  public String getOtherStation(int index) {
    return getOtherStations().get(index);
  }

  public int getOtherStationCount() {
    return getOtherStations().size();
  }

  @Override
  public String getBoardingStationCrs() {
    // Requires boardingStation to be set; a Leg built with the no-argument constructor throws here
    // until setBoardingStation has been called.
    return boardingStation.getCrs();
  }

  @Override
  public String getAlightingStationCrs() {
    return alightingStation.getCrs();
  }

  @Override
  public long getBoardingStationDeparture() {
    // Requires a departure timetable; a leg without one throws here.
    return getDepartureTimetable().getDeparture();
  }

  @Override
  public long getAlightingStationArrival() {
    return getDepartureTimetable().getArrival();
  }
}

/*
 * Holds a booked trip's id, booking status and reference, itso flag, fares and station names,
 * moving them between components as a Parcelable. getFareType classifies the trip by which fare
 * fields of Fares are set, and getAllFares uses that class to collect the matching Fare objects.
 * Both dereference fares without a check, so it must be set first.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Trip implements Parcelable {

  public static final Creator<Trip> CREATOR = new Creator<Trip>() {
    @Override
    public Trip createFromParcel(Parcel source) {
      return new Trip(source);
    }

    @Override
    public Trip[] newArray(int size) {
      return new Trip[size];
    }
  };

  private String id;
  private String bookingStatus;
  private String bookingReference;
  private boolean itso;
  private Fares fares;
  private String originStationName;
  private String destinationStationName;


  public Trip() {

  }

  /**
   * Reads in writeToParcel's order; the Fares object is rebuilt with its own class loader, which
   * readParcelable needs to find the Fares CREATOR.
   */
  public Trip(Parcel p) {
    id = p.readString();
    bookingStatus = p.readString();
    bookingReference = p.readString();
    itso = p.readInt() == 1;
    fares = p.readParcelable(Fares.class.getClassLoader());
    originStationName = p.readString();
    destinationStationName = p.readString();
  }

  /**
   * When both an outward and a return single fare are present, the trip is treated
   * as a return of two single tickets.
   *
   * @return Fare type of fare
   */
  public FareType getFareType() {
    // Checks run in order, so a Fares with both singles and a return fare counts as a return of
    // two singles; with nothing set, the result falls through to SINGLE_TICKET.
    if (getFares().getOutwardSingle() != null
            && getFares().getReturnSingle() != null) {
      return FareType.RETURN_OF_TWO_SINGLE_TICKETS;
    } else if (getFares().getReturn() != null) {
      return FareType.RETURN_TICKET;
    } else if (getFares().getSeason() != null) {
      return FareType.SEASON_TICKET;
    } else {
      return FareType.SINGLE_TICKET;
    }
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getBookingStatus() {
    return bookingStatus;
  }

  public void setBookingStatus(String bookingStatus) {
    this.bookingStatus = bookingStatus;
  }

  public String getBookingReference() {
    return bookingReference;
  }

  public void setBookingReference(String bookingReference) {
    this.bookingReference = bookingReference;
  }

  public boolean isItso() {
    return itso;
  }

  public void setItso(boolean itso) {
    this.itso = itso;
  }

  public Fares getFares() {
    return fares;
  }


  public List<Fare> getAllFares(){

    final List<Fare> fares = new ArrayList<>();

    switch(getFareType()) {

      case SINGLE_TICKET:
        // Adds the outward single as is, so a Fares with no field set yields a one-element list
        // holding null.
        fares.add(getFares().getOutwardSingle());
        break;

      case RETURN_OF_TWO_SINGLE_TICKETS:
        fares.add(getFares().getOutwardSingle());
        fares.add(getFares().getReturnSingle());
        break;

      case RETURN_TICKET:
        fares.add(getFares().getReturn());
        break;

      case SEASON_TICKET:
        fares.add(getFares().getSeason());
        break;
    }

    return fares;
  }

  public void setFares(Fares fares) {
    this.fares = fares;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(bookingStatus);
    dest.writeString(bookingReference);
    dest.writeInt(itso ? 1 : 0);
    // A null fares is recorded by writeParcelable and read back as null.
    dest.writeParcelable(fares, flags);
    dest.writeString(originStationName);
    dest.writeString(destinationStationName);
  }
}

/*
 * Describes a stored journey search: reference, origin, destination and via codes, a direct-only
 * flag, operator, fare request and list position, exposed through the CommonJourney getters.
 * Parcel support doubles as a copy mechanism. copy writes the journey into a pooled Parcel and
 * reads it back, so the result gets newly built nested objects instead of sharing the originals.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class NewCommonJourney implements Parcelable, CommonJourney {

  private String reference;
  private CrsCode origin;
  private CrsCode destination;
  private CrsCode via;
  /**
   * Parcelled as an int, 1 for true and 0 for false.
   */
  private boolean direct;
  /**
   * Returned by getPosition for CommonJourney, and carried through parcels and copies like the
   * other fields.
   */
  private int position;
  private Operator operator;
  private FareRequestDetails fareRequest;

  public NewCommonJourney() {
  }

  /**
   * Field order must match writeToParcel; position is written last and so is read last.
   */
  public NewCommonJourney(Parcel in) {

    this.reference = in.readString();
    this.origin = in.readParcelable(CrsCode.class.getClassLoader());
    this.destination = in.readParcelable(CrsCode.class.getClassLoader());
    this.via = in.readParcelable(CrsCode.class.getClassLoader());
    this.direct = in.readInt() == 1;
    this.operator = in.readParcelable(Operator.class.getClassLoader());
    this.fareRequest = in.readParcelable(FareRequestDetails.class.getClassLoader());
    this.position = in.readInt();
  }

  public static final Creator<NewCommonJourney> CREATOR = new Creator<NewCommonJourney>() {

    @Override
    public NewCommonJourney createFromParcel(Parcel source) {
      return new NewCommonJourney(source);
    }

    @Override
    public NewCommonJourney[] newArray(int size) {
      return new NewCommonJourney[size];
    }
  };

  public NewCommonJourney copy() {

    // Writing leaves the data position at the end, so it is reset to 0 before reading back;
    // recycle returns the Parcel to the pool, after which it must not be touched.
    Parcel parcel = Parcel.obtain();
    writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    NewCommonJourney journey = CREATOR.createFromParcel(parcel);
    parcel.recycle();
    return journey;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    dest.writeString(reference);
    dest.writeParcelable(origin, 0);
    dest.writeParcelable(destination, 0);
    dest.writeParcelable(via, 0);
    dest.writeInt(direct ? 1 : 0);
    dest.writeParcelable(operator, 0);
    // fareRequest has no accessor in this class but is still carried through parcels and copies.
    dest.writeParcelable(fareRequest, 0);
    dest.writeInt(position);
  }

  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  @Override
  public CrsCode getOrigin() {
    return origin;
  }

  public void setOrigin(CrsCode origin) {
    this.origin = origin;
  }

  @Override
  public CrsCode getDestination() {
    return destination;
  }

  public void setDestination(CrsCode destination) {
    this.destination = destination;
  }

  @Override
  public CrsCode getViaCode() {
    return via;
  }

  public void setVia(CrsCode via) {
    this.via = via;
  }

  @Override
  public boolean isDirectTrainsOnly() {
    return direct;
  }

  public void setDirect(boolean direct) {
    this.direct = direct;
  }

  @Override
  public Operator getOperator() {
    return operator;
  }

  public void setOperator(Operator operator) {
    this.operator = operator;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}

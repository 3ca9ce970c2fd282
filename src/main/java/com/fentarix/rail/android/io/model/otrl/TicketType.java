/*
 * Carries a ticket type's name, code, integer validity code and six yes/no properties between
 * Android components as a Parcelable. Objects are built empty and filled through setters, or
 * rebuilt by CREATOR from a parcel written by writeToParcel.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable ticket type; the constructor reading a Parcel must read in the order writeToParcel
 * writes: name, code, validityCode, then the return, season, advance, package, carnet and
 * first-class flags.
 */
public class TicketType implements Parcelable {

  private String name;
  private String code;
  private int validityCode;
  private boolean isReturn;
  private boolean isSeason;
  private boolean isAdvance;
  private boolean isPackage;
  private boolean isCarnet;
  private boolean isFirstClass;

  public TicketType() {
  }

  /**
   * Each flag slot is true only for 1, matching the 1/0 that writeToParcel writes.
   */
  public TicketType(Parcel p) {
    name = p.readString();
    code = p.readString();
    // The validity code is passed through as a raw int and not interpreted here.
    validityCode = p.readInt();
    isReturn = p.readInt() == 1;
    isSeason = p.readInt() == 1;
    isAdvance = p.readInt() == 1;
    isPackage = p.readInt() == 1;
    isCarnet = p.readInt() == 1;
    isFirstClass = p.readInt() == 1;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public boolean isReturn() {
    return isReturn;
  }

  public void setIsReturn(boolean isReturn) {
    this.isReturn = isReturn;
  }

  public boolean isSeason() {
    return isSeason;
  }

  public void setIsSeason(boolean isSeason) {
    this.isSeason = isSeason;
  }

  public boolean isAdvance() {
    return isAdvance;
  }

  public void setIsAdvance(boolean isAdvance) {
    this.isAdvance = isAdvance;
  }

  public boolean isPackage() {
    return isPackage;
  }

  public void setIsPackage(boolean isPackage) {
    this.isPackage = isPackage;
  }

  public boolean isCarnet() {
    return isCarnet;
  }

  public void setIsCarnet(boolean isCarnet) {
    this.isCarnet = isCarnet;
  }

  public boolean isFirstClass() {
    return isFirstClass;
  }

  public void setIsFirstClass(boolean isFirstClass) {
    this.isFirstClass = isFirstClass;
  }

  public int getValidityCode() {
    return validityCode;
  }

  public void setValidityCode(int validityCode) {
    this.validityCode = validityCode;
  }

  /**
   * Returns 0 because no file descriptors are written.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes nine slots, two strings then seven ints; adding a field means adding a write here and a
   * read at the same place in the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(code);
    dest.writeInt(validityCode);
    dest.writeInt(isReturn ? 1 : 0);
    dest.writeInt(isSeason ? 1 : 0);
    dest.writeInt(isAdvance ? 1 : 0);
    dest.writeInt(isPackage ? 1 : 0);
    dest.writeInt(isCarnet ? 1 : 0);
    dest.writeInt(isFirstClass ? 1 : 0);
  }

  /**
   * The Android framework looks this field up by name to rebuild TicketType objects, so it must
   * stay public static final and named CREATOR.
   */
  public static final Creator<TicketType> CREATOR = new Creator<TicketType>() {

    @Override
    public TicketType createFromParcel(Parcel source) {
      return new TicketType(source);
    }

    @Override
    public TicketType[] newArray(int size) {
      return new TicketType[size];
    }
  };

}

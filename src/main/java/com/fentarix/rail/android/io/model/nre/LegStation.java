/*
 * Identifies a station by code and name, with chainable setters and Parcel support. Only crs and
 * name are written to and read from a parcel, in that order, so stationType is null on a rebuilt
 * copy.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class LegStation implements Parcelable {

  private String crs;
  private String name;
  private String stationType;

  public LegStation() {
  }

  public LegStation(Parcel in) {
    this.crs = in.readString();
    this.name = in.readString();
  }

  public static final Creator<LegStation> CREATOR = new Creator<LegStation>() {

    @Override
    public LegStation createFromParcel(Parcel source) {
      return new LegStation(source);
    }

    @Override
    public LegStation[] newArray(int size) {
      return new LegStation[size];
    }
  };

  public String getCrs() {
    return crs;
  }

  /**
   * Returns this so calls can be chained, as in new LegStation().setCrs(code).setName(name).
   */
  public LegStation setCrs(String crs) {
    this.crs = crs;
    return this;
  }

  public void setStationType(String stationType) {
    this.stationType = stationType;
  }

  public LegStation setName(String name) {
    this.name = name;
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(crs);
    dest.writeString(name);
  }
}

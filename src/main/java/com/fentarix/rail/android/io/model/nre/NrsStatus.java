/*
 * Holds a numeric status code and a message, set through setters and moved between components as a
 * Parcel with the code written before the message.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class NrsStatus implements Parcelable {

  private int statusCode;
  private String statusMessage;

  /**
   * Reads the int and then the string, mirroring writeToParcel.
   */
  private NrsStatus(Parcel in) {
    statusCode = in.readInt();
    statusMessage = in.readString();
  }

  public static final Creator<NrsStatus> CREATOR = new Creator<NrsStatus>() {

    @Override
    public NrsStatus createFromParcel(Parcel source) {
      return new NrsStatus(source);
    }

    @Override
    public NrsStatus[] newArray(int size) {
      return new NrsStatus[size];
    }
  };

  public NrsStatus() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    dest.writeString(statusMessage);
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }
}

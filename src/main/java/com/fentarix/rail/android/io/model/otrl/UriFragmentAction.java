/*
 * Carries two flags, popOnCancel and popOnSuccess, between components as a Parcelable; both
 * default to false and are written as 1/0 ints in that order.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class UriFragmentAction implements Parcelable {

  private boolean popOnCancel;
  private boolean popOnSuccess;

  public UriFragmentAction() {
  }

  /**
   * Reading order must match writeToParcel; swapping the two reads would exchange the flags
   * without any error.
   */
  public UriFragmentAction(Parcel p) {
    popOnCancel = p.readInt() == 1;
    popOnSuccess = p.readInt() == 1;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(popOnCancel ? 1 : 0);
    dest.writeInt(popOnSuccess ? 1 : 0);
  }

  public static final Creator<UriFragmentAction> CREATOR = new Creator<UriFragmentAction>() {

    @Override
    public UriFragmentAction createFromParcel(Parcel source) {
      return new UriFragmentAction(source);
    }

    @Override
    public UriFragmentAction[] newArray(int size) {
      return new UriFragmentAction[size];
    }
  };

  public boolean popOnCancel() {
    return popOnCancel;
  }

  public void setPopOnCancel(boolean popOnCancel) {
    this.popOnCancel = popOnCancel;
  }

  public boolean popOnSuccess() {
    return popOnSuccess;
  }

  public void setPopOnSuccess(boolean popOnSuccess) {
    this.popOnSuccess = popOnSuccess;
  }
}

/*
 * Carries the passenger counts and travel class for a fare query between Android components as a
 * Parcelable. The setters return the instance so calls can be chained, as in new
 * FareRequestDetails().setAdultCount(2).setFareClass(FareClass.STANDARD).
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class FareRequestDetails implements Parcelable {

    public static final Parcelable.Creator<FareRequestDetails> CREATOR = new Parcelable.Creator<FareRequestDetails>() {
        @Override
        public FareRequestDetails createFromParcel(Parcel in) {
            return new FareRequestDetails(in);
        }

        @Override
        public FareRequestDetails[] newArray(int size) {
            return new FareRequestDetails[size];
        }
    };
    /**
     * On a new instance both counts default to 0 and fareClass to null. Nothing here keeps the
     * counts non-negative.
     */
    private int adultCount;
    private int childCount;
    private FareClass fareClass;

    /**
     * Must read in writeToParcel's order: adult count, child count, then the class as a
     * Serializable, which may be null.
     */
    private FareRequestDetails(Parcel in) {
        adultCount = in.readInt();
        childCount = in.readInt();
        fareClass = (FareClass) in.readSerializable();
    }

    public FareRequestDetails() {
    }

    public int getAdultCount() {
        return adultCount;
    }

    public FareRequestDetails setAdultCount(int adultCount) {
        this.adultCount = adultCount;
        return this;
    }

    public int getChildCount() {
        return childCount;
    }

    public FareClass getFareClass() {
        return fareClass;
    }

    public FareRequestDetails setFareClass(FareClass fareClass) {
        this.fareClass = fareClass;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adultCount);
        dest.writeInt(childCount);
        dest.writeSerializable(fareClass);
    }
}

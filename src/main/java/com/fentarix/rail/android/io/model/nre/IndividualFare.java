/*
 * Holds eight int values for one fare component, filled through setters and carried between
 * Android components as a Parcelable. writeToParcel writes the eight ints in a fixed order, and
 * the private Parcel constructor reads them back in that same order, so the two lists must always
 * change together.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Prices (in pence) and passenger counts of one fare component, for adults and children on their
 * own and accompanied.
 */
public class IndividualFare implements Parcelable {

    /**
     * Android looks this static field up by name to rebuild instances from a parcel; both methods
     * delegate to the private constructor or a plain array.
     */
    public static final Parcelable.Creator<IndividualFare> CREATOR = new Parcelable.Creator<IndividualFare>() {
        @Override
        public IndividualFare createFromParcel(Parcel in) {
            return new IndividualFare(in);
        }

        @Override
        public IndividualFare[] newArray(int size) {
            return new IndividualFare[size];
        }
    };

    private int adultPrice;
    private int childPrice;
    private int accompaniedAdultPrice;
    private int accompaniedChildPrice;
    private int adultPassengers;
    private int childPassengers;
    private int accompaniedAdultPassengers;
    private int accompaniedChildPassengers;

    /**
     * The no-arg constructor leaves all eight values at 0 until the setters run.
     */
    public IndividualFare() {
    }

    /**
     * The reads must match writeToParcel exactly: four prices, then four passenger counts. Because
     * every value is an int, swapping two lines would not fail; it would silently put one value
     * into another field.
     */
    private IndividualFare(Parcel in) {
        adultPrice = in.readInt();
        childPrice = in.readInt();
        accompaniedAdultPrice = in.readInt();
        accompaniedChildPrice = in.readInt();
        adultPassengers = in.readInt();
        childPassengers = in.readInt();
        accompaniedAdultPassengers = in.readInt();
        accompaniedChildPassengers = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adultPrice);
        dest.writeInt(childPrice);
        dest.writeInt(accompaniedAdultPrice);
        dest.writeInt(accompaniedChildPrice);
        dest.writeInt(adultPassengers);
        dest.writeInt(childPassengers);
        dest.writeInt(accompaniedAdultPassengers);
        dest.writeInt(accompaniedChildPassengers);
    }

    public void setAdultPrice(int adultPrice) {
        this.adultPrice = adultPrice;
    }

    public void setChildPrice(int childPrice) {
        this.childPrice = childPrice;
    }

    public void setAccompaniedAdultPrice(int accompaniedAdultPrice) {
        this.accompaniedAdultPrice = accompaniedAdultPrice;
    }

    public void setAccompaniedChildPrice(int accompaniedChildPrice) {
        this.accompaniedChildPrice = accompaniedChildPrice;
    }

    public void setAdultPassengers(int adultPassengers) {
        this.adultPassengers = adultPassengers;
    }

    public void setChildPassengers(int childPassengers) {
        this.childPassengers = childPassengers;
    }

    public void setAccompaniedAdultPassengers(int accompaniedAdultPassengers) {
        this.accompaniedAdultPassengers = accompaniedAdultPassengers;
    }

    public void setAccompaniedChildPassengers(int accompaniedChildPassengers) {
        this.accompaniedChildPassengers = accompaniedChildPassengers;
    }
}
